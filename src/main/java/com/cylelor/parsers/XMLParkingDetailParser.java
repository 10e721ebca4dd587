/*
 * Parses an XML reply of row elements into ParkingDetailEntity objects. For each row it records
 * the text of its Code child and also rebuilds the row's inner markup as a string, which is stored
 * with setParkingDetail. The rowXml builder is non-null only while inside a row, and it serves as
 * both the "inside a row" flag and the buffer. Tags are written back by name only, and text is
 * HTML-encoded. Offline, null-stream and exception handling match the airport parser: a toast is
 * posted on the UI thread and null is returned.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.ParkingDetailEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParkingDetailParser 
{
	public static String DATA		= "data";
	public static String ROW		= "row";
	
	public static String CODE  = "Code";
	
	public static String ERRORREPLY  = "ErrorReply";
		
	public static ParkingDetailEntity parkingDetailEntity = new ParkingDetailEntity();
	public static ArrayList<ParkingDetailEntity> alParkingDetailEntity = new ArrayList<ParkingDetailEntity>();
	
	public static ArrayList<ParkingDetailEntity> parseParkingDetail(InputStream is,final Context context)
	{
		String KEY=null,VALUE = null;
		// Created at a row start tag and cleared to null at its end tag, so tags and text between
		// rows are not captured.
		StringBuilder rowXml = null;
		alParkingDetailEntity = new ArrayList<ParkingDetailEntity>();
		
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
								
								// nextTag() moves to the row's first child start tag, which is
								// written here because the loop's next() then steps past it.
								// nextTag() throws if non-whitespace text comes first, and that
								// ends up in the catch below.
								if(KEY.equalsIgnoreCase(ROW))
								{
									parkingDetailEntity = new ParkingDetailEntity();
									rowXml = new StringBuilder();
									if(xpp.nextTag() == XmlPullParser.START_TAG)
									{
										// Tags are rebuilt from their names only, so any
										// attributes are dropped from the stored markup.
										rowXml.append("<"+xpp.getName()+">");
									}
								}
								else if(rowXml!=null)
								{
									// Any start tag nested inside a row is echoed into the buffer.
									rowXml.append("<"+KEY+">");
								}
							}
							else if(eventType == XmlPullParser.END_TAG)
							{ 
								KEY=xpp.getName();
								
								Log.d("KEY", "::"+KEY);
								
								// The row's own end tag is left out here because the whole buffer
								// is wrapped in <row>…</row> when the row closes.
								if (rowXml!=null && !KEY.equalsIgnoreCase(ROW))
								{
									rowXml.append("</"+KEY+">");
								}
								
								// setCode gets the raw text, while the buffer holds the encoded
								// copy: for a text of "A&B" the code is "A&B" and the markup
								// contains "A&amp;B".
								if (KEY.equalsIgnoreCase(CODE))
								{
									parkingDetailEntity.setCode(VALUE);
								}
								else if (KEY.equalsIgnoreCase(ROW))
								{
									// Example: <row><Code>P1</Code><Name>X</Name></row> is stored
									// as "<row><Code>P1</Code><Name>X</Name></row>". Whitespace
									// between children is kept, but whitespace before the first
									// child is not, because nextTag skipped it.
									parkingDetailEntity.setParkingDetail("<row>"+rowXml+"</row>");
									rowXml = null;
									alParkingDetailEntity.add(parkingDetailEntity);
								}
								else if(KEY.equalsIgnoreCase(ERRORREPLY))
								{									
									((Activity) context).runOnUiThread(new Runnable() 
									{	
										@Override
										public void run() {
											
											Toast.makeText(context, context.getString(R.string.no_parking_details_found), Toast.LENGTH_LONG).show();
											
										}
									});									
								}
								
								VALUE="";
							}
							else if(eventType == XmlPullParser.TEXT)
							{
								VALUE = xpp.getText();
								if(rowXml!=null)
								{
									// htmlEncode escapes characters such as &, < and >, so text
									// that contains markup characters cannot break the rebuilt
									// string.
									rowXml.append(TextUtils.htmlEncode(VALUE));
								}
							}
							
							eventType = xpp.next();  
						}
						
					}
					
				}
				else
				{
					throw new IOException("Inputstream is NULL from server");
				}
				
				// May be an empty list, for example when only an ErrorReply came back.
				return alParkingDetailEntity;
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
		
		return null;
	
	}
}
