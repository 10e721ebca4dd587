/*
 * Parses a shopping-basket XML reply into a FlightDetailEntity. The entity holds an item count,
 * hold status and total price, plus three lists: legs as BookingDetailsFlightChoice, PricingInfo
 * rows and BookingInfo rows. One pull-parser loop opens a new object at each Leg, PricingInfo or
 * BookingInfo start tag and fills it from leaf end tags with the last text read. It adds that
 * object to its list when the element closes, and attaches all three lists to the entity at the
 * ShoppingBasketReply end tag. State lives in public static fields that still hold the last
 * parse's objects after the call. Failures and the offline case post a Toast, finish the calling
 * Activity and return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.BookingInfo;
import com.cylelor.entities.BookingDetailsFlightChoice;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLFlightDetailParser {
	
	
    /**
     * Tag names are matched with equalsIgnoreCase against each start and end tag name.
     */
    public static String REPLY="Reply";
    public static String SHOPPINGBASKETREPLY="ShoppingBasketReply";
    public static String ITEMCOUNT="ItemCount";
    public static String HOLDSTATUS="HoldStatus";
    
    public static String FLIGHTCHOICE="FlightChoice";
    public static String LEG="Leg";
    public static String FROM="From";
    public static String TO="To";
    public static String DEPDATE="DepDate";
    public static String DEPTIME="DepTime";
    public static String ARRDATE="ArrDate";
    public static String ARRTIME="ArrTime";
    public static String CARRIER="Carrier";
    public static String FLTNO="FltNo";
    public static String DEPTERMINAL="DepTerminal";
    public static String ARRTERMINAL="ArrTerminal";
    public static String MEALCODE="MealCode";
    public static String EQUIP="Equip";
    public static String MILES="Miles";
    public static String TIME="Time";
    public static String ITEMFREF="ItemFRef";
    public static String GROUNDTIME="GroundTime";
    public static String LEGTYPE="LegType";
    public static String CABIN="Cabin";
    public static String SEATS="Seats";
    public static String CLASS="Class";
    
    
    public static String PRICINGINFO="PricingInfo";
    public static String NO="No";
    public static String ITEM="Item";
    public static String PRICE="Price";
    public static String TOTAL="Total";
    
    public static String BOOKINGINFO="BookingInfo";
    public static String ADULTS="Adults";
    public static String CHILDREN="Children";
    public static String INFANTS="Infants";
    public static String CHILDDOB="ChildDOB";
    public static String INFANTDOB="InfantDOB";
    
    public static String TOTALPRICE="TotalPrice";
    
	
	/**
	 * Shared working state: the entity and lists are replaced at each ShoppingBasketReply start
	 * tag, and each Leg, PricingInfo or BookingInfo start tag replaces the matching current
	 * object, so entries added to a list are distinct objects.
	 */
	public static FlightDetailEntity flightDetailEntity=new FlightDetailEntity();
	public static ArrayList<BookingDetailsFlightChoice> detailLegs=new ArrayList<BookingDetailsFlightChoice>();
	public static BookingDetailsFlightChoice detailLeg=new BookingDetailsFlightChoice();
	
	public static ArrayList<PricingInfo> pricingInfos=new ArrayList<PricingInfo>();
	public static PricingInfo pricingInfo=new PricingInfo();
	
	public static ArrayList<BookingInfo> bookingInfos=new ArrayList<BookingInfo>();
	public static BookingInfo bookingInfo=new BookingInfo();
	
	/**
	 * Reads the whole stream on the calling thread; all UI calls go through runOnUiThread, which
	 * also works when this runs on a background thread.
	 */
	public static FlightDetailEntity parseFlightDetail(
			InputStream inputStream,final Context context) {
		
		
		
		String KEY = null;
		 String VALUE = null;
		 
		 // The entity is cleared here and the entity and lists are made at a ShoppingBasketReply
		 // start tag, so a reply without that element returns null.
		 flightDetailEntity = null;
		 // The context must be an Activity, because every UI path below casts it in order to show
		 // a Toast and finish it.
		 if(UDF.isOnline(context)) {
		 
		try {
			if (inputStream == null) {

				throw new IOException("Inputstream is NULL from server");
			}
			
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			XmlPullParserFactory factory;
			XmlPullParser xpp;
			if (inputreader != null) {
				
				
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);

				xpp = factory.newPullParser();
				xpp.setInput(inputreader);

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if (eventType == XmlPullParser.START_TAG) 
					{
						KEY = xpp.getName();

						// Only container tags create objects; every start tag clears VALUE, so an
						// empty leaf element yields "" instead of earlier text.
						if (KEY.equalsIgnoreCase(SHOPPINGBASKETREPLY)) 
						{
							
							flightDetailEntity=new FlightDetailEntity();
							detailLegs=new ArrayList<BookingDetailsFlightChoice>();
							pricingInfos=new ArrayList<PricingInfo>();
							bookingInfos=new ArrayList<BookingInfo>();
						} 
						
					else if(KEY.equalsIgnoreCase(LEG)) 
					{
						
						detailLeg=new BookingDetailsFlightChoice();
					}
					else if(KEY.equalsIgnoreCase(PRICINGINFO)) 
					{
						
						
						pricingInfo=new PricingInfo();
					}
					else if(KEY.equalsIgnoreCase(BOOKINGINFO)) 
					{
						
						bookingInfo=new BookingInfo();
						
					}
						VALUE = "";
					} 
					
					else if (eventType == XmlPullParser.END_TAG) 
					{
						// For leaf elements VALUE is now that element's text, since start and end
						// tags both reset it and only TEXT events set it.
						KEY = xpp.getName();
						
						
						if (KEY.equalsIgnoreCase(ITEMCOUNT)) 
						{
							// ItemCount is the only field converted to a number; an empty or
							// non-numeric value throws NumberFormatException, which the catch
							// block turns into the "No Detail Found" path and a null result.
							flightDetailEntity.setItemCount(Integer.parseInt(VALUE));
							
						}
						else if (KEY.equalsIgnoreCase(HOLDSTATUS)) 
						{
							flightDetailEntity.setHoldStatus(VALUE);
							
						}
						else if(KEY.equalsIgnoreCase(FROM)) 
						{
							
							// Leg fields are stored as received strings into the most recently
							// opened leg; no date, time, terminal or mileage conversion is done
							// here.
							detailLeg.setFrom(VALUE);
						
						
						}
						else if(KEY.equalsIgnoreCase(TO)) 
						{
							detailLeg.setTo(VALUE);
							
						
						
						}
						else if(KEY.equalsIgnoreCase(DEPDATE)) 
						{
							
							detailLeg.setDepDate(VALUE);
							
						
						
						}
						else if(KEY.equalsIgnoreCase(DEPTIME)) 
						{
							
							detailLeg.setDepTime(VALUE);
							
						}
						else if(KEY.equalsIgnoreCase(ARRDATE)) 
						{
							detailLeg.setArrDate(VALUE);
							
						
						
						}
						else if(KEY.equalsIgnoreCase(ARRTIME)) 
						{
							detailLeg.setArrTime(VALUE);
							
							
						}
						else if(KEY.equalsIgnoreCase(CARRIER)) 
						{
							detailLeg.setCarrier(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(FLTNO)) 
						{
							detailLeg.setFltNo(VALUE);
							
						
						
						}
						else if(KEY.equalsIgnoreCase(DEPTERMINAL)) 
						{
							detailLeg.setDepTerminal(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(ARRTERMINAL)) 
						{
							detailLeg.setArrTerminal(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(MEALCODE)) 
						{
							detailLeg.setMealCode(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(EQUIP)) 
						{
							detailLeg.setEquip(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(MILES)) 
						{
							detailLeg.setMiles(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(TIME)) 
						{
							detailLeg.setTime(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(ITEMFREF)) 
						{
							detailLeg.setItemFRef(VALUE);
							
						
						}
						else if(KEY.equalsIgnoreCase(GROUNDTIME)) 
						{
							detailLeg.setGroundTime(VALUE);
							
						}
						else if(KEY.equalsIgnoreCase(LEGTYPE)) 
						{
							detailLeg.setLegType(VALUE);
							
						}
						else if(KEY.equalsIgnoreCase(CABIN)) 
						{
							detailLeg.setCabin(VALUE);
							
						
						
						}
						else if(KEY.equalsIgnoreCase(SEATS)) 
						{

							detailLeg.setSeats(VALUE);

							
						
						
						}
						else if(KEY.equalsIgnoreCase(CLASS)) 
						{
							detailLeg.setLegClass(VALUE);
							
						
						
						}
						else if (KEY.equalsIgnoreCase(LEG)) {
							// A leg is added only when its Leg element closes, so the list keeps
							// legs in document order.
							detailLegs.add(detailLeg);
						}
						else if (KEY.equalsIgnoreCase(NO)) {
							pricingInfo.setNo(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(ITEM)) {
							pricingInfo.setItem(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(PRICE)) {
							
							// Commas are removed, e.g. "2,499.99" becomes "2499.99"; Total, by
							// contrast, is stored exactly as received.
							String strPrice=VALUE;
							if(VALUE.contains(","))
								strPrice=VALUE.replace(",", "");
							pricingInfo.setPrice(strPrice);
							
						}
						else if (KEY.equalsIgnoreCase(TOTAL)) {
							pricingInfo.setTotal(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(PRICINGINFO)) {
							pricingInfos.add(pricingInfo);
							
						}
						
						
						
						else if (KEY.equalsIgnoreCase(ADULTS)) {
							// Passenger counts and dates of birth are kept as strings; no numeric
							// or date parsing happens here.
							bookingInfo.setAdults(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(CHILDREN)) {
							bookingInfo.setChildren(VALUE);;
							
						}
						else if (KEY.equalsIgnoreCase(INFANTS)) {
							bookingInfo.setInfants(VALUE);;
							
						}
						else if (KEY.equalsIgnoreCase(CHILDDOB)) {
							bookingInfo.setChildDOB(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(INFANTDOB)) {
							bookingInfo.setInfantDOB(VALUE);
							
						}
						else if (KEY.equalsIgnoreCase(BOOKINGINFO)) {
							bookingInfos.add(bookingInfo);
							
						}
						
						
						else if (KEY.equalsIgnoreCase(TOTALPRICE)) {
							
							// Same comma stripping as Price, e.g. "1,050" becomes "1050", stored
							// on the entity itself rather than on a pricing row.
							String strTotalPrice=VALUE;
							if(VALUE.contains(","))
								strTotalPrice=VALUE.replace(",", "");
							flightDetailEntity.setTotalPrice(strTotalPrice);
						}
						
						else if(KEY.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
							// The three lists built during the reply are handed to the entity only
							// when the ShoppingBasketReply element closes.
							flightDetailEntity.setDetailLegs(detailLegs);
							flightDetailEntity.setPricingInfos(pricingInfos);
							flightDetailEntity.setBookingInfos(bookingInfos);
							
						}

						VALUE = "";
					}
					else if (eventType == XmlPullParser.TEXT) {
						VALUE = xpp.getText();
					}

					// Whitespace between elements arrives as TEXT and only overwrites VALUE, which
					// container end tags ignore.
					eventType = xpp.next();

				
				}
			
	}
			return flightDetailEntity;
		}
		  
		catch (Exception e) {
			// Any exception lands here, including a null stream, a parse error, a bad ItemCount or
			// a field set while flightDetailEntity is still null; a Toast is shown, the Activity
			// is finished on the UI thread and null is returned below.
			e.printStackTrace();
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, "No Detail Found", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}
			});
		}
		 }
		 else {
			 ((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// In the offline case the connection message from resources is shown and
						// the Activity is finished, while the method returns null.
						Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}
				});
		 } 
		  return null;
	}

}
