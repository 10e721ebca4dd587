/*
 * Parses an XML sync reply of airport rows with a pull parser and writes each row to the local
 * airport store through AirportHelper, according to its action letter. Element text is captured
 * from TEXT events and assigned to the current Airport when the matching end tag arrives. The row
 * end tag both applies the action and appends the row. The helper is opened at the data start tag
 * and closed at its end tag or in the catch block, and all parser state lives in static fields
 * shared across calls.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;

import com.cylelor.databasehelper.AirportHelper;
import com.cylelor.entities.Airport;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLAirportParser {
	public static  String					DATA				= "data";
	public static  String					ROW					= "row";
	public static  String					ACTION				= "action";
	public static  String					TIMESTAMP			= "timestamp";
	public static  String					CODE				= "code";
	public static  String					DESCRIPTION			= "description";
	public static  String					COUNTRY				= "country";
	public static  String					DISPLAY				= "display";
	public static  String					FARES				= "fares";
	public static  String					LAT					= "lat";
	public static  String					LNG					= "lng";
	public static Airport			    airport			= new Airport();
	public static ArrayList<Airport>		airports			= new ArrayList<Airport>();
	static AirportHelper 		            helper;
	static String							action				= "";

	/**
	 * Applies each row's action to the local database and collects every row in airports. Results
	 * reach callers only through the static list. The context must be an Activity, because both
	 * failure paths cast it. Returns true only when the whole reply was read.
	 */
	public static  boolean parseAiports(InputStream is, final Context context) 
	{
		// Resets the statics, so an offline call or one that fails before any row leaves an empty
		// list rather than the previous reply's airports.
		action = "";
		airport = new Airport();
		airports = new ArrayList<Airport>();

		if (UDF.isOnline(context))
		{
			try 
			{
				if (is != null) 
				{
					
					InputStreamReader inputreader = new InputStreamReader(is);
					if (inputreader != null) 
					{
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						String text = null, name = null;
						xpp.setInput(inputreader);

						// Parse XML
						int event = xpp.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) 
						{
							if (event == XmlPullParser.START_TAG) 
							{
								name = xpp.getName();
								// Emptied at each start tag so the indentation read before an
								// empty element does not become its value.
								text = "";
								// <data> opens the database
								if (name.equalsIgnoreCase(DATA)) 
								{
									helper = new AirportHelper(context);
									if (!helper.isOpen()) 
									{
										helper.open();
									}
									airports= new ArrayList<Airport>();
									
								} else if (name.equalsIgnoreCase(ROW)) 
								{
									airport = new Airport();
								}
							}
							else if (event == XmlPullParser.END_TAG) 
							{
								name = xpp.getName();
								if (name.equalsIgnoreCase(ACTION)) 
								{
									// Kept in a static field and not reset per row, so a row
									// lacking an action element inherits the last action seen.
									action = text;
								} else if (name.equalsIgnoreCase(TIMESTAMP)) 
								{
									// timestamp is not stored
								} else if (name.equalsIgnoreCase(CODE)) 
								{
									airport.setCode(text);
								} else if (name.equalsIgnoreCase(DESCRIPTION)) 
								{
									airport.setDescription(text);
								} else if (name.equalsIgnoreCase(COUNTRY)) 
								{
									airport.setCountry(text);
								}else if (name.equalsIgnoreCase(DISPLAY)) 
								{
									airport.setDisplay(text);
								}else if (name.equalsIgnoreCase(FARES)) 
								{
									airport.setFares(text);
								}else if (name.equalsIgnoreCase(LAT)) 
								{
									// Latitude and longitude are passed on as the raw element
									// text; no numeric parsing happens here.
									airport.setLattitude(text);
								}else if (name.equalsIgnoreCase(LNG)) 
								{
									airport.setLongitude(text);
								}
								// </row>: apply the row's action to the database
								else if (name.equalsIgnoreCase(ROW)) 
								{
									// Only the first matching letter is used, tested as C then D
									// then U, so for example "UD" deletes. A value with none of
									// them leaves the database unchanged.
									if(action.contains("C"))
									{
										helper.insertAirport(airport);
									}
									else if(action.contains("D"))
									{
										// Only the code is passed, so the other fields of a delete
										// row do not reach the helper.
										helper.deleteAirport(airport.getCode());
									}
									else if(action.contains("U"))
									{
										helper.updateAirport(airport);
									}
									// Every row is appended, whatever its action.
									airports.add(airport);
								}
								// </data>
								else if (name.equalsIgnoreCase(DATA)) 
								{
									if (helper.isOpen()) 
									{
										helper.close();
									}
								}
								// Cleared after each end tag so a closing row or data tag never
								// reuses a child's text.
								text = "";
							} else if (event == XmlPullParser.TEXT)
							{
								text = xpp.getText();
							}
							event = xpp.next();
						}
					}
				} else 
				{
					// Sends the null-stream case into the catch block, so it also closes the
					// helper and returns false.
					throw new IOException("Inputstream is NULL from server");
				}
				return true;
			}

			catch (Exception e) 
			{
			
				e.printStackTrace();
				// Closes a helper left open by a failure inside the data element; changes already
				// made for earlier rows are kept.
				if (helper != null && helper.isOpen()) 
				{
					helper.close();
				}
				((Activity) context).runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						
					}
				});


			}
		} else 
		{

			((Activity) context).runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					
				}
			});
		}
		return false;
	}
}
