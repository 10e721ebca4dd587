/*
 * Turns a reply of ExtraOption elements into a list of ParkingEntity objects. The option's child
 * fields are set as each child closes. When Code closes, the option is given the
 * ParkingDetailEntity that a local database helper returns for that code. The SessionId text is
 * stored in the static sessionId for use after the call. The helper is opened at the start of each
 * call and closed before each return in this method. An ErrorReply shows its own text as a toast
 * and stops the parse with null. Offline and exception paths also post a toast and return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.databasehelper.ParkingDetailHelper;
import com.cylelor.entities.ParkingDetailEntity;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParkingResultParser 
{
	public static String REPLY	= "Reply";
	
	public static String EXTRASREPLY	= "ExtrasReply";
	public static String EXTRAOPTION	= "ExtraOption";
	public static String NAME	= "Name";
	public static String CODE	= "Code";
	public static String TERMINAL	= "Terminal";
	public static String PRICE	= "Price";
	public static String GATEPRICE	= "GatePrice";
	public static String ITEMEREF	= "ItemERef";
	public static String CARPARKTYPE	= "CarParkType";	
	public static String NEEDREG	= "NeedReg";
	public static String NEEDMAKE	= "NeedMake";
	public static String NEEDMODEL	= "NeedModel";
	public static String NEEDCOLOUR	= "NeedColour";
	public static String NEEDOUTFLT	= "NeedOutFlt";
	public static String NEEDRTNFLT	= "NeedRtnFlt";
	public static String NEEDOUTTERM	= "NeedOutTerm";
	public static String NEEDRTNTERM	= "NeedRtnTerm";
	public static String NEEDDEST	= "NeedDest";
	public static String NEEDMOBILE	= "NeedMobile";
	public static String SESSIONID	= "SessionId";
	
	public static String ERRORREPLY	= "ErrorReply";
	
	/**
	 * Replaced at the start of each call and again at each ExtrasReply start tag, so only options
	 * after the last ExtrasReply start are returned.
	 */
	public static ArrayList<ParkingEntity> parkingEntities = new ArrayList<ParkingEntity>();
	/**
	 * Option being filled in; a new one is created at each ExtraOption start tag.
	 */
	public static ParkingEntity parkingEntity = new ParkingEntity();
	
	/**
	 * Reset to "" at each call, so after a reply without a SessionId element it reads "".
	 */
	public static String sessionId = "";
	
	public static ParkingDetailEntity parkingDetailEntity = null;
	/**
	 * Opened at the start of each call and closed before each return in this method.
	 */
	public static ParkingDetailHelper parkingDetailHelper = null;
	
	public static ArrayList<ParkingEntity> parseParking(InputStream is,final Context context)
	{
		String KEY=null,VALUE = null;
		sessionId = "";
				
		parkingEntities = new ArrayList<ParkingEntity>();
		parkingDetailEntity = new ParkingDetailEntity();
		parkingEntity = new ParkingEntity();
		
		//parkingDetailHelper
		parkingDetailHelper = new ParkingDetailHelper(context);
		// Opened before the connectivity check, which is why the offline branch must close it as
		// well.
		parkingDetailHelper.open();
		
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
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						xpp.setInput(inputreader);
						int eventType = xpp.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT)  
						{   
							if(eventType == XmlPullParser.START_TAG)  
							{                              
								KEY=xpp.getName();
								
								// A new list at ExtrasReply start drops any options collected
								// before it.
								if(KEY.equalsIgnoreCase(EXTRASREPLY))
								{
									parkingEntities = new ArrayList<ParkingEntity>();
								}
								else if(KEY.equalsIgnoreCase(EXTRAOPTION))
								{
									parkingEntity = new ParkingEntity();
								}								
							}
							else if(eventType == XmlPullParser.END_TAG)
							{ 
								KEY=xpp.getName();
								
								if (KEY.equalsIgnoreCase(NAME))
								{
									parkingEntity.setName(VALUE);
								}
								else if (KEY.equalsIgnoreCase(CODE))
								{
									parkingEntity.setCode(VALUE);
									
									//parking detail
									parkingDetailEntity = new ParkingDetailEntity();
									// The detail lookup uses the code just set, so it runs once
									// per Code element. Whatever the helper returns for a code is
									// attached unchanged.
									parkingDetailEntity = parkingDetailHelper.getParkingDetailFromCode(parkingEntity.getCode());
									
									parkingEntity.setParkingDetailEntity(parkingDetailEntity);
								}
								else if (KEY.equalsIgnoreCase(TERMINAL))
								{
									parkingEntity.setTerminal(VALUE);
								}
								else if (KEY.equalsIgnoreCase(PRICE))
								{
									// Removes every comma, so "1,250.00" becomes "1250.00".
									String strPrice = VALUE;
									if (VALUE.contains(","))
										strPrice = VALUE.replace(",", "");
								
									parkingEntity.setPrice(strPrice);
								}
								else if (KEY.equalsIgnoreCase(GATEPRICE))
								{
									// Same comma stripping as Price, so for example "2,000" is
									// stored as "2000".
									String strPrice = VALUE;
									if (VALUE.contains(","))
										strPrice = VALUE.replace(",", "");
								
									parkingEntity.setGatePrice(strPrice);
								}
								else if (KEY.equalsIgnoreCase(ITEMEREF))
								{
									parkingEntity.setItemRef(VALUE);
								}
								else if (KEY.equalsIgnoreCase(CARPARKTYPE))
								{
									parkingEntity.setCarParkType(VALUE);
								}								
								else if (KEY.equalsIgnoreCase(NEEDREG))
								{
									parkingEntity.setNeedReg(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDMAKE))
								{
									parkingEntity.setNeedMake(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDMODEL))
								{
									parkingEntity.setNeedModel(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDCOLOUR))
								{
									parkingEntity.setNeedColour(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDOUTFLT))
								{
									parkingEntity.setNeedOutFlt(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDRTNFLT))
								{
									parkingEntity.setNeedRtnFlt(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDOUTTERM))
								{
									parkingEntity.setNeedOutTerm(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDRTNTERM))
								{
									parkingEntity.setNeedRtnTerm(VALUE);
								}
								else if (KEY.equalsIgnoreCase(NEEDDEST))
								{
									parkingEntity.setNeedDest(VALUE);
								}								
								else if (KEY.equalsIgnoreCase(NEEDMOBILE))
								{
									parkingEntity.setNeedMobile(VALUE);
								}
								else if (KEY.equalsIgnoreCase(EXTRAOPTION))
								{
									// The option is added only at its end tag, after its child
									// fields have been set.
									parkingEntities.add(parkingEntity); 
								}								
								else if(KEY.equalsIgnoreCase(SESSIONID))
								{
									// SessionId can appear anywhere in the reply; if it appears
									// more than once, the last value is kept.
									sessionId = VALUE;	
								}
								else if(KEY.equalsIgnoreCase(ERRORREPLY))
								{
									// Copied into a final local because the Runnable runs later
									// and VALUE is reassigned, so it cannot be captured directly.
									final String errorMessage = VALUE;									
									((Activity) context).runOnUiThread(new Runnable() 
									{	
										@Override
										public void run() {
											
											Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();											
										}
									});
									// Closed before the early return; the rest of the document is
									// not read.
									parkingDetailHelper.close();
									return null;
								}								
								
								// Cleared after every end tag, so an element with no text sets its
								// field to "" rather than the previous element's text.
								VALUE="";
							}
							else if(eventType == XmlPullParser.TEXT)
							{
								VALUE = xpp.getText();
							}
							
							eventType = xpp.next();  
						}
						
					}
					
				}
				else
				{
					throw new IOException("Inputstream is NULL from server");
				}
				
				if (parkingEntities==null)
					((Activity) context).runOnUiThread(new Runnable() 
					{	
						@Override
						public void run() {
							Toast.makeText(context, "No Parking found", Toast.LENGTH_SHORT).show();
						}
					});
				
				// Closed before the normal return of the collected list.
				parkingDetailHelper.close();
				return parkingEntities;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// Closed here; the method then falls through to return null.
				parkingDetailHelper.close();
				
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
			parkingDetailHelper.close();
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();					
				}
			});
		}
		
		// Reached when offline or after an exception.
		return null;
	
	}
}
