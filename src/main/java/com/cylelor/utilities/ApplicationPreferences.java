/*
 * Saves and restores simple values and the last search form for flights, cars, hotels, parking,
 * insurance, transfers and excursions, all in one private SharedPreferences file named after the
 * app package. Each setter writes every field of its request under a fixed key and commits. The
 * matching getter builds a new request and fills each field from the same key, using a default
 * when the key is absent. Hotel rooms are turned into two strings through the static fields
 * personCount and childAge by generateRoomDetail, and rebuilt into Room objects by
 * createRoomFromRoomDetails. The generic setValue/getValue helpers use the same file, so their
 * keys share one namespace with the request keys.
 */
package com.cylelor.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cylelor.entities.CarRequest;
import com.cylelor.entities.Child;
import com.cylelor.entities.ExcursionSearchRequest;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.InsuranceRequest;
import com.cylelor.entities.ParkingRequest;
import com.cylelor.entities.Room;
import com.cylelor.entities.TransferRequest;

import java.util.ArrayList;

public class ApplicationPreferences 
{
	/**
	 * Scratch output of generateRoomDetail, shared by every caller of the class. setHotelRequest
	 * reads both fields right after filling them, so the fill and the two reads must stay
	 * together.
	 */
	static String personCount="";
	static String childAge ="";
	/**
	 * Writes one string under key and commits synchronously; the boolean that commit returns is
	 * ignored. Keys such as "from", "count" or "text" used here overwrite the same keys used by
	 * the request methods.
	 */
	public static void setValue(String key, String value, Context context) 
	{
		SharedPreferences pref = null;
		// Mode 0 is Context.MODE_PRIVATE. Every method opens the file by the package name, so all
		// of them read and write the same set of keys.
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key was never written; the three-argument overload lets the caller
	 * choose that fallback instead.
	 */
	public static String getValue(String key, Context context) 
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		String value = pref.getString(key, null);
		return value;
	}
	
	public static String getValue(String key, String defaultvalue, Context context) 
	{
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), 0);
		String value = pref.getString(key, defaultvalue);
		return value;
	}

	
	/**
	 * Stores each flight field under an unprefixed key. Putting a null string removes the key, so
	 * a null field reads back as the getter's default.
	 */
	public static void setFlightRequest(FlightRequest flightreq,Context context)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("source", flightreq.getSource());
		editor.putString("from", flightreq.getFrom());
		editor.putString("fromDesc", flightreq.getFromDesc());
		editor.putString("to", flightreq.getTo());
		editor.putString("toDesc", flightreq.getToDesc());
		editor.putString("journey", flightreq.getJourney());
		editor.putString("depDate", flightreq.getDepDate());
		editor.putString("retDate", flightreq.getRetDate());
		editor.putString("adults", flightreq.getAdults());
		editor.putString("childrens", flightreq.getChildrens());
		editor.putString("infants", flightreq.getInfants());
		editor.putString("carriers", flightreq.getCarriers());
		editor.putString("cabin", flightreq.getCabin());
		editor.putString("availability", flightreq.getAvailability());
		editor.putString("replytype", flightreq.getReplyType());
		editor.putString("directflights", flightreq.getDirectFlights());
		editor.commit();
	}
	
	/**
	 * Missing keys fall back to one adult, no children or infants, cabin "4", directflights "0"
	 * and empty strings elsewhere, so a first search starts from these values.
	 */
	public static FlightRequest getFlightRequest(Context context)
	{
		FlightRequest flightreq = new FlightRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		flightreq.setSource(pref.getString("source", ""));
		flightreq.setFrom(pref.getString("from", ""));
		flightreq.setFromDesc(pref.getString("fromDesc", ""));
		flightreq.setTo(pref.getString("to", ""));
		flightreq.setToDesc(pref.getString("toDesc", ""));
		flightreq.setJourney(pref.getString("journey", ""));
		flightreq.setDepDate(pref.getString("depDate", ""));
		flightreq.setRetDate(pref.getString("retDate", ""));
		flightreq.setAdults(pref.getString("adults","1"));
		flightreq.setChildrens(pref.getString("childrens","0"));
		flightreq.setInfants(pref.getString("infants", "0"));
		flightreq.setCarriers(pref.getString("carriers", ""));
		flightreq.setCabin(pref.getString("cabin", "4"));
		flightreq.setAvailability(pref.getString("availability", ""));
		flightreq.setReplyType(pref.getString("replytype", ""));
		flightreq.setDirectFlights(pref.getString("directflights", "0"));
		return flightreq;
	}
	
	/**
	 * Car keys carry their own names ("carsource", "pickupcity") so they do not clash with the
	 * flight "source" key or the parking-prefixed keys.
	 */
	public static void setCarRequest(CarRequest carreq,Context context)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("carsource", carreq.getSource());
		editor.putString("pickupcity", carreq.getPickupCity());
		editor.putString("dropoffcity", carreq.getDropoffCity());
		editor.putString("pickuplocation", carreq.getPickupLocation());
		editor.putString("dropofflocation", carreq.getDropoffLocation());
		editor.putString("cartype", carreq.getCarType());
		editor.putString("pickupdate", carreq.getPickupDate());
		editor.putString("pickuptime", carreq.getPickupTime());
		editor.putString("dropoffdate", carreq.getDropoffDate());
		editor.putString("dropofftime", carreq.getDropoffTime());
		editor.putString("driverage", carreq.getDriverAge());
		editor.putString("citizenship", carreq.getCitizenShip());
		editor.putString("ipaddress", carreq.getIpAddress());
		editor.commit();
	}
	
	public static CarRequest getCarRequest(Context context)
	{
		CarRequest carreq = new CarRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		carreq.setSource(pref.getString("carsource", ""));
		carreq.setPickupCity(pref.getString("pickupcity", ""));
		carreq.setDropoffCity(pref.getString("dropoffcity", ""));
		carreq.setPickupLocation(pref.getString("pickuplocation", ""));
		carreq.setDropoffLocation(pref.getString("dropofflocation", ""));
		carreq.setCarType(pref.getString("cartype", ""));
		carreq.setPickupDate(pref.getString("pickupdate", ""));
		carreq.setPickupTime(pref.getString("pickuptime", ""));
		carreq.setDropoffDate(pref.getString("dropoffdate", ""));
		carreq.setDropoffTime(pref.getString("dropofftime", ""));
		// Driver age falls back to "30" when none was saved.
		carreq.setDriverAge(pref.getString("driverage", "30"));
		carreq.setCitizenShip(pref.getString("citizenship", ""));
		carreq.setIpAddress(pref.getString("ipaddress",""));
		return carreq;
	}
	
	/**
	 * Clears the shared scratch strings before generateRoomDetail rebuilds them.
	 */
	public static void setHotelRequest(HotelRequest hotelreq,Context context)
	{
		 personCount="";
		 childAge="";
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("hotelsource", hotelreq.getSource());
		editor.putString("locType", hotelreq.getLocType());
		editor.putString("location", hotelreq.getLocationCode());
		editor.putString("description", hotelreq.getDescription());
		editor.putString("longitude", hotelreq.getLongitude());
		editor.putString("latitude", hotelreq.getLatitude());
		editor.putString("radius", hotelreq.getRadius());
		editor.putString("radiusUnit", hotelreq.getRadiusUnit());
		editor.putString("arrival", hotelreq.getArrival());
		editor.putString("depart", hotelreq.getDepart());
		editor.putString("starRating", hotelreq.getStarRating());
		editor.putString("singleRate", hotelreq.getSingleRate());
		editor.putString("compact", hotelreq.getCompact());
		editor.putString("count", hotelreq.getCount());
		// Must run before the "roomDetail" and "childAge" writes below, because those writes read
		// the static fields this call fills. Only the first four rooms are written into either
		// string.
		generateRoomDetail(hotelreq.getRooms());
		// The room count is stored apart from the four-slot detail string, so the reader knows how
		// many slots to turn back into rooms.
		editor.putString("rooms", hotelreq.getRooms().size()+"");
		editor.putString("roomDetail", personCount);
		editor.putString("childAge", childAge);
		editor.commit();
	}
	
	/**
	 * personCount and childAge are set on hotelreq before createRoomFromRoomDetails runs, because
	 * that method reads them back from hotelreq. With nothing saved, the defaults give a room
	 * count of "1" and slot "1,0", which is one room with one adult and no children.
	 */
	public static HotelRequest getHotelRequest(Context context)
	{
		HotelRequest hotelreq = new HotelRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		hotelreq.setSource(pref.getString("hotelsource", ""));
		hotelreq.setLocType(pref.getString("locType", ""));
		// Unlike the other hotel fields, the location code falls back to null rather than an empty
		// string.
		hotelreq.setLocationCode(pref.getString("location",null));
		hotelreq.setDescription(pref.getString("description", ""));
		hotelreq.setLongitude(pref.getString("longitude", ""));
		hotelreq.setLatitude(pref.getString("latitude", ""));
		hotelreq.setRadius(pref.getString("radius", ""));
		hotelreq.setRadiusUnit(pref.getString("radiusUnit", ""));
		hotelreq.setArrival(pref.getString("arrival", ""));
		hotelreq.setDepart(pref.getString("depart", ""));
		hotelreq.setStarRating(pref.getString("starRating", ""));
		hotelreq.setSingleRate(pref.getString("singleRate", ""));
		hotelreq.setCompact(pref.getString("compact", ""));
		hotelreq.setCount(pref.getString("count", ""));
		// The default follows the writer's layout: four "adults,children" slots joined by "~",
		// with ten child ages after it.
		hotelreq.setPersonCount(pref.getString("roomDetail","1,0~0,0~0,0~0,0"));
		hotelreq.setChildAge(pref.getString("childAge", "0,0,0,0,0,0,0,0,0,0"));
		hotelreq.setRooms(createRoomFromRoomDetails(hotelreq, pref.getString("rooms", "1")));
		return hotelreq;
	}
	
	
	/**
	 * Parking keys are prefixed "parking" so they stay apart from the car request's pickup and
	 * drop-off keys.
	 */
	public static void setParkingRequest(ParkingRequest parkingreq,Context context)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("parkingcarsource", parkingreq.getSource());
		editor.putString("parkingpickupcity", parkingreq.getPickupCity());
		editor.putString("parkingpickuplocation", parkingreq.getPickupLocation());
		editor.putString("parkingpickupdate", parkingreq.getPickupDate());
		editor.putString("parkingpickuptime", parkingreq.getPickupTime());
		editor.putString("parkingdropoffdate", parkingreq.getDropoffDate());
		editor.putString("parkingdropofftime", parkingreq.getDropoffTime());
		editor.putString("parkingipaddress", parkingreq.getIpAddress());
		editor.commit();
	}
	
	public static ParkingRequest getParkingRequest(Context context)
	{
		ParkingRequest parkingreq = new ParkingRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		parkingreq.setSource(pref.getString("parkingcarsource", ""));
		parkingreq.setPickupCity(pref.getString("parkingpickupcity", ""));
		parkingreq.setPickupLocation(pref.getString("parkingpickuplocation", ""));
		parkingreq.setPickupDate(pref.getString("parkingpickupdate", ""));
		parkingreq.setPickupTime(pref.getString("parkingpickuptime", ""));
		parkingreq.setDropoffDate(pref.getString("parkingdropoffdate", ""));
		parkingreq.setDropoffTime(pref.getString("parkingdropofftime", ""));
		parkingreq.setIpAddress(pref.getString("parkingipaddress",""));
		return parkingreq;
	}
	
	
	/**
	 * The traveller count falls back to "1" and the country name to null; the other fields fall
	 * back to empty strings.
	 */
	public static InsuranceRequest getInsuranceRequest(Context context)
	{
		InsuranceRequest insuranceReq = new InsuranceRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		insuranceReq.setSource(pref.getString("insurancesource", ""));
		insuranceReq.setRegion(pref.getString("region", ""));
		insuranceReq.setCountryname(pref.getString("countryname",null));
		insuranceReq.setFromdate(pref.getString("fromdate", ""));
		insuranceReq.setTodate(pref.getString("todate", ""));
		insuranceReq.setTraveller(pref.getString("traveller", "1"));
		return insuranceReq;
	}

	public static void setInsuranceRequest(InsuranceRequest insuranceReq, Context context) {
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("insurancesource", insuranceReq.getSource());
		editor.putString("region", insuranceReq.getRegion());
		editor.putString("countryname", insuranceReq.getCountryname());
		editor.putString("fromdate", insuranceReq.getFromdate());
		editor.putString("todate", insuranceReq.getTodate());
		editor.putString("traveller", insuranceReq.getTraveller());
		editor.commit();		
	}
	
	/**
	 * Transfer keys are prefixed "transfer" so they stay apart from the flight passenger keys
	 * "adults", "childrens" and "infants".
	 */
	public static void setTransferRequest(TransferRequest transferreq,Context context)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("transfersource", transferreq.getSource());
		editor.putString("transferpickupairportcode", transferreq.getPickupAirportCode());
		editor.putString("transferpickupairport", transferreq.getPickupAirport());
		editor.putString("transferdropofflocationcode", transferreq.getDropoffLocationCode());
		editor.putString("transferdropofflocation", transferreq.getDropoffLocation());
		editor.putString("transfertype", transferreq.getType());
		editor.putString("transferarrivaldate", transferreq.getArrivalDate());
		editor.putString("transferarrivaltime", transferreq.getArrivalTime());
		editor.putString("transferdeparturedate", transferreq.getDepartureDate());
		editor.putString("transferdeparturetime", transferreq.getDepartureTime());
		editor.putString("transferadults", transferreq.getAdults());
		editor.putString("transferchildren", transferreq.getChildren());
		editor.putString("transferinfants", transferreq.getInfants());
		editor.commit();
	}
	
	public static TransferRequest getTransferRequest(Context context)
	{
		TransferRequest transferreq = new TransferRequest();
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		transferreq.setSource(pref.getString("transfersource", ""));
		transferreq.setPickupAirportCode(pref.getString("transferpickupairportcode", ""));
		transferreq.setPickupAirport(pref.getString("transferpickupairport", ""));
		transferreq.setDropoffLocationCode(pref.getString("transferdropofflocationcode", ""));
		transferreq.setDropoffLocation(pref.getString("transferdropofflocation", ""));
		// Missing keys give type "R", one adult, and no children or infants.
		transferreq.setType(pref.getString("transfertype", "R"));
		transferreq.setArrivalDate(pref.getString("transferarrivaldate", ""));
		transferreq.setArrivalTime(pref.getString("transferarrivaltime", ""));
		transferreq.setDepartureDate(pref.getString("transferdeparturedate", ""));
		transferreq.setDepartureTime(pref.getString("transferdeparturetime", ""));
		transferreq.setAdults(pref.getString("transferadults", "1"));
		transferreq.setChildren(pref.getString("transferchildren", "0"));
		transferreq.setInfants(pref.getString("transferinfants", "0"));
		return transferreq;
	}
	
	/**
	 * Read back by getFreeTextSearchRequest. The destination name goes under "text" and the
	 * destination type under "searchtype", and typeorder is the only value stored as an int.
	 */
	public static void setExcursionSearchRequest(ExcursionSearchRequest excursionsearchreq,Context context)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("excursionsource", excursionsearchreq.getSource());
		editor.putString("destinationid", excursionsearchreq.getDestinationId());
		editor.putString("catid", excursionsearchreq.getCatId());
		editor.putString("subcatid", excursionsearchreq.getSubCatId());
		editor.putString("currencycode", excursionsearchreq.getCurrencyCode());
		editor.putString("itemref", excursionsearchreq.getItemRef());
		editor.putString("excursioncode", excursionsearchreq.getExcursionCode());
		editor.putString("text", excursionsearchreq.getDestinationName());
		editor.putString("parentid", excursionsearchreq.getParentId());
		editor.putString("searchtype", excursionsearchreq.getDestinationType());
		editor.putInt("typeorder",excursionsearchreq.getTypeOrder());
		editor.commit();
	}

	
	public static ExcursionSearchRequest getFreeTextSearchRequest(Context context) {
		ExcursionSearchRequest search = new ExcursionSearchRequest(); 
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(context.getPackageName(), 0);
		search.setSource(pref.getString("excursionsource", ""));
		search.setDestinationName(pref.getString("text",""));
		// The destination id falls back to null rather than an empty string.
		search.setDestinationId(pref.getString("destinationid", null));
		search.setCatId(pref.getString("catid", ""));
		search.setSubCatId(pref.getString("subcatid", ""));
		search.setCurrencyCode(pref.getString("currencycode", ""));
		search.setItemRef(pref.getString("itemref", ""));
		search.setExcursionCode(pref.getString("excursioncode", ""));
		search.setDestinationType(pref.getString("searchtype",""));
		search.setParentId(pref.getString("parentid",""));
		// typeorder was written with putInt, so it must be read with getInt; reading it as a
		// string would throw ClassCastException. It falls back to 0.
		search.setTypeOrder(pref.getInt("typeorder", 0));
		return search;
	}
	
	 /**
	  * Boolean overload of setValue. It is read back with getBooleanValue, which returns false for
	  * a missing key, so a missing key and a stored false look the same.
	  */
	 public static void setValue(String key, boolean value, Context context) {
			SharedPreferences pref = null;
			pref = context.getSharedPreferences(context.getPackageName(), 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	 
	 public static boolean getBooleanValue(String key, Context context) {
			SharedPreferences pref = null;
			pref = context.getSharedPreferences(context.getPackageName(), 0);
			boolean value = pref.getBoolean(key, false);
			return value;
		}
	 
	 
	 /**
	  * Read back with getIntValue, which returns 0 for a missing key, so a stored 0 and a missing
	  * key look the same.
	  */
	 public static void setIntValue(String key, int value, Context context) 
		{
			SharedPreferences pref = null;
			pref = context.getSharedPreferences(context.getPackageName(), 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	 
	 public static int getIntValue(String key, Context context) {
			SharedPreferences pref = null;
			pref = context.getSharedPreferences(context.getPackageName(), 0);
			int value = pref.getInt(key, 0);
			return value;
		}
	 
	 /**
	  * Removes the key whatever its type; after that, the getters return their defaults.
	  */
	 public static void removeValue(String key, Context context) {
			SharedPreferences pref = null;
			pref = context.getSharedPreferences(context.getPackageName(), 0);
			SharedPreferences.Editor edit = pref.edit();
			edit.remove(key);
			edit.commit();
		}
	 
	 // Builds "adults,children~..." for four rooms and a comma list of at least ten child ages
	 public static void generateRoomDetail(ArrayList<Room> rooms)
	 {
		 personCount="";
		 childAge="";
		 int j = 0;
		 // Always writes exactly four slots joined by "~", using a new Room() for any slot beyond
		 // the list. For example, one room with 2 adults and children aged 5 and 7 gives "2,2~",
		 // followed by three slots from empty rooms.
		 for(int i=0;i<4;i++)
		 {
			 Room room = null;
			 if(rooms.size() > i)
				 room = rooms.get(i);
			 else
				 room = new Room();
			 
			 personCount+=room.getAdult()+",";
			 // A null child list counts as "0" children.
			 personCount+=room.getChild()!=null ? room.getChild().size() : "0";
			 if(i!=3)
				 personCount+="~";
			  // Ages are added in room order, each followed by a comma, so one flat list spans all
			  // rooms. createRoomFromRoomDetails relies on this same order to give ages back to
			  // each room.
			  j = room.getChild()!=null ? room.getChild().size() : 0;
			 for(int k=0;k<j;k++)
			 {
				 Child childage = room.getChild().get(k);
				 childAge+=childage.getChildAge()+",";
			 }
		 }
		 // Drops the trailing comma, so "5,7," becomes "5,7".
		 if(childAge.length() > 0)
			 childAge = childAge.substring(0, childAge.length()-1);
		 
		 String ages[] = childAge.split(",");
		 Log.i("AgesLength", "::"+ages.length);
		 // Adds ",0" until there are ten entries. "5,7" splits into 2 parts, so 8 pairs are added,
		 // giving "5,7,0,0,0,0,0,0,0,0". With ten or more ages the loop does not run.
		 for(int i=0;i<10-ages.length;i++)
		 {
			 if(ages.length < 1)
			 {
				 if(i == 0)
					 childAge+="0";
			 }
			 childAge+=",0";
		 }
	 }
	 
	 /**
	  * Rebuilds rCount rooms from the "~"-separated slots. Integer.parseInt throws
	  * NumberFormatException if the count, an adult or child number, or an age is not numeric.
	  */
	 public static ArrayList<Room> createRoomFromRoomDetails(HotelRequest hotelReq,String roomCount)
	 {
		 Log.i("roomCount", "::"+roomCount);
		 ArrayList<Room>  rooms = new ArrayList<Room>();
		 int rCount = Integer.parseInt(roomCount);
		 String persons[] = hotelReq.getPersonCount().split("~");
		  Log.i("persons", "::"+persons);
		 String childAge[] = hotelReq.getChildAge().split(",");
		 Log.i("childAges", "::"+childAge);
		 // incr is a single cursor through the flat age list, shared by all rooms, so each room
		 // takes the next childCount ages. For example, slots "2,1~1,2" with ages "4,6,9,..." give
		 // room 1 a child aged 4 (number 1) and room 2 children aged 6 and 9 (numbers 2 and 3).
		 int incr = 0;
		 for(int i=0;i<rCount;i++)
		 {
			// Each slot is "adults,children"; the second number decides how many ages this room
			// takes.
			String personArray[]= persons[i].split(",");
			String adults = personArray[0];
			String childs = personArray[1];
			Room room = new Room();
			room.setAdult(Integer.parseInt(adults));
			int childCount = Integer.parseInt(childs);
			ArrayList<Child> childArrayList = new ArrayList<Child>();
			for(int j=0;j<childCount;j++)
			{
				Child child = new Child();
				child.setChildAge(Integer.parseInt(childAge[incr]));
				// Child numbers run across all rooms, not from 1 in each room.
				child.setChildNumber(incr+1);
				childArrayList.add(child);
				incr++;
			}
			room.setChild(childArrayList);
			// Room numbers start at 1 in list order.
			room.setRoomNumber(i + 1);
			rooms.add(room);
		 }
		 return rooms;
	 }

}
