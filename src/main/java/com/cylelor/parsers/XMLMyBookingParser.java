/*
 * Turns a booking-reply XML stream into one MyBookingEntity by walking it once with an
 * XmlPullParser. Start tags create a fresh "current" object or list in the static fields. Text
 * events remember the latest text. End tags write that text into whichever current object the tag
 * name selects, and for shared tag names the last itinerary Type value decides. Closing Passenger,
 * Itinerary, Element, Room and Remark tags append the current object to its list and attach the
 * list to the entity. Because all of this state is static and shared, only one parse should run at
 * a time. The method returns null when offline, on any exception, or when an ErrorReply closes,
 * and it reports each case on the UI thread of the Activity passed as context.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.MyBookingElement;
import com.cylelor.entities.MyBookingEntity;
import com.cylelor.entities.MyBookingItineraryCar;
import com.cylelor.entities.MyBookingItineraryExcursion;
import com.cylelor.entities.MyBookingItineraryFlight;
import com.cylelor.entities.MyBookingItineraryGeneral;
import com.cylelor.entities.MyBookingItineraryHotel;
import com.cylelor.entities.MyBookingItineraryHotelRooms;
import com.cylelor.entities.MyBookingItineraryInsurance;
import com.cylelor.entities.MyBookingItineraryParking;
import com.cylelor.entities.MyBookingItineraryRemarks;
import com.cylelor.entities.MyBookingItineraryTransfer;
import com.cylelor.entities.MyBookingPassenger;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stateless apart from the public static fields below, which double as the parse's working state
 * and stay readable after it returns.
 */
public class XMLMyBookingParser {
	
	/**
	 * Tag names matched with equalsIgnoreCase against the local name of every end or start tag, so
	 * letter case in the reply does not matter.
	 */
	public static String GETBOOKINGREPLY = "GetBookingReply";
	public static String BOOKINGID = "BookingId";
	public static String STATUS = "Status";
	public static String CONSULTANT = "Consultant";
	public static String CONSULTANTNAME = "ConsultantName";
	public static String REFERENCE = "Reference";
	public static String LOCATORTYPE = "LocatorType";
	public static String LOCATOR = "Locator";
	public static String PASSENGER = "Passenger";
	public static String PAXNO = "PaxNo";
	public static String NAME = "Name";
	public static String DOB = "DOB";
	public static String ITINERARY = "Itinerary";
	public static String TYPE = "Type";
	public static String SERVICE = "Service";
	public static String FROM = "From";
	public static String TO = "To";
	public static String CARRIER = "Carrier";
	public static String FLTNO = "FltNo";
	public static String CABIN = "Cabin";
	public static String CABINPRODUCT = "CabinProduct";
	/**
	 * The Class element is stored through setFlightClass on the flight itinerary.
	 */
	public static String CLASS = "Class"; 
	public static String DEPDATE = "DepDate";
	public static String DEPTIME = "DepTime";
	public static String ARRDATE = "ArrDate";
	public static String ARRTIME = "ArrTime";
	public static String OFFSET = "Offset";
	public static String COMPANY = "Company";
	public static String COMPANYNAME = "CompanyName";
	public static String CARTYPE = "CarType";
	public static String CARMAKE = "CarMake";
	public static String CAREXAMPLE = "CarExample";
	public static String CARPACKAGE = "CarPackage";
	public static String PICKUPDATE = "PickupDate";
	public static String PICKUPTIME = "PickupTime";
	public static String PICKUPPOINT = "PickupPoint";
	public static String DROPOFFDATE = "DropoffDate";
	public static String DROPOFFTIME = "DropoffTime";
	public static String DROPOFFPOINT = "DropoffPoint";
	public static String LOCATION = "Location";
	public static String HOTELNAME = "HotelName";
	public static String MEALPLAN = "MealPlan";
	public static String ARRIVALDATE = "ArrivalDate";
	public static String DEPARTDATE = "DepartDate";
	public static String DURATION = "Duration";
	public static String CARPARKREFERENCE = "CarParkReference";
	public static String CARPARKNAME = "CarParkName";
	public static String DATE = "Date";
	public static String ELEMENT = "Element";
	public static String ITEM = "Item";
	public static String PRICE = "Price";
	public static String TOTALAMOUNT = "TotalAmount"; 
	public static String PAYMENT = "Payment";
	public static String AMOUNTDUE = "AmountDue";
	public static String ITINERARIES = "Itineraries";
	public static String FINANCIAL = "Financial";
	public static String PASSENGERS = "Passengers";
	public static String ROOMS = "Rooms";
	public static String ROOM = "Room";
	public static String ROOMREQUIRED = "RoomRequired";
	public static String ROOMNAME = "RoomName";
	public static String PRODUCT = "Product";
	/**
	 * Written in capitals unlike the others, but the case-insensitive match still accepts "Area"
	 * or "area".
	 */
	public static String AREA = "AREA";
	public static String INSDATE = "InsDate";
	public static String INSDURATION = "InsDuration";
	public static String POLICYTYPE = "PolicyType";
	public static String POLICYNUMBER = "PolicyNumber";
	public static String CANXLIMIT = "CanxLimit";
	public static String CANXEXCESS = "CanxExcess";
	public static String MEDICALLIMIT = "MedicalLimit";
	public static String MEDICALEXCESS = "MedicalExcess";
	public static String POSSESSIONSLIMIT = "PossessionsLimit";
	public static String POSSESSIONSEXCESS = "PossessionsExcess";
	public static String KEYFACTS = "KeyFacts";
	public static String POLICYWORDING = "PolicyWording";
	public static String DIRECTION = "Direction";
	public static String TRANSFERTYPE = "TransferType";
	public static String PICKUPLOCATION = "PickupLocation";
	public static String DROPOFFLOCATION = "DropoffLocation";
	public static String JOURNEYTIME = "JourneyTime";
	public static String REMARKS = "Remarks";
	public static String REMARK = "Remark";
	public static String TRAVELDATE = "TravelDate";
	public static String BOOKINGSTATUS = "BookingStatus";
	public static String EXCURSIONCODE = "ExcursionCode";
	public static String EXCURSIONGRADECODE = "ExcursionGradeCode";
	public static String VOUCHERKEY = "VoucherKey";
	/**
	 * Closing this tag stops the parse and shows the error text, so nothing after it in the stream
	 * is read.
	 */
	public static String ERRORREPLY = "ErrorReply";
	/*
	 * Entity Objects
	 */
	public static MyBookingEntity myBookingEntity = new MyBookingEntity();
	/**
	 * The "current" objects that end tags write into; start tags replace them, so fields land on
	 * whichever instance was created most recently.
	 */
	public static MyBookingPassenger myBookingPassenger = new MyBookingPassenger();
	public static MyBookingItineraryFlight myBookingItineraryFlight = new MyBookingItineraryFlight();
	public static MyBookingItineraryCar myBookingItineraryCar = new MyBookingItineraryCar();
	public static MyBookingItineraryHotel myBookingItineraryHotel = new MyBookingItineraryHotel();
	public static MyBookingItineraryParking myBookingItineraryParking = new MyBookingItineraryParking();
	public static MyBookingElement myBookingElement = new MyBookingElement();
	public static MyBookingItineraryHotelRooms myBookingItineraryHotelRooms = new MyBookingItineraryHotelRooms();
	public static MyBookingItineraryGeneral myBookingItineraryGeneral = new MyBookingItineraryGeneral();
	public static MyBookingItineraryExcursion myBookingItineraryExcursion = new MyBookingItineraryExcursion();
	public static MyBookingItineraryInsurance myBookingItineraryInsurance = new MyBookingItineraryInsurance();
	public static MyBookingItineraryTransfer myBookingItineraryTransfer = new MyBookingItineraryTransfer();
	public static MyBookingItineraryRemarks myBookingItineraryRemarks = new MyBookingItineraryRemarks();
	/*
	 * AL Lists of Entity Class
	 */
	public static ArrayList<MyBookingElement> alMyBookingElement = new ArrayList<MyBookingElement>();
	/**
	 * Accumulated lists; each is replaced only when its container start tag appears, and an entity
	 * receives a list only once a child of that list has closed.
	 */
	public static ArrayList<MyBookingPassenger> alMyBookingPassenger = new ArrayList<MyBookingPassenger>();
	public static ArrayList<MyBookingItineraryFlight> alMyBookingItineraryFlight = new ArrayList<MyBookingItineraryFlight>();
	public static ArrayList<MyBookingItineraryCar> alMyBookingItineraryCar = new ArrayList<MyBookingItineraryCar>();
	public static ArrayList<MyBookingItineraryHotel> alMyBookingItineraryHotel = new ArrayList<MyBookingItineraryHotel>();
	public static ArrayList<MyBookingItineraryParking> alMyBookingItineraryParking = new ArrayList<MyBookingItineraryParking>();
	/**
	 * Replaced when Rooms opens, filled as each Room closes, and handed to the current hotel
	 * itinerary when Rooms closes.
	 */
	public static ArrayList<MyBookingItineraryHotelRooms> alBookingItineraryHotelRooms = new ArrayList<MyBookingItineraryHotelRooms>();
	public static ArrayList<MyBookingItineraryGeneral> alMyBookingItineraryGeneral = new ArrayList<MyBookingItineraryGeneral>();
	public static ArrayList<MyBookingItineraryExcursion> alMyBookingItineraryExcursion = new ArrayList<MyBookingItineraryExcursion>();
	public static ArrayList<MyBookingItineraryInsurance> alMyBookingItineraryInsurance = new ArrayList<MyBookingItineraryInsurance>();
	public static ArrayList<MyBookingItineraryTransfer> alMyBookingItineraryTransfer = new ArrayList<MyBookingItineraryTransfer>();
	/**
	 * Replaced when Remarks opens; when Remarks closes the list is given to the current flight
	 * itinerary, whatever the itinerary type.
	 */
	public static ArrayList<MyBookingItineraryRemarks> alMyBookingItineraryRemarks = new ArrayList<MyBookingItineraryRemarks>();
	
	public static String sessionId = "";
	/**
	 * Running position shared by all itinerary types, handed out as each recognised Type closes;
	 * for Flight, Hotel, Flight the indexes are 0, 1, 2.
	 */
	public static int viewIndex=0;
	
	/**
	 * This method parses the input stream and returns a entity type
	 */
	public static MyBookingEntity parseMyBooking(InputStream inputStream,final Context context) {

		// Reset per call so values from an earlier parse do not carry over into the counters and
		// the returned entity.
		sessionId = "";
		// Holds the text of the last Type end tag and routes shared tag names; it carries over
		// between itineraries and is "" until the first Type closes.
		String serviceType="";
		viewIndex=0;
		// A new entity per call, while the lists stay static and are only renewed when their
		// container tags appear.
		myBookingEntity = new MyBookingEntity();
		
		
		// The network check runs before the stream is touched; when it fails the method skips
		// parsing entirely.
		if (UDF.isOnline(context)) {
			Log.d("internetStatus", "true");
			
		// One catch for everything below: parser errors, I/O errors and runtime exceptions all end
		// in the same toast and a null result.
		try {
			// Latest text seen; it is still null until the first TEXT event, so an end tag reached
			// before any text stores null.
			String text = null;
			// A null stream is turned into an IOException so it takes the common error path.
			if (inputStream != null) {
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				if (inputreader != null) {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					// With namespaces on, getName yields the local name without any prefix, so the
					// constants match prefixed tags too.
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();

					// No charset is passed to the reader, so bytes are decoded with the platform
					// default charset.
					xpp.setInput(inputreader);
					int eventType = xpp.getEventType();
					
					// Event loop: START_TAG resets containers, END_TAG stores the pending text,
					// and TEXT records it; other events only advance.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							String name = xpp.getName();
							// Start tags only prepare objects; no values are read here.
							if (name.equalsIgnoreCase(PASSENGERS)) {
								alMyBookingPassenger = new ArrayList<MyBookingPassenger>();
							}
							else if (name.equalsIgnoreCase(ITINERARIES)) {
								alMyBookingItineraryFlight = new ArrayList<MyBookingItineraryFlight>();
								alMyBookingItineraryCar = new ArrayList<MyBookingItineraryCar>();
								alMyBookingItineraryHotel = new ArrayList<MyBookingItineraryHotel>();
								alMyBookingItineraryParking = new ArrayList<MyBookingItineraryParking>();
								alMyBookingItineraryGeneral = new ArrayList<MyBookingItineraryGeneral>();
								alMyBookingItineraryExcursion = new ArrayList<MyBookingItineraryExcursion>();
								alMyBookingItineraryInsurance = new ArrayList<MyBookingItineraryInsurance>();
								alMyBookingItineraryTransfer = new ArrayList<MyBookingItineraryTransfer>();
							}
							else if (name.equalsIgnoreCase(FINANCIAL)) {
								alMyBookingElement = new ArrayList<MyBookingElement>();
							}
							else if (name.equalsIgnoreCase(PASSENGER)) {
								myBookingPassenger = new MyBookingPassenger();
							} else if (name.equalsIgnoreCase(ITINERARY)) {
								myBookingItineraryFlight = new MyBookingItineraryFlight();
								myBookingItineraryCar = new MyBookingItineraryCar();
								myBookingItineraryHotel = new MyBookingItineraryHotel();
								myBookingItineraryParking = new MyBookingItineraryParking();
								myBookingItineraryGeneral = new MyBookingItineraryGeneral();
								myBookingItineraryExcursion = new MyBookingItineraryExcursion();
								myBookingItineraryInsurance = new MyBookingItineraryInsurance();
								myBookingItineraryTransfer = new MyBookingItineraryTransfer();
							} 
							else if (name.equalsIgnoreCase(ELEMENT)) {
								myBookingElement = new MyBookingElement();
							}
							else if (name.equalsIgnoreCase(ROOM)) {
								myBookingItineraryHotelRooms = new MyBookingItineraryHotelRooms();
							} 
							else if (name.equalsIgnoreCase(ROOMS)) {
								alBookingItineraryHotelRooms = new ArrayList<MyBookingItineraryHotelRooms>();
							}
							else if (name.equalsIgnoreCase(REMARKS)) {
								alMyBookingItineraryRemarks = new ArrayList<MyBookingItineraryRemarks>();
							}
							else if (name.equalsIgnoreCase(REMARK)) {
								myBookingItineraryRemarks = new MyBookingItineraryRemarks();
							}
						} 
						else if (eventType == XmlPullParser.END_TAG) {
							// End-tag dispatch: the first constant that equals the name wins, and
							// tags matching none only clear text below.
							String name = xpp.getName();
							if(name.equalsIgnoreCase(BOOKINGID)){
								myBookingEntity.setBookingId(text);
							}
							else if(name.equalsIgnoreCase(STATUS)){
								myBookingEntity.setStatus(text);
							}
							else if(name.equalsIgnoreCase(CONSULTANT)){
								myBookingEntity.setConsultant(text);
							}
							else if(name.equalsIgnoreCase(CONSULTANTNAME)){
								myBookingEntity.setConsultantName(text);
							}
							else if(name.equalsIgnoreCase(LOCATORTYPE)){
								myBookingEntity.setLocatorType(text);
							}
							else if(name.equalsIgnoreCase(LOCATOR)){
								// A Locator inside a hotel itinerary belongs to that hotel;
								// anywhere else, including before any Type, it becomes the
								// booking-level locator.
								if(serviceType.equalsIgnoreCase("H")){
									myBookingItineraryHotel.setLocator(text);	
								}
								else{
									myBookingEntity.setLocator(text);	
								}
							}
							else if(name.equalsIgnoreCase(PASSENGER)){
								// Re-setting the same list on each Passenger close is harmless and
								// guarantees the entity holds it once one passenger exists.
								alMyBookingPassenger.add(myBookingPassenger);
								myBookingEntity.setAlMyBookingPassenger(alMyBookingPassenger);
							}
							else if(name.equalsIgnoreCase(PAXNO)){
								myBookingPassenger.setPaxNo(text);
							}
							else if(name.equalsIgnoreCase(NAME)){
								myBookingPassenger.setName(text);
							}
							else if(name.equalsIgnoreCase(DOB)){
								myBookingPassenger.setDOB(text);
							}
							else if (name.equalsIgnoreCase(PASSENGERS)) {
							}
							else if (name.equalsIgnoreCase(ITINERARIES)) {
							}
							else if (name.equalsIgnoreCase(ITINERARY)) {
								// Appends the current itinerary to the list for its type; a Type
								// value outside the eight codes appends nothing, so that itinerary
								// is dropped.
								if(serviceType.equalsIgnoreCase("F")){
									Log.d("itinerary", "Flight");
									alMyBookingItineraryFlight.add(myBookingItineraryFlight);
									myBookingEntity.setAlMyBookingItineraryFlight(alMyBookingItineraryFlight);
								}
								else if(serviceType.equalsIgnoreCase("C")){
									Log.d("itinerary", "Car");
									alMyBookingItineraryCar.add(myBookingItineraryCar);
									myBookingEntity.setAlMyBookingItineraryCar(alMyBookingItineraryCar);
								}
								else if(serviceType.equalsIgnoreCase("H")){
									Log.d("itinerary", "Hotel");
									alMyBookingItineraryHotel.add(myBookingItineraryHotel);
									myBookingEntity.setAlMyBookingItineraryHotel(alMyBookingItineraryHotel);
								}
								else if(serviceType.equalsIgnoreCase("4")){
									Log.d("itinerary", "Parking");
									alMyBookingItineraryParking.add(myBookingItineraryParking);
									myBookingEntity.setAlMyBookingItineraryParking(alMyBookingItineraryParking);
								}
								else if(serviceType.equalsIgnoreCase("I")){
									Log.d("itinerary", "Insurance");
									alMyBookingItineraryInsurance.add(myBookingItineraryInsurance);
									myBookingEntity.setAlMyBookingItineraryInsurance(alMyBookingItineraryInsurance);
								}
								else if(serviceType.equalsIgnoreCase("G")){
									Log.d("itinerary", "General");
									alMyBookingItineraryGeneral.add(myBookingItineraryGeneral);
									myBookingEntity.setAlMyBookingItineraryGeneral(alMyBookingItineraryGeneral);
								}
								else if(serviceType.equalsIgnoreCase("E")){
									Log.d("itinerary", "Excursion");
									alMyBookingItineraryExcursion.add(myBookingItineraryExcursion);
									myBookingEntity.setAlMyBookingItineraryExcursion(alMyBookingItineraryExcursion);
								}
								else if(serviceType.equalsIgnoreCase("3")){
									Log.d("itinerary", "Transfer");
									alMyBookingItineraryTransfer.add(myBookingItineraryTransfer);
									myBookingEntity.setAlMyBookingItineraryTransfers(alMyBookingItineraryTransfer);
								}
							} else if(name.equalsIgnoreCase(TYPE)){
								serviceType = text;
								// Only recognised codes consume a viewIndex, so an unknown Type
								// leaves the counter unchanged for the next itinerary.
								if(serviceType.equalsIgnoreCase("F")){
									myBookingItineraryFlight.setType(text);
									myBookingItineraryFlight.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("C")){
									myBookingItineraryCar.setType(text);
									myBookingItineraryCar.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("H")){
									myBookingItineraryHotel.setType(text);
									myBookingItineraryHotel.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("4")){
									myBookingItineraryParking.setType(text);
									myBookingItineraryParking.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("I")){
									myBookingItineraryInsurance.setType(text);
									myBookingItineraryInsurance.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("G")){
									myBookingItineraryGeneral.setType(text);
									myBookingItineraryGeneral.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("E")){
									myBookingItineraryExcursion.setType(text);
									myBookingItineraryExcursion.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
								else if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setType(text);
									myBookingItineraryTransfer.setIndex(viewIndex);
									viewIndex=viewIndex+1;
								}
							} 
							else if(name.equalsIgnoreCase(SERVICE)){
								// Service is common to all types, so serviceType picks the object;
								// at this point Type must already have closed inside the same
								// itinerary.
								if(serviceType.equalsIgnoreCase("F")){
									Log.d("serviceType", "Flight");
									myBookingItineraryFlight.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("C")){
									Log.d("serviceType", "Car");
									myBookingItineraryCar.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("H")){
									Log.d("serviceType", "Hotel");
									myBookingItineraryHotel.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("4")){
									Log.d("serviceType", "Parking");
									myBookingItineraryParking.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("I")){
									Log.d("serviceType", "Insurance");
									myBookingItineraryInsurance.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("G")){
									Log.d("serviceType", "General");
									myBookingItineraryGeneral.setService(text);
								}
								else if(serviceType.equalsIgnoreCase("E")){
									Log.d("serviceType", "Excursion");
									myBookingItineraryExcursion.setService(text);
									
								}
								else if(serviceType.equalsIgnoreCase("3")){
									Log.d("serviceType", "Transfer");
									myBookingItineraryTransfer.setService(text);
								}
							}
							else if(name.equalsIgnoreCase(FROM)){
								// Flight-only tags are written to the current flight object
								// whatever serviceType is, and are kept only if this itinerary's
								// type is flight.
								myBookingItineraryFlight.setFrom(text);
							}
							else if(name.equalsIgnoreCase(TO)){
								myBookingItineraryFlight.setTo(text);
							}
							else if(name.equalsIgnoreCase(CARRIER)){
								myBookingItineraryFlight.setCarrier(text);
							}
							else if(name.equalsIgnoreCase(FLTNO)){
								myBookingItineraryFlight.setFltNo(text);
							}
							else if(name.equalsIgnoreCase(CABIN)){
								myBookingItineraryFlight.setCabin(text);
							}
							else if(name.equalsIgnoreCase(CABINPRODUCT)){
								myBookingItineraryFlight.setCabinProduct(text);
							}
							else if(name.equalsIgnoreCase(CLASS)){
								myBookingItineraryFlight.setFlightClass(text);
							}
							else if(name.equalsIgnoreCase(DEPDATE)){
								myBookingItineraryFlight.setDepDate(text);
							}
							else if(name.equalsIgnoreCase(DEPTIME)){
								myBookingItineraryFlight.setDepTime(text);
							}
							else if(name.equalsIgnoreCase(ARRDATE)){
								myBookingItineraryFlight.setArrDate(text);
							}
							else if(name.equalsIgnoreCase(ARRTIME)){
								myBookingItineraryFlight.setArrTime(text);
							}
							else if(name.equalsIgnoreCase(OFFSET)){
								myBookingItineraryFlight.setOffset(text);
							}
							else if(name.equalsIgnoreCase(COMPANY)){
								// Car fields, written unconditionally like the flight fields
								// above.
								myBookingItineraryCar.setCompany(text);
							}
							else if(name.equalsIgnoreCase(COMPANYNAME)){
								myBookingItineraryCar.setCompanyName(text);
							}
							else if(name.equalsIgnoreCase(CARTYPE)){
								myBookingItineraryCar.setCarType(text);
							}
							else if(name.equalsIgnoreCase(CARMAKE)){
								myBookingItineraryCar.setCarMake(text);
							}
							else if(name.equalsIgnoreCase(CAREXAMPLE)){
								myBookingItineraryCar.setCarExample(text);
							}
							else if(name.equalsIgnoreCase(CARPACKAGE)){
								myBookingItineraryCar.setCarPackage(text);
							}
							else if(name.equalsIgnoreCase(PICKUPDATE)){
								// PickupDate goes to the transfer when serviceType is "3"; every
								// other type, including hotel, writes the car object.
								if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setPickupDate(text);
								}
								else{
									myBookingItineraryCar.setPickupDate(text);
								}
							}
							else if(name.equalsIgnoreCase(PICKUPTIME)){
								if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setPickupTime(text);
								}
								else{
									myBookingItineraryCar.setPickupTime(text);
								}
							}
							else if(name.equalsIgnoreCase(PICKUPPOINT)){
								// PickupPoint is always stored on the car, even inside a transfer.
								myBookingItineraryCar.setPickupPoint(text);
							}
							else if(name.equalsIgnoreCase(DROPOFFDATE)){
								if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setDropoffDate(text);
								}
								else{
									myBookingItineraryCar.setDropoffDate(text);
								}
							}
							else if(name.equalsIgnoreCase(DROPOFFTIME)){
								// Only car, parking and transfer accept DropoffTime; under any
								// other type the value is ignored.
								if(serviceType.equalsIgnoreCase("C")){
									myBookingItineraryCar.setDropoffTime(text);
								}
								else if(serviceType.equalsIgnoreCase("4")){
									myBookingItineraryParking.setDropoffTime(text);
								}
								else if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setDropoffTime(text);
								}
							}
							else if(name.equalsIgnoreCase(DROPOFFPOINT)){
								// Hotel tags below write the current hotel object unconditionally.
								myBookingItineraryCar.setDropoffPoint(text);
							}
							else if(name.equalsIgnoreCase(LOCATION)){
								myBookingItineraryHotel.setLocation(text);
							}
							else if(name.equalsIgnoreCase(HOTELNAME)){
								myBookingItineraryHotel.setHotelName(text);
							}
							else if(name.equalsIgnoreCase(MEALPLAN)){
								myBookingItineraryHotel.setMealPlan(text);
							}
							else if(name.equalsIgnoreCase(ARRIVALDATE)){
								myBookingItineraryHotel.setArrivalDate(text);
							}
							else if(name.equalsIgnoreCase(DEPARTDATE)){
								myBookingItineraryHotel.setDepartDate(text);
							}
							else if(name.equalsIgnoreCase(DURATION)){
								// Duration is shared by hotel and parking; under other types it is
								// ignored.
								if(serviceType.equalsIgnoreCase("H")){
									myBookingItineraryHotel.setDuration(text);
								}
								else if(serviceType.equalsIgnoreCase("4")){
									myBookingItineraryParking.setDuration(text);
								}
							}
							else if(name.equalsIgnoreCase(CARPARKREFERENCE)){
								myBookingItineraryParking.setCarParkReference(text);
							}
							else if(name.equalsIgnoreCase(CARPARKNAME)){
								myBookingItineraryParking.setCarParkName(text);
							}
							else if(name.equalsIgnoreCase(DATE)){
								// Date belongs to a transfer for "3" and to parking otherwise.
								if(serviceType.equalsIgnoreCase("3")){
									myBookingItineraryTransfer.setDate(text);
								}
								else{
									myBookingItineraryParking.setDate(text);
								}
							}
							else if(name.equalsIgnoreCase(ROOMS)){
								// Attaches the full room list when the container closes; the rooms
								// were appended as each Room closed, after its RoomRequired and
								// RoomName.
								myBookingItineraryHotel.setAlMyBookingItineraryHotelRooms(alBookingItineraryHotelRooms);
							}
							else if(name.equalsIgnoreCase(ROOM)){
								alBookingItineraryHotelRooms.add(myBookingItineraryHotelRooms);
							}
							else if(name.equalsIgnoreCase(ROOMREQUIRED)){
								myBookingItineraryHotelRooms.setRoomRequired(text);
							}
							else if(name.equalsIgnoreCase(ROOMNAME)){
								myBookingItineraryHotelRooms.setRoomName(text);
							}
							else if(name.equalsIgnoreCase(FINANCIAL)){
							}
							else if(name.equalsIgnoreCase(ELEMENT)){
								// Appended after Item and Price have closed inside it; the list is
								// re-attached each time, just as for passengers.
								alMyBookingElement.add(myBookingElement);
								myBookingEntity.setAlMyBookingElement(alMyBookingElement);
							}
							else if(name.equalsIgnoreCase(ITEM)){
								myBookingElement.setItem(text);
							}
							else if(name.equalsIgnoreCase(PRICE)){
								// Thousands separators are removed so the stored amount holds
								// digits only, e.g. "1,234.50" becomes "1234.50"; a null text here
								// throws and ends the parse via the catch.
								if(text.contains(",")){
									text=text.replace(",", "");
								}
								myBookingElement.setPrice(text);
							}
							else if(name.equalsIgnoreCase(TOTALAMOUNT)){
								// Same comma stripping for the booking-level total, payment and
								// amount due.
								if(text.contains(",")){
									text=text.replace(",", "");
								}
								myBookingEntity.setTotalAmount(text);
							}
							else if(name.equalsIgnoreCase(PAYMENT)){
								if(text.contains(",")){
									text=text.replace(",", "");
								}
								myBookingEntity.setPayment(text);
							}
							else if(name.equalsIgnoreCase(AMOUNTDUE)){
								if(text.contains(",")){
									text=text.replace(",", "");
								}
								myBookingEntity.setAmountDue(text);
							}
							else if(name.equalsIgnoreCase(PRODUCT)){
								// General, insurance, transfer and excursion tags below write
								// their current objects without checking serviceType.
								myBookingItineraryGeneral.setProduct(text);
							}
							else if(name.equalsIgnoreCase(AREA)){
								myBookingItineraryInsurance.setArea(text);
							}
							else if(name.equalsIgnoreCase(INSDATE)){
								myBookingItineraryInsurance.setInsDate(text);
							}
							else if(name.equalsIgnoreCase(INSDURATION)){
								myBookingItineraryInsurance.setInsDuration(text);
							}
							else if(name.equalsIgnoreCase(POLICYTYPE)){
								myBookingItineraryInsurance.setPolicyType(text);
							}
							else if(name.equalsIgnoreCase(POLICYNUMBER)){
								myBookingItineraryInsurance.setPolicyNumber(text);
							}
							else if(name.equalsIgnoreCase(CANXLIMIT)){
								myBookingItineraryInsurance.setCanxLimit(text);
							}
							else if(name.equalsIgnoreCase(CANXEXCESS)){
								myBookingItineraryInsurance.setCanxExcess(text);
							}
							else if(name.equalsIgnoreCase(MEDICALLIMIT)){
								myBookingItineraryInsurance.setMedicalLimit(text);
							}
							else if(name.equalsIgnoreCase(MEDICALEXCESS)){
								myBookingItineraryInsurance.setMedicalExcess(text);
							}
							else if(name.equalsIgnoreCase(POSSESSIONSLIMIT)){
								myBookingItineraryInsurance.setPossessionsLimit(text);
							}
							else if(name.equalsIgnoreCase(POSSESSIONSEXCESS)){
								myBookingItineraryInsurance.setPossessionsExcess(text);
							}
							else if(name.equalsIgnoreCase(KEYFACTS)){
								myBookingItineraryInsurance.setKeyFacts(text);
							}
							else if(name.equalsIgnoreCase(POLICYWORDING)){
								myBookingItineraryInsurance.setPolicyWording(text);
							}
							else if(name.equalsIgnoreCase(DIRECTION)){
								// Transfer-only tags; the pickup, drop-off and date tags shared
								// with car and parking were routed earlier by serviceType.
								myBookingItineraryTransfer.setDirection(text);
							}
							else if(name.equalsIgnoreCase(TRANSFERTYPE)){
								myBookingItineraryTransfer.setTransferType(text);
							}
							else if(name.equalsIgnoreCase(PICKUPLOCATION)){
								myBookingItineraryTransfer.setPickupLocation(text);
							}
							else if(name.equalsIgnoreCase(DROPOFFLOCATION)){
								myBookingItineraryTransfer.setDropoffLocation(text);
							}
							else if(name.equalsIgnoreCase(JOURNEYTIME)){
								myBookingItineraryTransfer.setJourneyTime(text);
							}
							else if(name.equalsIgnoreCase(REMARKS)){
								// Remark lists are attached only to the current flight object,
								// even when they appear inside another itinerary type.
								myBookingItineraryFlight.setAlMyBookingItineraryRemarks(alMyBookingItineraryRemarks);
							}
							else if(name.equalsIgnoreCase(REMARK)){
								// Each Remark is completed and appended in one step at its own end
								// tag.
								myBookingItineraryRemarks.setRemark(text);
								alMyBookingItineraryRemarks.add(myBookingItineraryRemarks);
							}
							else if(name.equalsIgnoreCase(TRAVELDATE)){
								// Excursion fields, kept only if the enclosing itinerary's Type is
								// "E".
								myBookingItineraryExcursion.setTravelDate(text);
							}
							else if(name.equalsIgnoreCase(BOOKINGSTATUS)){
								myBookingItineraryExcursion.setBookingStatus(text);
							}
							else if(name.equalsIgnoreCase(EXCURSIONCODE)){
								myBookingItineraryExcursion.setExcursionCode(text);
							}
							else if(name.equalsIgnoreCase(EXCURSIONGRADECODE)){
								myBookingItineraryExcursion.setExcursionGradeCode(text);
							}
							else if(name.equalsIgnoreCase(VOUCHERKEY)){
								myBookingItineraryExcursion.setVoucherKey(text);
							}
							else if(name.equalsIgnoreCase(ERRORREPLY)){
								// Captured into a final local so the Runnable can use it; the
								// dialog is posted to the UI thread because parsing may run off
								// it, and the context must be an Activity for the cast.
								final String errorReply = text;
								
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										UDF.getdialog("" + errorReply, context);
									}
								});
								
								// Returns at once and discards the partly filled entity; the
								// static fields keep whatever was written before the error.
								return null;
							}
							// Cleared after every end tag so a following empty element does not
							// reuse this element's value.
							text = "";
						} else if (eventType == XmlPullParser.TEXT) {
							// Raw text is kept, including whitespace between tags; only the value
							// present when an end tag fires is used.
							text = xpp.getText();
						}
						// Advances to the next event; XML errors thrown here go to the catch
						// below.
						eventType = xpp.next();
					}
					
				}
			} else {
				throw new IOException("Inputstream is NULL from server");
			}
		} catch (Exception e) {
			// The UI reports one generic message whatever failed; the stack trace goes to the log
			// only.
			e.printStackTrace();

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Error While Getting Results",
							Toast.LENGTH_SHORT).show();
				}
			});
			
			
			// Null tells the caller the parse failed; partial state stays in the static fields.
			return null;
		}
		// Reached only after END_DOCUMENT with no ErrorReply; lists for types that never appeared
		// are not set on the entity.
		return myBookingEntity;
		}
		else{
			
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Internet connection is not available",
							Toast.LENGTH_SHORT).show();
				}
			});
			// Offline result: nothing is parsed, a toast is posted to the UI thread, and the
			// caller receives null just as for errors.
			return null;
		}
	}

	
}
