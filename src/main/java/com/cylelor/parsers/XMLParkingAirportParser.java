/*
 * Turns an XML reply of row elements into a list of ParkingAirportEntity objects. Inside each row,
 * the text of the optgroup, sublevel, code and description children is copied onto the current
 * entity when each child closes, and the entity is added to the list when the row closes. The
 * connectivity check through UDF runs first. When offline, when the stream is null or when any
 * exception is thrown, a toast is posted on the UI thread and null is returned. Because those
 * toasts are posted through a cast, the context must be an Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.ParkingAirportEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParkingAirportParser 
{
	public static String DATA		= "data";
	public static String ROW		= "row";
	public static String OPTGROUP  = "optgroup";	
	public static String SUBLEVEL	= "sublevel";
	public static String CODE		= "code";
	public static String DESCRIPTION	= "description";
	
	public static String ERRORREPLY  = "ErrorReply";
		
	/**
	 * Row being filled in; a new one is created at each row start tag, so this initial instance is
	 * never added to the list.
	 */
	public static ParkingAirportEntity parkingAirportEntity = new ParkingAirportEntity();
	/**
	 * Replaced with a new list at each call, so a list returned by an earlier call is not changed
	 * by a later parse.
	 */
	public static ArrayList<ParkingAirportEntity> alParkingAirportEntity = new ArrayList<ParkingAirportEntity>();
	
	public static ArrayList<ParkingAirportEntity> parseParkingAirport(InputStream is,final Context context)
	{
		// KEY holds the name of the tag just seen; VALUE holds the latest text, which is read when
		// a child element closes.
		String KEY=null,VALUE = null;
		alParkingAirportEntity = new ArrayList<ParkingAirportEntity>();
		
		if(UDF.isOnline(context))
		{
			try
			{
				if(is!=null)
				{
					InputStreamReader inputreader = new InputStreamReader(is);
					if (inputreader!=null)
					{
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						// With namespace awareness on, getName() returns the local name without
						// any prefix, so prefixed tags still match the constants.
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						xpp.setInput(inputreader);
						int eventType = xpp.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT)  
						{   
							if(eventType == XmlPullParser.START_TAG)  
							{                              
								KEY=xpp.getName();
								VALUE="";
								
								// Tag names are compared case-insensitively, so "ROW" or "Row"
								// also starts a new entity.
								if(KEY.equalsIgnoreCase(ROW))
								{
									parkingAirportEntity = new ParkingAirportEntity();
								}
							}
							else if(eventType == XmlPullParser.END_TAG)
							{ 
								KEY=xpp.getName();
								
								Log.d("KEY", "::"+KEY);
								
								// Example: for <row><code>A1</code></row>, the TEXT event sets
								// VALUE to "A1", the code end tag calls setCode("A1"), and the row
								// end tag adds the entity.
								if (KEY.equalsIgnoreCase(OPTGROUP))
								{
									parkingAirportEntity.setOptgroup(VALUE);
								}
								else if (KEY.equalsIgnoreCase(SUBLEVEL))
								{
									parkingAirportEntity.setSublevel(VALUE);
								}
								else if (KEY.equalsIgnoreCase(CODE))
								{
									parkingAirportEntity.setCode(VALUE);
								}
								else if (KEY.equalsIgnoreCase(DESCRIPTION))
								{
									parkingAirportEntity.setDescription(VALUE);
								}
								else if (KEY.equalsIgnoreCase(ROW))
								{
									// Each row has its own instance because one is created at
									// every row start, so list entries are distinct objects.
									alParkingAirportEntity.add(parkingAirportEntity);
								}
								else if(KEY.equalsIgnoreCase(ERRORREPLY))
								{									
									((Activity) context).runOnUiThread(new Runnable() 
									{	
										@Override
										public void run() {
											
											// Posted through runOnUiThread so the toast is shown
											// even when parsing runs on a background thread;
											// parsing still continues after this.
											Toast.makeText(context, context.getString(R.string.no_parking_airport_found), Toast.LENGTH_LONG).show();
											
										}
									});									
								}
								
								// Cleared after every end tag, and at every start tag, so one
								// element's text does not carry into the next; a child with no
								// text gets "".
								VALUE="";
							}
							else if(eventType == XmlPullParser.TEXT)
							{
								// Replaces VALUE rather than appending to it; whitespace between
								// tags also arrives here, but the next tag event clears it.
								VALUE = xpp.getText();
							}
							
							eventType = xpp.next();  
						}
						
					}
					
				}
				else
				{
					// Thrown only so that a null stream takes the catch path below, with the same
					// toast and a null result.
					throw new IOException("Inputstream is NULL from server");
				}
				
				// Returned even when an ErrorReply was seen or no row matched; in that case the
				// list is empty.
				return alParkingAirportEntity;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				
				((Activity)context).runOnUiThread(new Runnable() 
				{	
					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else
		{
			
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();					
				}
			});
		}		
		// Reached when offline or after an exception.
		return null;
	}
}
