/*
 * Parses a hotel-detail XML reply from an InputStream into one HotelDetailEntity with its rooms,
 * where each room carries bed and smoking option lists. parseHotelDetail walks the pull-parser
 * events once. A start tag of a container element creates a fresh object in a static field, the
 * text of each leaf element is buffered, and the leaf's end tag copies that text into whichever
 * object is current. End tags of containers attach the finished child to its parent. State lives
 * in public static fields shared by every call, and the method returns null, after posting a
 * toast, when offline or on any exception.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.BedOption;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.RoomDetail;
import com.cylelor.entities.SmokingOption;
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

public class XMLHotelDetailParser {

	/**
	 * Element names as they appear in the reply. Matching uses equalsIgnoreCase on the whole name,
	 * so "rooms" also matches ROOMS, while ROOM and ROOMS stay distinct.
	 */
	public static String REPLY = "Reply",
			HOTELOPTION = "HotelOption",
			REF = "ref",
			HOTELNAME = "HotelName",
			RATING = "Rating",
			TRIPADVISOR = "TripAdvisor",
			CHECKIN = "CheckIn",
			LONGITUDE = "Longitude",
			LATITUDE = "Latitude",
			DISTANCE = "Distance",
			IMAGE = "Image",
			ROOMS = "Rooms",
			ROOMCODE = "RoomCode",
			ROOM = "Room",
			NONREFUNDABLE = "NonRefundable",
			MEAL = "Meal",
			PRICE = "Price",
			ITEMREF = "ItemRef",
			SMOKINGOPTIONS = "SmokingOptions",
			SMOKINGOPTION = "SmokingOption", 
			BEDOPTIONS = "BedOptions",
			BEDOPTION = "BedOption",
			BEDCODE = "BedCode",
			BEDTYPE = "BedType",
			ERRORREPLY="ErrorReply";
	
    /**
     * Object being filled, and the value returned on success. It is replaced at parse start and at
     * each HotelOption start tag, so a reply with several HotelOption elements returns only the
     * last one.
     */
    public static HotelDetailEntity hotelDetailEntities = new HotelDetailEntity();
    /**
     * Rooms of the current hotel. A RoomDetail is appended at each Rooms end tag, and the list is
     * handed to the hotel at the HotelOption end tag.
     */
    public static ArrayList<RoomDetail> rooms = new ArrayList<RoomDetail>();
    /**
     * Room being filled between a Rooms start tag and its end tag. It is not reset at parse start,
     * only on a Rooms start tag.
     */
    public static RoomDetail roomDetail = new RoomDetail();
    /**
     * A new item is created on each BedOption or SmokingOption start tag and added to its list on
     * the matching end tag. The list is attached to roomDetail when BedOptions or SmokingOptions
     * closes.
     */
    public static ArrayList<BedOption> bedOptions=new ArrayList<BedOption>();
    public static ArrayList<SmokingOption> smokingOptions=new ArrayList<SmokingOption>();
    public static BedOption bedOption=new BedOption();
    public static SmokingOption smokingOption=new SmokingOption();

	@SuppressWarnings("unused") 
	public static HotelDetailEntity parseHotelDetail( InputStream is ,final Context context) {
		if(UDF.isOnline(context))
		{
		try {
			if (is != null) {

				// converting the event response to reader object
				final InputStreamReader inputreader = new InputStreamReader(is);

				if (inputreader != null) {
				
		            //XPP stuff
	                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
	                xppf.setNamespaceAware(true);// optional  
	                XmlPullParser xpp = xppf.newPullParser();
	                //Set Input as is
	                xpp.setInput(inputreader);

		            // getting the first event  
		            int event = xpp.getEventType();
		            String VALUE = null; 
					String KEY = null;
					// Reset here so that a reply without a HotelOption element returns an empty
					// entity, not one left over from an earlier call.
					hotelDetailEntities = new HotelDetailEntity();
					rooms = new ArrayList<RoomDetail>();
		
		            // loop until the event is end of the document
		            while (event != xpp.END_DOCUMENT)
		            {
		
		                // getting the name of the starting tag
		                if (event == xpp.START_TAG)
		                	{
		                		// With namespace awareness on, getName gives the local name, so a
		                		// prefixed tag such as ns:Rooms still matches ROOMS.
		                		KEY = xpp.getName();
		                		// The buffer is cleared on every start tag and again after every
		                		// end tag. This way an empty leaf such as <Meal/> stores ""
		                		// instead of text from an earlier element.
		                		VALUE = "";
		
		                		// a new container tag starts a fresh object or list
		                		if (KEY.equalsIgnoreCase(HOTELOPTION)) 
		                		{
		                			hotelDetailEntities = new HotelDetailEntity();
		                			rooms = new ArrayList<RoomDetail>();
		                		}
		                		
		                		else if (KEY.equalsIgnoreCase(ROOMS)) 
		                		{
		                			roomDetail = new RoomDetail();
		                		}
		                		else if (KEY.equalsIgnoreCase(SMOKINGOPTIONS)) 
		                		{
		                			smokingOptions = new ArrayList<SmokingOption>();
		                		}
		                		else if (KEY.equalsIgnoreCase(BEDOPTIONS)) 
		                		{
		                			bedOptions = new ArrayList<BedOption>();
		                		}
		                		else if (KEY.equalsIgnoreCase(BEDOPTION)) 
		                		{
		                			bedOption = new BedOption();
		                		}
		                		else if (KEY.equalsIgnoreCase(SMOKINGOPTION)) 
		                		{
		                			smokingOption = new SmokingOption();
		                		}
		                }
		                // on an ending tag store the collected text in the current object
		                else if (event == xpp.END_TAG)
		                	{
		                		KEY = xpp.getName();
		                		
		                		if (KEY.equalsIgnoreCase(REF))
			                	{
		                			hotelDetailEntities.setRef(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(HOTELNAME))
			                	{
		                			try {
										// URL-decodes the name, which also turns '+' into a space.
										// Any literal "%26" left after decoding becomes "&", e.g.
										// "A%2526B" decodes to "A%26B" and is stored as "A&B". If
										// UTF-8 is unsupported or the text is not valid URL encoding,
										// the raw text is kept.
										hotelDetailEntities.setHotelName(URLDecoder.decode(VALUE, "UTF-8").replace("%26", "&"));
									} catch (UnsupportedEncodingException e) {
										hotelDetailEntities.setHotelName(VALUE);
									} catch (IllegalArgumentException e) {
										hotelDetailEntities.setHotelName(VALUE);
									}
			                	}
		                		 else if (KEY.equalsIgnoreCase(RATING))
			                	{
			                		hotelDetailEntities.setRating(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(TRIPADVISOR))
			                	{
		                			hotelDetailEntities.setTripAdvisor(VALUE);
		                		}
		                		 else if (KEY.equalsIgnoreCase(CHECKIN))
			                	{
		                			hotelDetailEntities.setCheckIn(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(LONGITUDE))
			                	{
		                			hotelDetailEntities.setLongitude(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(LATITUDE))
			                	{
		                			hotelDetailEntities.setLatitude(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(DISTANCE))
			                	{
			                		hotelDetailEntities.setDistance(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(IMAGE))
			                	{
			                		hotelDetailEntities.setImage(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ROOMCODE))
			                	{
		                			roomDetail.setRoomCode(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(NONREFUNDABLE))
			                	{
		                			roomDetail.setNonRefundable(VALUE);
			                	}else if (KEY.equalsIgnoreCase(ROOM))
			                	{
		                			roomDetail.setRoom(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(MEAL))
			                	{
		                			roomDetail.setMeal(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(PRICE))
			                	{
		                			// Thousands separators are dropped, e.g. "1,250.00" becomes
		                			// "1250.00".
		                			String strPrice=VALUE;
		                			if(VALUE.contains(","))
		                				strPrice=VALUE.replace(",", ""); 
		                			roomDetail.setPrice(strPrice);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ITEMREF))
			                	{
		                			roomDetail.setItemRef(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(SMOKINGOPTION))
			                	{
		                			smokingOption.setSmokingFlag(VALUE);
		                			// The current SmokingOption is added when its tag closes. The
		                			// next SmokingOption start tag creates a new object, so
		                			// entries in the list are separate objects.
		                			smokingOptions.add(smokingOption);
			                	}
		                		 else if (KEY.equalsIgnoreCase(SMOKINGOPTIONS))
			                	{
		                			roomDetail.setSmokingOptions(smokingOptions);
			                	}
		                		 else if (KEY.equalsIgnoreCase(BEDCODE))
			                	{
			                		bedOption.setBedCode(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(BEDTYPE))
			                	{
		                			bedOption.setBedType(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(BEDOPTION))
			                	{
		                			bedOptions.add(bedOption);
			                	}
		                		 else if (KEY.equalsIgnoreCase(BEDOPTIONS))
			                	{
		                			roomDetail.setBedOptions(bedOptions);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ROOMS))
			                	{
		                			// The RoomDetail is added on the Rooms end tag, after its bed
		                			// and smoking lists have been attached by their own end tags.
		                			rooms.add(roomDetail);
			                	}
		                		 
		                		 else if (KEY.equalsIgnoreCase(HOTELOPTION))
			                	{
		                			hotelDetailEntities.setRooms(rooms);
			                	}
		                		else if (KEY.equalsIgnoreCase(ERRORREPLY))
			                	{
		                			// An ErrorReply shows its text as a long toast, but parsing
		                			// continues, so the method still returns the entity built so
		                			// far. runOnUiThread lets the toast be shown even when this
		                			// method runs off the main thread.
		                			final String errorMessage=VALUE;
		                			((Activity)context).runOnUiThread(new Runnable() {
		            					
		            					public void run() {
		            						Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
		            				        .show();
		            					}
		            				});
			                	}
			                	
			                	VALUE = "";
		                	}
		                else if(event == xpp.TEXT)
		                	{
		               			// VALUE keeps only the latest text event, so whitespace between
		               			// container tags can overwrite it. A leaf end tag reads it right
		               			// after the leaf's own text.
		               			VALUE = xpp.getText();
		                	}
		                event = xpp.next();
		                }
				}
				
				return hotelDetailEntities;
			}
			else
			{
				// Sends a null stream into the catch block below, so the caller gets an error
				// toast and null.
				throw new IOException("Inputstream is NULL from server");
			}
		
		}

		catch (Exception e) {
			// Any failure, including malformed XML, ends with a short error toast and a null
			// return. The static fields keep whatever partial state they had reached.
			e.printStackTrace();
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
					Toast.makeText(context, "Error While Getting Detail", Toast.LENGTH_SHORT)
			        .show();
				}
			});
		}
		}
		else
		{
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
					// Offline case: the text comes from the err_internet_connection string
					// resource, and no parsing is attempted.
					Toast.makeText(context,  context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT)
			        .show();
				}
			});
		}
		
		return null;
	}

}
