/*
 * Turns a car detail reply into one CarDetailEntity that holds a CarEntity, the pickup and dropoff
 * details, and a list of CarExtra. Tags are matched case-insensitively by name on their end tags,
 * and the last TEXT event supplies the value. A parent marker tells a Description inside an Extra
 * apart from the car's own Description. The objects under construction are static fields, replaced
 * when a CarDetailReply start tag is seen and linked together at its end tag. On failure or when
 * offline, the context is cast to Activity, a toast is shown on the UI thread, that Activity is
 * finished, and null is returned.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.CarEntity;
import com.cylelor.entities.CarExtra;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLCarDetailParser
{

	public static  String					REPLY				= "Reply";
	public static  String			    	CARDETAILREPLY		= "CarDetailReply";
	public static  String			    	FORMAT		        = "Format";
	public static  String               	COMPANY     		= "Company";
	public static  String    				CARTYPE      		= "CarType";
	public static  String			       	DESCRIPTION	        = "Description";
	public static  String					EXAMPLE				= "Example";
	public static  String					CARIMAGE			= "CarImage";
	public static  String					AC					= "AC";
	public static  String					TRANSMISSION		= "Transmission";
	public static  String					PAXL				= "PaxL";
	public static  String					PAXM				= "PaxM";
	public static  String					PAXS				= "PaxS";
	public static  String					BAGL				= "BagL";
	public static  String					BAGS				= "BagS";
	public static  String					PRICE				= "Price";
	public static  String					ITEMREF				= "ItemRef";
	public static  String					RATE				= "Rate";
	public static  String					INCLUDED			= "Included";
	public static  String					PICKUPID			= "PickupId";
	public static  String					PICKUPLOCATION		= "PickupLocation";
	public static  String					AIRPORTPICKUP		= "AirportPickup";
	public static  String					PICKUPDATE			= "PickupDate";
	public static  String					PICKUPTIME			= "PickupTime";
	public static  String					DROPOFFID			= "DropoffId";
	public static  String					DROPOFFLOCATION		= "DropoffLocation";
	public static  String					DROPOFFDATE			= "DropoffDate";
	public static  String					DROPOFFTIME			= "DropoffTime";
	public static  String					DURATION			= "Duration";
	public static  String					EXTRA				= "Extra";
	public static  String					CODE				= "Code";
	/**
	 * Same tag text as DESCRIPTION; the parent marker, not the constant, decides whether a
	 * Description goes to the car or to the extra.
	 */
	public static  String					DESCRIPTION_X		= "Description";
	public static  String					PREPAID				= "Prepaid";
	public static  String					AMOUNT				= "Amount";
	public static  String					CURRENCY			= "Currency";
	public static  String					APPLIED				= "Applied";
	public static  String					SESSIONID			= "SessionId";
	public static  String					ERRORREPLY			= "ErrorReply";


	/**
	 * Shared by every call. If a reply has no CarDetailReply start tag these are not replaced, and
	 * the returned entity is whatever these fields already held.
	 */
	public static  CarEntity           							carEntity 			= new CarEntity();
	public static  CarDetailEntity 								carDetailEntity     = new CarDetailEntity();
	public static ArrayList<CarExtra>	  						carExtras 		    = new ArrayList<CarExtra>();
	public static  CarExtra                                     carExtra 		    = new CarExtra();



	public static CarDetailEntity parseCarDetail(InputStream is ,final Context context)
	{
		String name = "";
		// set while inside an <Extra> element
		String parent = "";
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
						// Reset to "" only after end tags, not at start tags, so an element with
						// no content gets the TEXT read just before its start tag, such as
						// indentation.
						String text = null;
						xpp.setInput(inputreader);

						//Parse XML
						int event = xpp.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) 
						{
							if (event == XmlPullParser.START_TAG) 
							{
								name = xpp.getName();

								//Check for CARDETAIL tag
								if (name.equalsIgnoreCase(CARDETAILREPLY)) 
								{
									// All three are replaced together, so the car, the extras list
									// and the detail entity belong to this reply only.
									carEntity = new CarEntity();
									carExtras = new ArrayList<CarExtra>();
									carDetailEntity = new CarDetailEntity();



								}
								else if (name.equalsIgnoreCase(EXTRA)) 
								{
									carExtra = new CarExtra();
									// Marks the Extra scope so a Description inside it is routed
									// into carExtra.
									parent = EXTRA;

								}




							}
							else if (event == XmlPullParser.END_TAG)
							{
								//Car Entity//////////
								name = xpp.getName();
								// Logs every closing tag name.
								Log.d("KEY","::"+name);
								if (name.equalsIgnoreCase(FORMAT)) 
								{
									carEntity.setFormat(text);
								}
								else if (name.equalsIgnoreCase(COMPANY)) 
								{
									carEntity.setCompany(text);
								}
								else if (name.equalsIgnoreCase(CARTYPE)) 
								{
									carEntity.setCarType(text);
								}
								else if (name.equalsIgnoreCase(DESCRIPTION) && !parent.equalsIgnoreCase(EXTRA)) 
								{
									// Reached only outside an Extra; inside one, the later
									// DESCRIPTION_X branch receives the text.
									carEntity.setDescription(text);
								}
								else if (name.equalsIgnoreCase(EXAMPLE)) 
								{
									carEntity.setExample(text);
								}
								else if (name.equalsIgnoreCase(CARIMAGE)) 
								{
									carEntity.setCarImage(text);
								}
								else if (name.equalsIgnoreCase(AC)) 
								{
									carEntity.setAc(text);
								}
								else if (name.equalsIgnoreCase(TRANSMISSION)) 
								{
									carEntity.setTransmission(text);
								}
								else if (name.equalsIgnoreCase(PAXL)) 
								{
									carEntity.setPaxL(text);
								}
								else if (name.equalsIgnoreCase(PAXM)) 
								{
									carEntity.setPaxM(text);
								}
								else if (name.equalsIgnoreCase(PAXS)) 
								{
									carEntity.setPaxS(text);
								}
								else if (name.equalsIgnoreCase(BAGL)) 
								{
									carEntity.setBagL(text);
								}
								else if (name.equalsIgnoreCase(BAGS)) 
								{
									carEntity.setBagS(text);
								}
								else if (name.equalsIgnoreCase(PRICE)) 
								{
									String priceString = text;
									// Removes every comma, so for example "1,234.50" is stored as
									// "1234.50".
									if(text.contains(","))
									{
										priceString = text.replace(",", "");
									}
									carEntity.setPrice(priceString);
								}
								else if (name.equalsIgnoreCase(ITEMREF)) 
								{
									carEntity.setItemRef(text);
								}
								else if (name.equalsIgnoreCase(RATE)) 
								{
									carEntity.setRate(text);
								}
								else if (name.equalsIgnoreCase(INCLUDED)) 
								{
									carEntity.setIncluded(text);
								}





								//CarDetail Entity//////////
								else if (name.equalsIgnoreCase(PICKUPID)) 
								{
									carDetailEntity.setPickupId(text);
								}
								else if (name.equalsIgnoreCase(PICKUPLOCATION)) 
								{
									carDetailEntity.setPickuplocation(text);
								}
								else if (name.equalsIgnoreCase(AIRPORTPICKUP)) 
								{
									carDetailEntity.setAirportpickup(text);
								}
								else if (name.equalsIgnoreCase(PICKUPDATE)) 
								{
									carDetailEntity.setPickupdate(text);
								}
								else if (name.equalsIgnoreCase(PICKUPTIME)) 
								{
									carDetailEntity.setPickuptime(text);
								}
								else if (name.equalsIgnoreCase(DROPOFFID)) 
								{
									carDetailEntity.setDropoffid(text);
								}
								else if (name.equalsIgnoreCase(DROPOFFLOCATION)) 
								{
									carDetailEntity.setDropofflocation(text);
								}
								else if (name.equalsIgnoreCase(DROPOFFDATE)) 
								{
									carDetailEntity.setDropoffdate(text);
								}
								else if (name.equalsIgnoreCase(DROPOFFTIME)) 
								{
									carDetailEntity.setDropofftime(text);
								}
								else if (name.equalsIgnoreCase(DURATION)) 
								{
									carDetailEntity.setDuration(text);
								}




								//Extras Entity//////////////
								else if (name.equalsIgnoreCase(CODE)) 
								{
									// Code, Prepaid, Amount, Currency and Applied are not checked
									// against the parent marker, so they are written into the
									// current carExtra wherever they appear.
									carExtra.setCode(text);
								}
								else if (name.equalsIgnoreCase(DESCRIPTION_X) && parent.equalsIgnoreCase(EXTRA)) 
								{
									carExtra.setDescription(text);
									Log.d("description","::"+text);
								}
								else if (name.equalsIgnoreCase(PREPAID)) 
								{
									carExtra.setPrepaid(text);
								}
								else if (name.equalsIgnoreCase(AMOUNT)) 
								{
									// Same comma stripping as the price: "2,100.00" becomes
									// "2100.00".
									String amountString = text;
									if(text.contains(","))
									{
										amountString = text.replace(",", "");
									}
									carExtra.setAmount(amountString);
								}
								else if (name.equalsIgnoreCase(CURRENCY)) 
								{
									carExtra.setCurrency(text);
								}
								else if (name.equalsIgnoreCase(APPLIED)) 
								{
									carExtra.setApplied(text);
								}
								else if (name.equalsIgnoreCase(EXTRA)) 
								{
									// Clears the marker before the extra is appended, so a later
									// Description goes back to the car.
									parent ="";
									carExtras.add(carExtra);
								}



								
								else if (name.equalsIgnoreCase(CARDETAILREPLY)) 
								{
									// The car and the extras reach the detail entity only at this
									// end tag.
									carDetailEntity.setCarEntity(carEntity);
									carDetailEntity.setExtras(carExtras);
								}
								else if (name.equalsIgnoreCase(ERRORREPLY)) 
								{
									// Copied into a final local so the Runnable can use it.
									// Parsing continues afterwards and the method still returns
									// carDetailEntity, so an error reply does not by itself
									// produce null.
									final String errorMessage = text;
									((Activity)context).runOnUiThread(new Runnable() 
									{

										@Override
										public void run()
										{
											Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

										}
									});
								}






								// Cleared after each end tag so a parent closing tag does not
								// reuse its last child's text.
								text ="";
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
					throw new IOException("Inputstream is NULL from server");
				}
				// Reached only after the loop sees END_DOCUMENT.
				return carDetailEntity;

			}
			catch (Exception e) 
			{

				// Any exception ends here, including the null-stream IOException and a malformed
				// reply. The toast and finish run on the UI thread, and null is returned below.
				e.printStackTrace();

				((Activity)context).runOnUiThread(new Runnable() 
				{

					@Override
					public void run()
					{

						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
						((Activity)context).finish();

					}
				});
			}



		}
		else
		{

			((Activity)context).runOnUiThread(new Runnable() 
			{

				@Override
				public void run()
				{
					// Offline: the message comes from a string resource and the Activity is
					// finished, then null is returned below.
					Toast.makeText(context,context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
					((Activity)context).finish();

				}
			});
		}

		// Reached only from the catch block or the offline branch.
		return null;
	}


}
