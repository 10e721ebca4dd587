/*
 * Reads an XML sync reply with a pull parser and replays its rows against the local aircraft store
 * through AircraftHelper. A data start tag opens the helper, and each row start tag begins a fresh
 * Aircraft. Child end tags copy the text just read into that aircraft, the row end tag applies the
 * row's action, and the data end tag closes the helper. The current aircraft, the collected list,
 * the helper and the last action are static fields shared by every call, so callers read the list
 * after the method returns.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;

import com.cylelor.databasehelper.AircraftHelper;
import com.cylelor.entities.Aircraft;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLAircraftParser {
	public static  String					DATA				= "data";
	public static  String					ROW					= "row";
	public static  String					ACTION				= "action";
	public static  String					TIMESTAMP			= "timestamp";
	public static  String					CODE				= "code";
	public static  String					DESCRIPTION			= "description";
	public static Aircraft			    aircraft			= new Aircraft();
	public static ArrayList<Aircraft>		aircrafts			= new ArrayList<Aircraft>();
	static AircraftHelper 		            helper;
	static String							action				= "";

	/**
	 * Applies each row's action to the local database and collects every row in aircrafts. The
	 * context must be an Activity, because both failure paths cast it. Returns true only when the
	 * whole reply was read.
	 */
	public static  boolean parseAircrafts(InputStream is, final Context context) 
	{
		// Clears the previous call's results so the static list holds only rows from this reply.
		action = "";
		aircraft = new Aircraft();
		aircrafts = new ArrayList<Aircraft>();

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
								// Reset at each start tag so an empty element yields "" instead of
								// the indentation whitespace read before it.
								text = "";
								// <data> opens the database
								if (name.equalsIgnoreCase(DATA)) 
								{
									helper = new AircraftHelper(context);
									if (!helper.isOpen()) 
									{
										helper.open();
									}
									// Replaced again for each data element, so with several data
									// elements only the last one's rows are kept.
									aircrafts= new ArrayList<Aircraft>();
									
								} else if (name.equalsIgnoreCase(ROW)) 
								{
									aircraft = new Aircraft();
								}
							}
							else if (event == XmlPullParser.END_TAG) 
							{
								name = xpp.getName();
								if (name.equalsIgnoreCase(ACTION)) 
								{
									// Not cleared at the next row, so a row without its own action
									// element reuses the previous row's action.
									action = text;
								} else if (name.equalsIgnoreCase(TIMESTAMP)) 
								{
									// timestamp is not stored
								} else if (name.equalsIgnoreCase(CODE)) 
								{
									aircraft.setCode(text);
								} else if (name.equalsIgnoreCase(DESCRIPTION)) 
								{
									aircraft.setDescription(text);
								}
								// </row>: apply the row's action to the database
								else if (name.equalsIgnoreCase(ROW)) 
								{
									// Tested in the order C, D, U and the first match wins, so
									// "CU" only inserts. A value with none of these letters
									// changes nothing in the database, but the row is still
									// listed.
									if(action.contains("C"))
									{
										helper.insertAircraft(aircraft);
									}
									else if(action.contains("D"))
									{
										helper.deleteAircraft(aircraft.getCode());
									}
									else if(action.contains("U"))
									{
										helper.updateAircraft(aircraft);
									}
									// Added whatever the action, so deleted rows appear in the
									// list too.
									aircrafts.add(aircraft);
								}
								// </data>
								else if (name.equalsIgnoreCase(DATA)) 
								{
									if (helper.isOpen()) 
									{
										helper.close();
									}
								}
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
					// Sends a null stream through the same catch path as a parse failure.
					throw new IOException("Inputstream is NULL from server");
				}
				return true;
			}

			catch (Exception e) 
			{
			
				e.printStackTrace();
				// A failure between the data start and end tags leaves the helper open, so it is
				// closed here; rows already applied stay applied.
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
