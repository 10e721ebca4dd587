/*
 * Reads an XML sync reply of car company rows, each with a code, name and image path, and applies
 * each row's action letter to the local store through CarLogoHelper. The data and row start tags
 * open the helper and begin a new CarCompany. End tags copy the last TEXT into fields, and the row
 * end tag applies the action and appends the row. The list, the current company, the helper and
 * the last action are static and shared between calls; the list is also the return value.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.databasehelper.CarLogoHelper;
import com.cylelor.entities.CarCompany;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLCarLogoParser
{
	public static  String					DATA				= "data";
	public static  String					ROW					= "row";
	public static  String					ACTION				= "action";
	public static  String					TIMESTAMP			= "timestamp";
	public static  String					CODE				= "code";
	public static  String					NAME				= "name";
	public static  String					IMAGEPATH			= "imagePath";

	public static  CarCompany             carCompany			= new  CarCompany();
	public static ArrayList<CarCompany>   companies			    = new ArrayList<CarCompany>();
	static CarLogoHelper             helper;
	static String action ="";


	/**
	 * Applies each row's action to the local database and returns the collected rows. After an
	 * exception null is returned; rows applied before the failure stay in the database. Offline
	 * returns an empty list. The context must be an Activity.
	 */
	public static  ArrayList<CarCompany>parseCompanyLogo(InputStream is , final Context context)
	{
		// Clears the statics so the offline path returns an empty list instead of an earlier
		// reply's companies.
		action = "";
		carCompany = new CarCompany();
		companies = new ArrayList<CarCompany>();

		if(UDF.isOnline(context))
		{
			try
			{
				if(is != null)
				{


					InputStreamReader inputreader = new InputStreamReader(is);
					if(inputreader != null)
					{
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						String text = null, name = null;
						xpp.setInput(inputreader);

						//Parse XML
						int event = xpp.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) 
						{
							if (event == XmlPullParser.START_TAG) 
							{
								name = xpp.getName();
								// Each start tag blanks the text so an empty element reads as "".
								text = "";
								// <data> opens the database
								if (name.equalsIgnoreCase(DATA)) 
								{
									// Stored statically so the catch block can close it.
									helper = new CarLogoHelper(context);
									if (!helper.isOpen())
									{
										helper.open();
									}
									companies = new ArrayList<CarCompany>();

								}
								else if (name.equalsIgnoreCase(ROW)) 
								{
									carCompany = new  CarCompany();
								}
							}
							else if (event == XmlPullParser.END_TAG)
							{
								name = xpp.getName();
								if (name.equalsIgnoreCase(ACTION)) 
								{
									// Carries into following rows, so a row without an action
									// element repeats the previous row's action.
									action = text;
								} 
								else if (name.equalsIgnoreCase(TIMESTAMP)) 
								{
									// timestamp is not stored
								} 
								else if (name.equalsIgnoreCase(CODE)) 
								{
									carCompany.setCode(text);
								}
								else if (name.equalsIgnoreCase(NAME)) 
								{
									carCompany.setName(text);
								}
								else if (name.equalsIgnoreCase(IMAGEPATH)) 
								{
									carCompany.setImagePath(text);
								}
								
								//</ROW>
								else if (name.equalsIgnoreCase(ROW)) 
								{
									// The first match wins in the order C, D, U, so "DU" deletes;
									// any other value leaves the database untouched.
									if(action.contains("C"))
									{
										helper.insertCarCompany(carCompany);
									}
									else if(action.contains("D"))
									{
										helper.deleteCarCompany(carCompany.getCode());
									}
									else if(action.contains("U"))
									{
										helper.updateCarCompany(carCompany);
									}
									// Listed whatever the action, so deleted companies are
									// returned too.
									companies.add(carCompany);

								}

								// </data>
								else if (name.equalsIgnoreCase(DATA)) 
								{
									if (helper.isOpen()) 
									{
										helper.close();
									}
								}
								else if (name.equalsIgnoreCase(ROW))
								{
									companies.add(carCompany);
								}
								else if (name.equalsIgnoreCase(DATA)) 
								{
									return companies;
								}
								// Cleared after each end tag so a closing row tag does not reuse a
								// child's text.
								text =  "";
							}
							else if(event == XmlPullParser.TEXT)
							{
								text = xpp.getText(); 
							}
							event = xpp.next();
						}
					}
				}
				else
				{
					// Lets the null-stream case share the catch path, which returns null.
					throw new IOException("Inputstream is NULL from server");
				}

			}
			catch (Exception e) 
			{
				e.printStackTrace();
				if (helper != null && helper.isOpen())
				{
					helper.close();
				}

				((Activity)context).runOnUiThread(new Runnable() 
				{

					@Override
					public void run()
					{
						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}



		}
		else
		{

			((Activity)context).runOnUiThread(new Runnable() 
			{

				@Override
				public void run()
				{
					Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();

				}
			});
		}

		// Also the success path: once END_DOCUMENT ends the loop, control falls out of the try and
		// returns the collected list.
		return companies;
	}
}
