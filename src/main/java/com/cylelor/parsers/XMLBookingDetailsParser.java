/*
 * Turns an XML booking response stream into a BookingDetailsEntity in one pull-parser pass, and
 * reports problems on the calling Activity. Start tags of container elements create fresh item
 * objects in the static fields and record the latest container name in Parent. TEXT events keep
 * the current text. End tags copy that text into whichever object the tag name and Parent select,
 * and closing a container attaches its object to the entity or appends it to a list. The item
 * objects and lists live in static fields, so they stay alive between calls and are replaced only
 * as matching elements open. An ErrorReply element shows a dialog, and the offline case or any
 * exception shows a toast, each posted to the UI thread.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.AgeBandChoiceEntity;
import com.cylelor.entities.BookingInfo;
import com.cylelor.entities.BookingDetailsCarChoice;
import com.cylelor.entities.BookingDetailsEntity;
import com.cylelor.entities.BookingDetailsExcursionChoice;
import com.cylelor.entities.BookingDetailsFlightChoice;
import com.cylelor.entities.BookingDetailsHotelChoice;
import com.cylelor.entities.BookingDetailsInsuranceChoice;
import com.cylelor.entities.BookingDetailsName;
import com.cylelor.entities.BookingDetailsParkingChoice;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.BookingDetailsTransferChoiceEntity;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLBookingDetailsParser
{
	// Tag name: Booking Response
	public static String BOOKINGRESPONSE = "BookingResponse";
	/**
	 * Every tag constant is compared with equalsIgnoreCase, so "bookingno" and "BOOKINGNO" both
	 * match this one.
	 */
	public static String BOOKINGNO = "BookingNo";
	public static String ITEMCOUNT = "ItemCount";
	public static String HOLDSTATUS = "HoldStatus";

	// Tag name: Flight Choice
	public static String FLIGHTCHOICE = "FlightChoice";
	/**
	 * A Leg start tag begins a new flight object, and its end tag appends that object to the
	 * flight list. The field constants below it are the leaf tags whose text is copied into the
	 * current leg.
	 */
	public static String LEG = "Leg";
	public static String FROM = "From";
	public static String TO = "To";
	public static String DEPDATE = "DepDate";
	public static String DEPTIME = "DepTime";
	public static String ARRDATE = "ArrDate";
	public static String ARRTIME = "ArrTime";
	public static String CARRIER = "Carrier";
	public static String FLTNO = "FltNo";
	public static String DEPTERMINAL = "DepTerminal";
	public static String ARRTERMINAL = "ArrTerminal";
	public static String MEALCODE = "MealCode";
	public static String EQUIP = "Equip";
	public static String MILES = "Miles";
	public static String TIME = "Time";
	public static String ITEMFREF = "ItemFRef";
	public static String LEGTYPE = "LegType";
	public static String CABIN = "Cabin";
	/**
	 * The Class element is stored through setLegClass, not through a setter named after the tag.
	 */
	public static String CLASS = "Class";
	public static String GROUNDTIME = "GroundTime";

	// Tag name: Car Choice
	public static String CARCHOICE = "CarChoice";
	/**
	 * The same constant name can belong to several sections while the matching below is by text
	 * alone. Child tags that appear under more than one container are told apart by Parent in the
	 * end-tag chain.
	 */
	public static String ITEMCREF = "ItemCRef";
	public static String PICKUPCITY = "PickupCity";
	public static String PICKUPDATE = "PickupDate";
	public static String PICKUPTIME = "PickupTime";
	public static String DROPOFFCITY = "DropoffCity";
	public static String DROPOFFDATE = "DropoffDate";
	public static String DROPOFFTIME = "DropoffTime";
	public static String CARTYPE = "CarType";
	public static String DESCRIPTION = "Description";
	public static String EXAMPLE = "Example";
	public static String PAXL = "PaxL";
	public static String PAXM = "PaxM";
	public static String PAXS = "PaxS";
	public static String BAGL = "BagL";
	public static String BAGS = "BagS";
	public static String PICKUPID = "PickupId";
	public static String DROPOFFID = "DropoffId";
	public static String CARIMAGE = "CarImage";
	public static String COMPANY = "Company";
	public static String RATE = "Rate";

	// Tag name: Hotel Choice
	public static String HOTELCHOICE = "HotelChoice";
	public static String ITEMHREF = "ItemHRef";
	public static String HOTEL = "Hotel";
	public static String HOTELNAME = "HotelName";
	public static String ROOM = "Room";
	public static String ROOMNAME1 = "RoomName1";
	public static String MEAL = "Meal";
	public static String ARRIVAL = "Arrival";
	public static String DEPARTS = "Departs";

	// Tag name: General Choice
	public static String GENERALCHOICE = "GeneralChoice";
	/**
	 * Constants under this heading are routed to the BookingDetailsParkingChoice object. The
	 * GeneralChoice start tag is what creates that object.
	 */
	public static String ITEMGREF = "ItemGRef";
	public static String AIRPORT = "Airport";
	public static String CODE = "Code";
	public static String RETURNDATE = "ReturnDate";
	public static String RETURNTIME = "ReturnTime";

	// Tag name: Insurance Choice
	public static String INSURANCECHOICE = "InsuranceChoice";
	public static String ITEMIREF = "ItemIRef";
	public static String SCHEMENAME = "SchemeName";
	public static String DESTINATIONCODE = "DestinationCode";
	public static String DESTINATIONNAME = "DestinationName";
	public static String STARTDATE = "StartDate";
	public static String ENDDATE = "EndDate";
	public static String POLICYWORDINGURL = "PolicyWordingURL";
	public static String KEYFACTSURL = "KeyFactsURL";
	public static String ANNUAL = "Annual";
	public static String MAXTRIPLENGTH = "MaxTripLength";

	// Tag name: Transfer Choice
	public static String TRANSFERCHOICE = "TransferChoice";
	public static String LOCATION = "Location";
	public static String ARRIVALDATE = "ArrivalDate";
	public static String ARRIVALTIME = "ArrivalTime";
	public static String TRANSFERDIRECTION = "TransferDirection";
	public static String TRANSFERTYPE = "TransferType";
	public static String VEHICLETYPE = "VehicleType";
	public static String JOURNEYTIME = "JourneyTime";
	public static String ITEMTREF = "ItemTRef";

	// Tag name: Excursion Choice
	public static String EXCURSIONCHOICE = "ExcursionChoice";
	/**
	 * This has the same text as TITLE, "Title". The end-tag chain tells them apart by checking
	 * Parent for ExcursionChoice first.
	 */
	public static String EXCURSIONTITLE = "Title";
	public static String THUMBNAILURL = "ThumbnailURL";
	public static String TRAVELDATE = "TravelDate";
	public static String DURATION = "Duration";
	public static String BOOKINGSTATUS = "BookingStatus";
	public static String ONREQUESTPERIOD = "OnRequestPeriod";
	public static String TOURGRADECODE = "TourGradeCode";
	public static String EXCURSIONCODE = "ExcursionCode";
	public static String ITEMEREF = "ItemERef";
	/**
	 * AgeBand does not change Parent. Id, Count and Description inside it are matched only while
	 * Parent is still ExcursionChoice.
	 */
	public static String AGEBAND = "AgeBand";
	public static String ID = "Id";
	public static String COUNT = "Count";
	/**
	 * This has the same text as DESCRIPTION. Car, general and transfer descriptions are caught
	 * first by a Parent-guarded branch, and only a Description closed while Parent is
	 * ExcursionChoice reaches the age-band branch.
	 */
	public static String EXCURSIONDESCRIPTION = "Description";

	// Tag Name: Pricing Info
	public static String PRICINGINFO = "PricingInfo";
	public static String NO = "No";
	public static String ITEM = "Item";
	public static String PRICE = "Price";
	public static String TOTAL = "Total";

	// Tag Name: Booking Info
	public static String BOOKINGINFO = "BookingInfo";
	public static String ADULTS = "Adults";
	public static String CHILDREN = "Children";
	public static String INFANTS = "Infants";
	public static String CHILDDOB = "ChildDOB";
	public static String INFANTDOB = "InfantDOB";

	// Tag Name: Name
	public static String TOTALPRICE = "TotalPrice";
	public static String NAME = "Name";
	public static String TITLE = "Title";
	public static String FIRSTNAME = "Firstname";
	public static String SURNAME = "Surname";
	public static String DOB = "DOB";
	public static String MEALS = "Meals";
	public static String PAXTYPE = "PaxType";

	// Tag Name: Error Reply
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * parseBookingDetails declares a local with the same name, so its reads and writes go to that
	 * local and never to this field.
	 */
	public static BookingDetailsEntity bookingDetailsEntity = new BookingDetailsEntity();
	/**
	 * These are the objects currently being filled. Each is replaced when its container element
	 * opens, filled by the end tags of its children, and attached to the entity when the container
	 * closes. The entity keeps references to these same objects, not copies made here.
	 */
	public static BookingDetailsFlightChoice bookingDetailsFlightChoice = new BookingDetailsFlightChoice();
	public static BookingDetailsCarChoice bookingDetailsCarChoice = new BookingDetailsCarChoice();
	public static BookingDetailsHotelChoice bookingDetailsHotelChoice = new BookingDetailsHotelChoice();
	public static BookingDetailsParkingChoice bookingDetailsParkingChoice = new BookingDetailsParkingChoice();
	public static BookingDetailsInsuranceChoice bookingDetailsInsuranceChoice = new BookingDetailsInsuranceChoice();
	public static BookingDetailsTransferChoiceEntity bookingDetailsTransferChoiceEntity = new BookingDetailsTransferChoiceEntity();
	public static BookingDetailsExcursionChoice bookingDetailsExcursionChoiceEntity = new BookingDetailsExcursionChoice();

	/**
	 * Pricing, booking-info and name objects are appended to the lists below when their elements
	 * close. ageBandChoiceEntity is appended to the excursion age-band list.
	 */
	public static PricingInfo bookingDetailsPricingInfo = new PricingInfo();
	public static BookingInfo bookingDetailsBookingInfo = new BookingInfo();
	public static BookingDetailsName bookingDetailsName = new BookingDetailsName();
	public static AgeBandChoiceEntity ageBandChoiceEntity = new AgeBandChoiceEntity();

	/**
	 * A FlightChoice or ExcursionChoice start tag gives its list a fresh instance. A
	 * BookingResponse start tag gives the booking-info, name and pricing lists fresh instances.
	 */
	public static ArrayList<BookingDetailsFlightChoice> alBookingDetailsFlightChoice = new ArrayList<BookingDetailsFlightChoice>();
	public static ArrayList<AgeBandChoiceEntity> alBookingDetailsExcursionAgeBand = new ArrayList<AgeBandChoiceEntity>();
	public static ArrayList<BookingInfo> alBookingDetailsBookingInfo = new ArrayList<BookingInfo>();
	public static ArrayList<BookingDetailsName> alBookingDetailsName = new ArrayList<BookingDetailsName>();
	public static ArrayList<PricingInfo> alBookingDetailsPricingInfo = new ArrayList<PricingInfo>();
	public static String sessionId = "";

	/**
	 * Reads the whole stream on the calling thread and posts every dialog and toast through
	 * runOnUiThread. That is why context must be an Activity: the casts below throw otherwise. The
	 * method returns the filled entity, or null when the device is offline, no BookingResponse
	 * element was seen, or an exception was caught.
	 */
	public static BookingDetailsEntity parseBookingDetails(InputStream istr, final Context context)
	{
		sessionId = "";
		// Local result; stays null unless a BookingResponse element is found
		BookingDetailsEntity bookingDetailsEntity = null;
		InputStream is;
		String Parent = "";

		// When UDF.isOnline reports false, the stream is not read. The else branch only shows a
		// toast, and the method returns null.
		if (UDF.isOnline(context))
		{
			try
			{
				// A null stream is turned into an IOException so that it takes the same path as
				// other failures: stack trace, toast and a null return.
				if (istr != null)
				{
					is = istr;
				}
				else
				{
					throw new IOException("Inputstream is NULL from server");
				}

				// The reader uses the platform default charset because none is given.
				InputStreamReader inputreader = new InputStreamReader(is);
				if (inputreader == null)
				{
					return bookingDetailsEntity;
				}

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// With namespaces on, getName returns the local name without a prefix. A prefixed
				// element such as ns:Leg therefore still matches LEG.
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(inputreader);
				int eventType = xpp.getEventType();
				String tag = "";
				String value = null;

				// Each event is handled once and then next() advances. Start tags build
				// containers, TEXT sets value, and end tags consume value. Malformed XML makes
				// next() throw, which ends the loop in the catch below.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					// Start tags only create objects and set Parent. Leaf elements are not handled
					// here.
					if (eventType == XmlPullParser.START_TAG)
					{
						tag = xpp.getName();
						if (tag.equalsIgnoreCase(FLIGHTCHOICE))
						{
							// Parent is never restored when a container closes. It holds the most
							// recently opened container until another one opens. After a CarChoice
							// closes, for example, a stray DropoffDate would still go to the car
							// object.
							Parent = tag;
							// A second FlightChoice starts a new list. From its first closed Leg
							// onward, the entity points at that list, not at the earlier one.
							alBookingDetailsFlightChoice = new ArrayList<BookingDetailsFlightChoice>();
						}
						else if (tag.equalsIgnoreCase(LEG))
						{
							Parent = tag;
							bookingDetailsFlightChoice = new BookingDetailsFlightChoice();
						}
						else if (tag.equalsIgnoreCase(BOOKINGRESPONSE))
						{
							// This is the only place the returned entity is created. Until a
							// BookingResponse opens, any end tag that writes to the entity calls a
							// method on null, and the resulting exception reaches the catch below.
							bookingDetailsEntity = new BookingDetailsEntity();
							Parent = tag;
							// Fresh lists here keep one response's items separate from lists left
							// in the static fields by an earlier call.
							alBookingDetailsBookingInfo = new ArrayList<BookingInfo>();
							alBookingDetailsName = new ArrayList<BookingDetailsName>();
							alBookingDetailsPricingInfo = new ArrayList<PricingInfo>();
						}
						else if (tag.equalsIgnoreCase(PRICINGINFO))
						{
							Parent = tag;
							bookingDetailsPricingInfo = new PricingInfo();
						}
						else if (tag.equalsIgnoreCase(BOOKINGINFO))
						{
							bookingDetailsBookingInfo = new BookingInfo();
							Parent = tag;
						}
						else if (tag.equalsIgnoreCase(CARCHOICE))
						{
							Parent = tag;
							bookingDetailsCarChoice = new BookingDetailsCarChoice();
						}
						else if (tag.equalsIgnoreCase(HOTELCHOICE))
						{
							Parent = tag;
							bookingDetailsHotelChoice = new BookingDetailsHotelChoice();
						}
						else if (tag.equalsIgnoreCase(GENERALCHOICE))
						{
							Log.d("Booking_Detail", "parking choice");
							Parent = tag;
							bookingDetailsParkingChoice = new BookingDetailsParkingChoice();
						}
						else if (tag.equalsIgnoreCase(INSURANCECHOICE))
						{
							Log.d("Booking_Detail", "insurance choice");
							Parent = tag;
							bookingDetailsInsuranceChoice = new BookingDetailsInsuranceChoice();
						}
						else if (tag.equalsIgnoreCase(TRANSFERCHOICE))
						{
							Log.d("Booking_Detail", "transfer choice");
							Parent = tag;
							bookingDetailsTransferChoiceEntity = new BookingDetailsTransferChoiceEntity();
						}
						else if (tag.equalsIgnoreCase(EXCURSIONCHOICE))
						{
							Log.d("Booking_Detail", "Excursion choice");
							Parent = tag;
							bookingDetailsExcursionChoiceEntity = new BookingDetailsExcursionChoice();
							alBookingDetailsExcursionAgeBand = new ArrayList<AgeBandChoiceEntity>();
						}
						else if (tag.equalsIgnoreCase(AGEBAND))
						{
							Log.d("AGEBAND", "Excursion choice");
							// Only a new age-band object is made here; Parent is deliberately left
							// as it is.
							ageBandChoiceEntity = new AgeBandChoiceEntity();
						}
						else if (tag.equalsIgnoreCase(NAME))
						{
							// Setting Parent to Name lets a Title closed inside it reach the name
							// object instead of the parking object.
							Parent = tag;
							bookingDetailsName = new BookingDetailsName();
						}
					}
					else if (eventType == XmlPullParser.END_TAG)
					{
						// The branches below are an ordered else-if chain, and the first match
						// wins. Branches that compare a shared tag text such as Title or
						// Description must stay ahead of any broader branch with the same text.
						tag = xpp.getName();
						if (tag.equalsIgnoreCase(BOOKINGRESPONSE))
						{
							// These calls hand the entity the same list objects the static fields
							// hold. Items appended during this pass are therefore already inside
							// the entity.
							if (alBookingDetailsPricingInfo != null)
							{
								bookingDetailsEntity.setAlBookingDetailsPricingInfo(alBookingDetailsPricingInfo);
							}
							if (alBookingDetailsBookingInfo != null)
							{
								bookingDetailsEntity.setAlBookingDetailsBookingInfo(alBookingDetailsBookingInfo);
							}
							if (alBookingDetailsName != null)
							{
								bookingDetailsEntity.setAlBookingDetailsName(alBookingDetailsName);
							}
						}
						else if (tag.equalsIgnoreCase(BOOKINGNO))
						{
							// The text stored is whatever value holds at this end tag. For an
							// element with no text of its own, that is "" or the whitespace that
							// came before it.
							bookingDetailsEntity.setBookingNo(value);
						}
						else if (tag.equalsIgnoreCase(ITEMCOUNT))
						{
							bookingDetailsEntity.setItemCount(value);
						}
						else if (tag.equalsIgnoreCase(HOLDSTATUS))
						{
							bookingDetailsEntity.setHoldStatus(value);
						}

						else if (tag.equalsIgnoreCase(FLIGHTCHOICE))
						{

						}
						else if (tag.equalsIgnoreCase(LEG))
						{
							// Setting the list again on every closed leg keeps the entity pointing
							// at the list of the latest FlightChoice.
							alBookingDetailsFlightChoice.add(bookingDetailsFlightChoice);
							bookingDetailsEntity.setAlBookingDetailsFlightChoice(alBookingDetailsFlightChoice);
						}
						else if (tag.equalsIgnoreCase(FROM))
						{
							bookingDetailsFlightChoice.setFrom(value);
						}
						else if (tag.equalsIgnoreCase(TO))
						{
							bookingDetailsFlightChoice.setTo(value);
						}
						else if (tag.equalsIgnoreCase(DEPDATE))
						{
							bookingDetailsFlightChoice.setDepDate(value);
						}
						else if (tag.equalsIgnoreCase(DEPTIME))
						{
							bookingDetailsFlightChoice.setDepTime(value);
						}
						else if (tag.equalsIgnoreCase(ARRDATE))
						{
							bookingDetailsFlightChoice.setArrDate(value);
						}
						else if (tag.equalsIgnoreCase(ARRTIME))
						{
							bookingDetailsFlightChoice.setArrTime(value);
						}
						else if (tag.equalsIgnoreCase(CARRIER))
						{
							bookingDetailsFlightChoice.setCarrier(value);
						}
						else if (tag.equalsIgnoreCase(FLTNO))
						{
							bookingDetailsFlightChoice.setFltNo(value);
						}
						else if (tag.equalsIgnoreCase(DEPTERMINAL))
						{
							bookingDetailsFlightChoice.setDepTerminal(value);
						}
						else if (tag.equalsIgnoreCase(ARRTERMINAL))
						{
							bookingDetailsFlightChoice.setArrTerminal(value);
						}
						else if (tag.equalsIgnoreCase(MEALCODE))
						{
							bookingDetailsFlightChoice.setMealCode(value);
						}
						else if (tag.equalsIgnoreCase(EQUIP))
						{
							bookingDetailsFlightChoice.setEquip(value);
						}
						else if (tag.equalsIgnoreCase(MILES))
						{
							bookingDetailsFlightChoice.setMiles(value);
						}
						else if (tag.equalsIgnoreCase(TIME))
						{
							bookingDetailsFlightChoice.setTime(value);
						}
						else if (tag.equalsIgnoreCase(ITEMFREF))
						{
							bookingDetailsFlightChoice.setItemFRef(value);
						}
						else if (tag.equalsIgnoreCase(LEGTYPE))
						{
							bookingDetailsFlightChoice.setLegType(value);
						}
						else if (tag.equalsIgnoreCase(CABIN))
						{
							bookingDetailsFlightChoice.setCabin(value);
						}
						else if (tag.equalsIgnoreCase(CLASS))
						{
							bookingDetailsFlightChoice.setLegClass(value);
						}
						else if (tag.equalsIgnoreCase(GROUNDTIME))
						{
							bookingDetailsFlightChoice.setGroundTime(value);
						}

						else if (tag.equalsIgnoreCase(CARCHOICE))
						{
							// Only one car object is kept. A second CarChoice replaces the first
							// on the entity when it closes.
							bookingDetailsEntity.setBookingDetailsCarChoice(bookingDetailsCarChoice);
						}
						else if (tag.equalsIgnoreCase(ITEMCREF))
						{
							bookingDetailsCarChoice.setItemCRef(value);
						}
						else if (tag.equalsIgnoreCase(PICKUPCITY))
						{
							bookingDetailsCarChoice.setPickupCity(value);
						}
						else if (tag.equalsIgnoreCase(PICKUPDATE))
						{
							bookingDetailsCarChoice.setPickupDate(value);
						}
						else if (tag.equalsIgnoreCase(PICKUPTIME))
						{
							bookingDetailsCarChoice.setPickupTime(value);
						}
						else if (tag.equalsIgnoreCase(DROPOFFCITY))
						{
							bookingDetailsCarChoice.setDropoffCity(value);
						}
						else if (tag.equalsIgnoreCase(DROPOFFDATE))
						{

							// Only car and general containers receive a DropoffDate. Under any
							// other Parent the value is dropped.
							if (Parent.equalsIgnoreCase(CARCHOICE))
								bookingDetailsCarChoice.setDropoffDate(value);
							else if (Parent.equalsIgnoreCase(GENERALCHOICE))
								bookingDetailsParkingChoice.setDropoffDate(value);

						}
						else if (tag.equalsIgnoreCase(DROPOFFTIME))
						{
							if (Parent.equalsIgnoreCase(CARCHOICE))
								bookingDetailsCarChoice.setDropoffTime(value);
							else if (Parent.equalsIgnoreCase(GENERALCHOICE))
								bookingDetailsParkingChoice.setDropoffTime(value);
						}
						else if (tag.equalsIgnoreCase(CARTYPE))
						{
							bookingDetailsCarChoice.setCarType(value);
						}
						else if ((Parent.equalsIgnoreCase(CARCHOICE) || Parent.equalsIgnoreCase(GENERALCHOICE) || Parent
								.equalsIgnoreCase(TRANSFERCHOICE)) && tag.equalsIgnoreCase(DESCRIPTION))
						{
							if (Parent.equalsIgnoreCase(CARCHOICE))
								bookingDetailsCarChoice.setDescription(value);
							else if (Parent.equalsIgnoreCase(GENERALCHOICE))
								bookingDetailsParkingChoice.setDescription(value);
							else if (Parent.equalsIgnoreCase(TRANSFERCHOICE))
								bookingDetailsTransferChoiceEntity.setDescription(value);
						}
						else if (tag.equalsIgnoreCase(EXAMPLE))
						{
							bookingDetailsCarChoice.setExample(value);
						}
						else if (tag.equalsIgnoreCase(PAXL))
						{
							bookingDetailsCarChoice.setPaxL(value);
						}
						else if (tag.equalsIgnoreCase(PAXM))
						{
							bookingDetailsCarChoice.setPaxM(value);
						}
						else if (tag.equalsIgnoreCase(PAXS))
						{
							bookingDetailsCarChoice.setPaxS(value);
						}
						else if (tag.equalsIgnoreCase(BAGL))
						{
							bookingDetailsCarChoice.setBagL(value);
						}
						else if (tag.equalsIgnoreCase(BAGS))
						{
							bookingDetailsCarChoice.setBagS(value);
						}
						else if (tag.equalsIgnoreCase(PICKUPID))
						{
							bookingDetailsCarChoice.setPickupId(value);
						}
						else if (tag.equalsIgnoreCase(DROPOFFID))
						{
							bookingDetailsCarChoice.setDropoffId(value);
						}
						else if (tag.equalsIgnoreCase(CARIMAGE))
						{
							bookingDetailsCarChoice.setCarImage(value);
						}
						else if (tag.equalsIgnoreCase(COMPANY))
						{
							bookingDetailsCarChoice.setCompany(value);
						}
						else if (tag.equalsIgnoreCase(RATE))
						{
							bookingDetailsCarChoice.setRate(value);
						}

						else if (tag.equalsIgnoreCase(HOTELCHOICE))
						{
							// As with cars, a later HotelChoice replaces the earlier one on the
							// entity.
							bookingDetailsEntity.setBookingDetailsHotelChoice(bookingDetailsHotelChoice);
						}
						else if (tag.equalsIgnoreCase(ITEMHREF))
						{
							bookingDetailsHotelChoice.setItemHRef(value);
						}
						else if (tag.equalsIgnoreCase(HOTEL))
						{
							bookingDetailsHotelChoice.setHotel(value);
						}
						else if (tag.equalsIgnoreCase(HOTELNAME))
						{

							bookingDetailsHotelChoice.setHotelName(value);
							try
							{
								// URLDecoder turns "+" into a space and decodes %XX escapes, and
								// the replace then turns a leftover "%26" into "&". For example,
								// "Sea+View%2526Spa" decodes to "Sea View%26Spa" and ends as "Sea
								// View&Spa". Text that is not a valid escape throws and keeps the
								// raw value.
								bookingDetailsHotelChoice.setHotelName(URLDecoder.decode(value, "UTF-8").replace("%26",
										"&"));
							}
							catch (UnsupportedEncodingException | IllegalArgumentException e)
							{
								// A raw "%" that is no escape keeps the raw value; UTF-8 itself is
								// always supported.
								bookingDetailsHotelChoice.setHotelName(value);
							}

						}
						else if (tag.equalsIgnoreCase(ROOM))
						{
							bookingDetailsHotelChoice.setRoom(value);
						}
						else if (tag.equalsIgnoreCase(ROOMNAME1))
						{
							bookingDetailsHotelChoice.setRoomName1(value);
						}
						else if (tag.equalsIgnoreCase(MEAL))
						{
							bookingDetailsHotelChoice.setMeal(value);
						}
						else if (tag.equalsIgnoreCase(ARRIVAL))
						{
							bookingDetailsHotelChoice.setArrival(value);
						}
						else if (tag.equalsIgnoreCase(DEPARTS))
						{
							bookingDetailsHotelChoice.setDeparts(value);
						}

						else if (tag.equalsIgnoreCase(GENERALCHOICE))
						{
							// GeneralChoice content is stored in a BookingDetailsParkingChoice
							// object, and this attaches it to the entity.
							bookingDetailsEntity.setBookingDetailsParkingChoice(bookingDetailsParkingChoice);
						}
						else if (tag.equalsIgnoreCase(ITEMGREF))
						{
							bookingDetailsParkingChoice.setItemGRef(value);
						}
						else if (tag.equalsIgnoreCase(AIRPORT))
						{

							// Airport goes to the transfer object only under TransferChoice. Under
							// any other Parent, including Car, Hotel or Name, it goes to the
							// parking object.
							if (Parent.equalsIgnoreCase(TRANSFERCHOICE))
								bookingDetailsTransferChoiceEntity.setAirport(value);
							else
							{
								bookingDetailsParkingChoice.setAirport(value);
							}
						}
						else if (tag.equalsIgnoreCase(CODE))
						{
							// Code has no Parent check, so it always writes to the current parking
							// object.
							bookingDetailsParkingChoice.setCode(value);
						}
						else if (tag.equalsIgnoreCase(RETURNDATE))
						{
							// ReturnDate and ReturnTime use the same split as Airport: transfer
							// under TransferChoice, parking otherwise.
							if (Parent.equalsIgnoreCase(TRANSFERCHOICE))
								bookingDetailsTransferChoiceEntity.setReturnDate(value);
							else
								bookingDetailsParkingChoice.setReturnDate(value);
						}
						else if (tag.equalsIgnoreCase(RETURNTIME))
						{
							if (Parent.equalsIgnoreCase(TRANSFERCHOICE))
								bookingDetailsTransferChoiceEntity.setReturnTime(value);
							else
								bookingDetailsParkingChoice.setReturnTime(value);
						}

						else if (tag.equalsIgnoreCase(INSURANCECHOICE))
						{
							bookingDetailsEntity.setBookingDetailsInsuranceChoice(bookingDetailsInsuranceChoice);
						}
						else if (tag.equalsIgnoreCase(ITEMIREF))
						{
							bookingDetailsInsuranceChoice.setItemIRef(value);
						}
						else if (tag.equalsIgnoreCase(SCHEMENAME))
						{
							bookingDetailsInsuranceChoice.setSchemeName(value);
						}
						else if (tag.equalsIgnoreCase(DESTINATIONCODE))
						{
							bookingDetailsInsuranceChoice.setDestinationCode(value);
						}
						else if (tag.equalsIgnoreCase(DESTINATIONNAME))
						{
							bookingDetailsInsuranceChoice.setDestinationName(value);
						}
						else if (tag.equalsIgnoreCase(STARTDATE))
						{
							bookingDetailsInsuranceChoice.setStartDate(value);
						}
						else if (tag.equalsIgnoreCase(ENDDATE))
						{
							bookingDetailsInsuranceChoice.setEndDate(value);
						}
						else if (tag.equalsIgnoreCase(MAXTRIPLENGTH))
						{
							bookingDetailsInsuranceChoice.setMaxtriplength(value);
						}
						else if (tag.equalsIgnoreCase(ANNUAL))
						{
							bookingDetailsInsuranceChoice.setAnnual(value);
						}
						else if (tag.equalsIgnoreCase(POLICYWORDINGURL))
						{
							bookingDetailsInsuranceChoice.setPolicyWordingURL(value);
						}
						else if (tag.equalsIgnoreCase(KEYFACTSURL))
						{
							bookingDetailsInsuranceChoice.setKeyFactsURL(value);
						}

						else if (tag.equalsIgnoreCase(TRANSFERCHOICE))
						{
							bookingDetailsEntity.setBookingDetailsTransferChoiceEntity(bookingDetailsTransferChoiceEntity);
						}
						else if (tag.equalsIgnoreCase(LOCATION))
						{
							bookingDetailsTransferChoiceEntity.setLocation(value);
						}
						else if (tag.equalsIgnoreCase(ARRIVALDATE))
						{
							bookingDetailsTransferChoiceEntity.setArrivalDate(value);
						}
						else if (tag.equalsIgnoreCase(ARRIVALTIME))
						{
							bookingDetailsTransferChoiceEntity.setArrivalTime(value);
						}
						else if (tag.equalsIgnoreCase(TRANSFERDIRECTION))
						{
							bookingDetailsTransferChoiceEntity.setTransferDirection(value);
						}
						else if (tag.equalsIgnoreCase(TRANSFERTYPE))
						{
							bookingDetailsTransferChoiceEntity.setTransferType(value);
						}
						else if (tag.equalsIgnoreCase(VEHICLETYPE))
						{
							bookingDetailsTransferChoiceEntity.setVehicleType(value);
						}
						else if (tag.equalsIgnoreCase(JOURNEYTIME))
						{
							bookingDetailsTransferChoiceEntity.setJourneyTime(value);
						}
						else if (tag.equalsIgnoreCase(ITEMTREF))
						{
							bookingDetailsTransferChoiceEntity.setItemTRef(value);
						}

						else if (tag.equalsIgnoreCase(EXCURSIONCHOICE))
						{
							// The age-band list is attached only when the excursion closes. Bands
							// closed before this point are already in the list, which was started
							// fresh when this excursion opened.
							bookingDetailsExcursionChoiceEntity.setAlAgeBand(alBookingDetailsExcursionAgeBand);
							bookingDetailsEntity.setBookingDetailsExcursionChoiceEntity(bookingDetailsExcursionChoiceEntity);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(EXCURSIONTITLE))
						{
							bookingDetailsExcursionChoiceEntity.setTitle(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(THUMBNAILURL))
						{
							bookingDetailsExcursionChoiceEntity.setThumbnailURL(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(TRAVELDATE))
						{
							bookingDetailsExcursionChoiceEntity.setTravelDate(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(DURATION))
						{
							bookingDetailsExcursionChoiceEntity.setDuration(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(BOOKINGSTATUS))
						{
							bookingDetailsExcursionChoiceEntity.setBookingStatus(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(ONREQUESTPERIOD))
						{
							bookingDetailsExcursionChoiceEntity.setOnRequestPeriod(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(TOURGRADECODE))
						{
							bookingDetailsExcursionChoiceEntity.setTourGradeCode(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(EXCURSIONCODE))
						{
							bookingDetailsExcursionChoiceEntity.setExcursionCode(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(ITEMEREF))
						{
							bookingDetailsExcursionChoiceEntity.setItemERef(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(AGEBAND))
						{
							// The band object filled by the Id, Count and Description end tags is
							// appended here.
							alBookingDetailsExcursionAgeBand.add(ageBandChoiceEntity);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(ID))
						{
							ageBandChoiceEntity.setId(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE) && tag.equalsIgnoreCase(COUNT))
						{
							ageBandChoiceEntity.setCount(value);
						}
						else if (Parent.equalsIgnoreCase(EXCURSIONCHOICE)
								&& tag.equalsIgnoreCase(EXCURSIONDESCRIPTION))
						{
							// Any Description closed while Parent is ExcursionChoice lands on the
							// current age-band object, including one that is a direct child of
							// ExcursionChoice.
							ageBandChoiceEntity.setDescription(value);
						}

						else if (tag.equalsIgnoreCase(PRICINGINFO))
						{
							// Each closed PricingInfo adds one object to the list the entity
							// shares, so three PricingInfo elements give three entries.
							alBookingDetailsPricingInfo.add(bookingDetailsPricingInfo);
						}
						else if (tag.equalsIgnoreCase(NO))
						{
							bookingDetailsPricingInfo.setNo(value);
						}
						else if (tag.equalsIgnoreCase(ITEM))
						{

							try
							{
								// Item text is decoded the same way as HotelName: "+" becomes a
								// space, %XX escapes are decoded, and a leftover "%26" becomes
								// "&". Decoding failures keep the raw text.
								bookingDetailsPricingInfo.setItem(URLDecoder.decode(value, "UTF-8").replace("%26", "&"));
							}
							catch (UnsupportedEncodingException | IllegalArgumentException e)
							{
								bookingDetailsPricingInfo.setItem(value);

							}

						}
						else if (tag.equalsIgnoreCase(PRICE))
						{
							String strPrice = value;
							// Thousands separators are stripped before storing. For example,
							// "1,249.00" becomes "1249.00", and "99.50" is stored unchanged.
							if (value.contains(","))
							{
								strPrice = value.replace(",", "");
							}
							bookingDetailsPricingInfo.setPrice(strPrice);
						}
						else if (tag.equalsIgnoreCase(TOTAL))
						{
							// Total is stored exactly as it arrives, with no comma stripping,
							// unlike Price.
							bookingDetailsPricingInfo.setTotal(value);
						}

						else if (tag.equalsIgnoreCase(BOOKINGINFO))
						{
							// Each closed BookingInfo is appended to the shared list, which the
							// entity already references.
							alBookingDetailsBookingInfo.add(bookingDetailsBookingInfo);
						}
						else if (tag.equalsIgnoreCase(ADULTS))
						{
							// Adults can belong to a hotel or to booking info. Under any other
							// Parent the value is dropped.
							if (Parent.equalsIgnoreCase(HOTELCHOICE))
								bookingDetailsHotelChoice.setAdults(value);
							else if (Parent.equalsIgnoreCase(BOOKINGINFO))
								bookingDetailsBookingInfo.setAdults(value);
						}
						else if (tag.equalsIgnoreCase(CHILDREN))
						{
							// Children, Infants and the DOB fields have no Parent check and always
							// go to the current BookingInfo object.
							bookingDetailsBookingInfo.setChildren(value);
						}
						else if (tag.equalsIgnoreCase(INFANTS))
						{
							bookingDetailsBookingInfo.setInfants(value);
						}
						else if (tag.equalsIgnoreCase(CHILDDOB))
						{
							bookingDetailsBookingInfo.setChildDOB(value);
						}
						else if (tag.equalsIgnoreCase(INFANTDOB))
						{
							bookingDetailsBookingInfo.setInfantDOB(value);
						}

						else if (tag.equalsIgnoreCase(TOTALPRICE))
						{
							String strTotalPrice = value;
							// Same stripping as Price: "2,310.75" is stored as "2310.75" on the
							// entity.
							if (value.toString().contains(","))
							{
								strTotalPrice = value.replace(",", "");
							}
							bookingDetailsEntity.setTotalPrice(strTotalPrice);
						}
						else if (tag.equalsIgnoreCase(NAME))
						{
							// Each closed Name becomes one passenger entry in the shared name
							// list.
							alBookingDetailsName.add(bookingDetailsName);
						}
						else if (tag.equalsIgnoreCase(TITLE))
						{
							// Title reaches this branch only when the excursion branch above did
							// not claim it. It is then stored for a Name or GeneralChoice parent
							// and dropped otherwise.
							if (Parent.equalsIgnoreCase(NAME))
								bookingDetailsName.setTitle(value);
							else if (Parent.equalsIgnoreCase(GENERALCHOICE))
								bookingDetailsParkingChoice.setTitle(value);
						}
						else if (tag.equalsIgnoreCase(FIRSTNAME))
						{
							// Firstname, Surname, DOB, Meals and PaxType always write to the
							// current name object, whatever Parent is.
							bookingDetailsName.setFirstname(value);
						}
						else if (tag.equalsIgnoreCase(SURNAME))
						{
							bookingDetailsName.setSurname(value);
						}
						else if (tag.equalsIgnoreCase(DOB))
						{
							bookingDetailsName.setDOB(value);
						}
						else if (tag.equalsIgnoreCase(MEALS))
						{
							bookingDetailsName.setMeals(value);
						}
						else if (tag.equalsIgnoreCase(PAXTYPE))
						{
							bookingDetailsName.setPaxType(value);
						}

						else if (tag.equalsIgnoreCase(ERRORREPLY))
						{
							// value is copied into a final local so the runnable can use it after
							// value is reset below. Parsing continues after the dialog is posted,
							// so the method may still return an entity.
							final String error = value;
							((Activity) context).runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Builds the dialog from the custom_dialog layout with the app
									// name as title and the error text as message.
									final Dialog alertdialog = new Dialog(context);
									alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									alertdialog.setContentView(R.layout.custom_dialog);
									((TextView) alertdialog.findViewById(R.id.title)).setText(R.string.app_name);
									TextView message = (TextView) alertdialog.findViewById(R.id.message);
									message.setText(error);
									alertdialog.show();
									// The window background is made transparent after show so that
									// only the layout's own background is drawn.
									alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									TextView ok = (TextView) alertdialog.findViewById(R.id.ok);
									ok.setText(R.string.ok);
									ok.setOnClickListener(new View.OnClickListener()
									{
										public void onClick(View v)
										{
											alertdialog.dismiss();
											// Pressing OK closes the dialog, brings HomeScreen
											// back with CLEAR_TOP, which removes the activities
											// above it, and finishes the current activity.
											Intent i = new Intent(context, HomeScreen.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											((Activity) context).startActivity(i);
											((Activity) context).finish();
										}
									});
								}
							});
						}
						// value is cleared after every end tag so that a closed element's text is
						// not carried into the next end tag. Any TEXT event that follows,
						// including whitespace between tags, sets it again.
						value = "";
					}
					else if (eventType == XmlPullParser.TEXT)
					{
						// This text is what the next end tag reads, so the innermost element
						// closing right after it gets it.
						value = xpp.getText();
					}
					eventType = xpp.next();

				}

				// Returns null when the stream held no BookingResponse element, because the local
				// is created only at that start tag.
				return bookingDetailsEntity;
			}
			catch (Exception e)
			{
				// If any Exception occurs print the Stack to the LogCat
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The toast is posted to the UI thread because the parse may be running
						// off it. The method then falls through to the final null return.
						Toast.makeText(context, "Error While Getting Booking Detail", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else
		{
			((Activity) context).runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Shown when UDF.isOnline reports the device offline.
					Toast.makeText(context, "Error While Getting Booking Details", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Reached only after a caught exception or in the offline case. A successful parse returns
		// inside the try.
		return null;

	}
}
