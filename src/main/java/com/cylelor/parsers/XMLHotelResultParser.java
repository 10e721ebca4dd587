/*
 * Parses a hotel search reply into a list of HotelEntity objects, one per HotelOption, each given
 * the RoomResult built from its Rooms block. Start tags of HotelReply, HotelOption and Rooms
 * create fresh objects in static fields. Leaf text is buffered and stored on the matching end tag,
 * and container end tags attach children to their parents. The SessionId text is left in the
 * static sessionId field for callers to read after the call. The method returns the list, possibly
 * empty, on success, and returns null when offline, on an ErrorReply, or on any exception.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.RoomResult;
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

public class XMLHotelResultParser {

	public static String REPLY = "Reply",
			HOTELREPLY = "HotelReply",
			HOTELOPTION = "HotelOption",
			REF = "ref",
			HOTELNAME = "HotelName",
			RATING = "Rating",
			TRIPADVISOR = "TripAdvisor",
			LOCATION = "Location",
			LONGITUDE = "Longitude",
			LATITUDE = "Latitude",
			DISTANCE = "Distance",
			IMAGE = "Image",
			ROOMS = "Rooms",
			ROOMCODE = "RoomCode",
			NONREFUNDABLE = "NonRefundable",
			ROOM = "Room",
			MEAL = "Meal",
			PRICE = "Price",
			ITEMREF = "ItemRef",
			ERRORREPLY="ErrorReply",
			OFFERTEXT = "OfferText",
			SESSIONID="SessionId",
			SERVICE="Service",
			RESULTCOUNT="ResultCount",
			RESULTSTART="ResultStart",
			FilterCount="FilterCount";
	
    /**
     * List returned on success. It is replaced at the call start and at each HotelReply start tag,
     * so with several HotelReply elements only hotels after the last one are returned.
     */
    public static ArrayList<HotelEntity> hotelEntities = new ArrayList<HotelEntity>();
    public static HotelEntity hotelEntity = new HotelEntity();
    public static RoomResult roomResult = new RoomResult();

	/**
	 * Reset to "" on each call and set from the SessionId element. It stays "" if the reply has no
	 * SessionId.
	 */
	public static String sessionId="";
	@SuppressWarnings({ "unused" })
	public static ArrayList<HotelEntity> parseHotels( InputStream is ,final Context context) {
		sessionId="";
		hotelEntities = new ArrayList<HotelEntity>();
		hotelEntity = new HotelEntity();
		roomResult = new RoomResult();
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
		
		            // loop until the event is end of the document
		            while (event != xpp.END_DOCUMENT)
		            {
		
		                // getting the name of the starting tag
		                if (event == xpp.START_TAG)
		                	{
		                		// Matching is case-insensitive on the local tag name, and the
		                		// buffer is cleared so an empty leaf stores "" rather than stale
		                		// text.
		                		KEY = xpp.getName();
		                		VALUE = "";
		
		                		// a new container tag starts a fresh object or list
		                		if (KEY.equalsIgnoreCase(HOTELREPLY)) 
		                		{
		                			hotelEntities = new ArrayList<HotelEntity>();
		                		}
		                		 else if (KEY.equalsIgnoreCase(HOTELOPTION)) 
		                		{
		                			hotelEntity = new HotelEntity();
		                		}
		                		 else if (KEY.equalsIgnoreCase(ROOMS)) 
		                		{
		                			roomResult = new RoomResult();
		                		}
		                }
		                // on an ending tag store the collected text in the current object
		                else if (event == xpp.END_TAG)
		                	{
		                		KEY = xpp.getName();		                		
		                		if (KEY.equalsIgnoreCase(REF))
			                	{
		                			hotelEntity.setRef(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(HOTELNAME))
			                	{
		                			try {
										// Decoding also turns '+' into a space. A literal "%26"
										// left after decoding becomes "&", e.g. "A%2526B" is
										// stored as "A&B". If the text does not decode, the raw
										// text is kept.
										hotelEntity.setHotelName(URLDecoder.decode(VALUE, "UTF-8").replace("%26", "&"));
									} catch (UnsupportedEncodingException | IllegalArgumentException e) {
										hotelEntity.setHotelName(VALUE);
									}
			                	}
		                		 else if (KEY.equalsIgnoreCase(RATING))
			                	{
		                			// Missing or zero ratings are stored as "1": "" or "0" gives
		                			// "1", while "3" stays "3". The check is textual, so "0.0" is
		                			// kept as is.
		                			if(!VALUE.equalsIgnoreCase("") && !VALUE.equalsIgnoreCase("0"))
		                				hotelEntity.setRating(VALUE);
		                			else
		                				hotelEntity.setRating("1");
			                	}
		                		 else if (KEY.equalsIgnoreCase(TRIPADVISOR))
			                	{
		                			hotelEntity.setTripAdvisor(VALUE);
		                		}
		                		 else if (KEY.equalsIgnoreCase(LOCATION))
			                	{
		                			hotelEntity.setLocation(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(OFFERTEXT))
				                	{
			                			hotelEntity.setOfferText(VALUE);
				                	}
		                		 else if (KEY.equalsIgnoreCase(LONGITUDE))
			                	{
		                				Log.i("LocationParam1","::"+VALUE);
		                				hotelEntity.setLongitude(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(LATITUDE))
			                	{	
		                			Log.i("LocationParam2","::"+VALUE);
		                			hotelEntity.setLatitude(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(DISTANCE))
			                	{
		                			hotelEntity.setDistance(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(IMAGE))
			                	{
			                		hotelEntity.setImage(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ROOMCODE))
			                	{
		                			roomResult.setRoomCode(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(NONREFUNDABLE))
			                	{
		                			roomResult.setNonRefundable(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ROOM))
			                	{
		                			roomResult.setRoom(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(MEAL))
			                	{
		                			roomResult.setMeal(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(PRICE))
			                	{
		                			// Commas are stripped, e.g. "2,499.99" becomes "2499.99".
		                			String strPrice=VALUE;
		                			if(VALUE.contains(","))
		                				strPrice=VALUE.replace(",", ""); 
		                			roomResult.setPrice(strPrice);
		                			
			                	}
		                		 else if (KEY.equalsIgnoreCase(ITEMREF))
			                	{
		                			roomResult.setItemRef(VALUE);
			                	}
		                		 else if (KEY.equalsIgnoreCase(ROOMS))
			                	{
		                			// The room block is attached when Rooms closes, after its leaf
		                			// values have been set.
		                			hotelEntity.setRoomResult(roomResult);
			                	}
		                		 else if (KEY.equalsIgnoreCase(HOTELOPTION))
			                	{
		                			// A hotel joins the list only when its HotelOption closes, so
		                			// a reply cut off mid-hotel leaves that hotel out.
		                			hotelEntities.add(hotelEntity);
			                	}			                		
		                		
		                		 else if (KEY.equalsIgnoreCase(SESSIONID))
			                	{
		                			sessionId=VALUE;
			                	}
		                		else if (KEY.equalsIgnoreCase(ERRORREPLY))
			                	{
		                			// An ErrorReply stops parsing: the server text is shown as a
		                			// long toast and null is returned, discarding any hotels read
		                			// so far.
		                			final String errorMessage=VALUE;
		                			((Activity)context).runOnUiThread(new Runnable() {
		            					
		            					public void run() {
		            						Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
		            				        .show();
		            					}
		            				});
		                			return null;
			                	}
			                	VALUE = "";
		                	}
		                else if(event == xpp.TEXT)
		                	{
		               			// Only the latest text event is kept. Leaf end tags read it right
		               			// after their own text.
		               			VALUE = xpp.getText();
		                	}
		                event = xpp.next();
		                }
				}
				// An empty list is still returned to the caller; the toast only tells the user
				// that nothing matched.
				if(hotelEntities.isEmpty())
					((Activity)context).runOnUiThread(new Runnable() {
						
						public void run() {
							Toast.makeText(context, "No Hotels found" , Toast.LENGTH_LONG)
					        .show();
						}
					});
				return hotelEntities;
			}
			else
			{
				// Sends a null stream into the catch block, so the caller gets an error toast and
				// null.
				throw new IOException("Inputstream is NULL from server");
			}
		
		}

		catch (Exception e) {
			// Any parse or I/O failure shows a short error toast and falls through to the null
			// return.
			e.printStackTrace();
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
					Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT)
			        .show();
				}
			});
		}
		}else
		{
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
					Toast.makeText(context,  context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT)
			        .show();
				}
			});
		}
		
		return null;
	}

}
