/*
 * Reads an XML change list of hotel locations and applies each row to a local store through
 * HotelLocationHelper. The data start tag opens the helper and starts a fresh list. Each row
 * collects code, name, coordinates, distance and type into a new HotelLocation. The row's end tag
 * inserts, deletes or updates that location according to the latest action text, then adds it to
 * the static locations list. The data end tag closes the helper. Returns false when offline or on
 * any exception, closing the helper first if it is still open.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;

import com.cylelor.databasehelper.HotelLocationHelper;
import com.cylelor.entities.HotelLocation;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLHotelLocationParser {
	
	public static String DATA = "data",
				ROW = "row",
				ACTION = "action",
				TIMESTAMP = "timestamp",
				CODE = "code",
				NAME = "name",
				LONGITUDE = "longitude",
				LATITUDE = "latitude",
				DISTANCE = "distance",
				TYPE = "type",
				PROMPT = "prompt";	
	/**
	 * Current row and all rows seen, kept in public static fields that each call resets at its
	 * start.
	 */
	public static HotelLocation location = new HotelLocation();
    public static ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
	
	/**
	 * Created on each data start tag. Rows must sit inside a data element, since their end tag
	 * calls the helper.
	 */
	static HotelLocationHelper helper;

	
	/**
	 * Last action text seen. It is not cleared between rows, so one action element applies to
	 * every following row until another appears.
	 */
	static String action="";
	/** Returns true only when the whole reply was read. */
	@SuppressWarnings("unused") 
	public static boolean parseLocation( InputStream is ,final Context context) {
		action="";
		location = new HotelLocation();
		locations = new ArrayList<HotelLocation>();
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
		                		KEY = xpp.getName();
		                		VALUE = "";
		
		                		// the data tag opens the database, each row starts a new location
		                		if (KEY.equalsIgnoreCase(DATA)) 
		                		{
		                				helper = new HotelLocationHelper(context);
		                				if(!helper.isOpen())
		                					helper.open();
		                				locations = new ArrayList<HotelLocation>();
		                		}else if (KEY.equalsIgnoreCase(ROW)) 
		                		{
		                			location = new HotelLocation(); 
		                		}

		                }
		                // on an ending tag store the collected text in the current location
		                else if (event == xpp.END_TAG)
		                	{
		                		KEY = xpp.getName();		                		
		                		if (KEY.equalsIgnoreCase(ACTION))
			                	{
		                			action=VALUE;
			                	}
		                		else if (KEY.equalsIgnoreCase(TIMESTAMP))
			                	{
		                			// timestamp is not stored
			                	}
		                		else if (KEY.equalsIgnoreCase(CODE))
			                	{
			                		location.setCode(VALUE);
			                	}    
		                		else if (KEY.equalsIgnoreCase(NAME))
			                	{
		                			location.setName(VALUE);
			                	}
		                		else if (KEY.equalsIgnoreCase(LONGITUDE))
			                	{
		                			location.setLongitude(VALUE);
			                	}
		                		else if (KEY.equalsIgnoreCase(LATITUDE))
			                	{
		                			location.setLatitude(VALUE);
			                	}
		                		else if (KEY.equalsIgnoreCase(DISTANCE))
			                	{
		                			location.setDistance(VALUE);
			                	}
		                		else if (KEY.equalsIgnoreCase(TYPE))
			                	{
		                			location.setType(VALUE);
			                	}
		                		else if (KEY.equalsIgnoreCase(ROW)) 
		                		{
			                		// Checks run in the order C, D, U on a substring match, so an
			                		// action of "CU" only inserts. With no match, the row is still
			                		// added to locations but not written to the store.
			                		if(action.contains("C"))
									helper.insertLocation(location);
		                			else if(action.contains("D"))
		                				helper.deleteLocations(location.getCode());
		                			else if(action.contains("U"))
		                				helper.updateLocation(location);
		                			locations.add(location);
		                		}
		                		else if (KEY.equalsIgnoreCase(DATA))
		                		{		
		                			// Closed on the data end tag. If parsing fails before this
		                			// point, the catch block closes the helper instead.
		                			if(helper.isOpen())
		                				helper.close();
		                		}	

			                	VALUE = "";
		                	}
		                else if(event == xpp.TEXT)
		                	{
		               			VALUE = xpp.getText();
		                	}
		                event = xpp.next();
		                }
				}
			}
			else
			{
				throw new IOException("Inputstream is NULL from server");
			}
			return true;
		}

		catch (Exception e) {
			e.printStackTrace();
			// Releases the helper when the data element was opened but never reached its end tag,
			// e.g. on malformed XML.
			if(helper != null && helper.isOpen())
				helper.close();
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
				}
			});
		}
		}else
		{
			((Activity)context).runOnUiThread(new Runnable() {
				
				public void run() {
				}
			});
		}
		return false;
	}
}
