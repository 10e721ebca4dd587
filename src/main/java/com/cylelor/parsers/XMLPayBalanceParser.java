/*
 * Parses a payment reply and reports success when it contains an Authority element with non-empty
 * text. The result is kept in the static isPaid, which is reset at each call. An ErrorReply shows
 * its text in a dialog on the UI thread and returns false at once. A null stream or any exception
 * posts a toast and returns false. When offline, the method posts a toast and returns the reset
 * value of isPaid, which is false.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLPayBalanceParser 
{
	public static String PAYBALANCEREPLY   = "PayBalanceReply";	
	public static String AUTHORITY  = "Authority";
	
	public static String ERRORREPLY  = "ErrorReply";
	
	/**
	 * Static, so the latest result can also be read after the call; it is false until an Authority
	 * with text is parsed.
	 */
	public static boolean isPaid = false;
	
	public static boolean parsePayBalance(InputStream is,final Context context)
	{
		String KEY=null,VALUE = null;
		// Reset first, so the offline branch, which never parses, returns false.
		isPaid = false;
		if(UDF.isOnline(context))
		{
			Log.d("internetStatus", "true");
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
							}
							else if(eventType == XmlPullParser.END_TAG)
							{ 
								KEY=xpp.getName();
								
								if (KEY.equalsIgnoreCase(AUTHORITY))
								{									
									// VALUE is null only if Authority closes before any text or
									// earlier end tag has been seen. Example:
									// <Authority>123</Authority> sets true, while an empty
									// <Authority/> leaves false.
									if (VALUE!=null)
									{										
										if (VALUE.length()>0)
										{
											isPaid = true;
										}
									}									
								}
								else if (KEY.equalsIgnoreCase(ERRORREPLY))
								{
									// Copied into a final local so the Runnable can use it after
									// VALUE changes.
									final String errorReply = VALUE;									
									((Activity) context).runOnUiThread(new Runnable() 
									{	
										@Override
										public void run() {
											
											// The empty string is appended so that a null reply
											// text becomes "null" rather than a null argument.
											UDF.getdialog(errorReply+"", context);
										}
									});
									
									// Returns false right away, whatever isPaid holds, and skips
									// the rest of the document.
									return false;
								}
								
								// Cleared after every end tag, so an element with no text is
								// checked against "".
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
				return false;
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
		
		// After a full parse, true only if some Authority element had text; when offline, false.
		return isPaid;
	}
}
