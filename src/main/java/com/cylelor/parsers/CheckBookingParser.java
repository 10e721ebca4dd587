/*
 * Parses a check-booking XML reply into one entity holding status, result text, old price and new
 * price. If the device is offline, or reading or parsing fails, it shows a toast and returns null.
 * Parsing keeps the text of the latest text event and assigns it when the matching end tag closes;
 * tag names are compared without regard to case. convertToString is a separate helper that reads a
 * whole stream into text.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckBookingParser {
	
	public static String REPLY="Reply";
	public static String CHECKBOOKINGRESPONSE="CheckBookingResponse";
	public static String RESULTS="Results";
	public static String STATUS="Status";
	public static String OLDPRICE="OldPrice";
	public static String NEWPRICE="NewPrice";
	
	/**
	 * Shared by all calls; it is replaced at the start of each call and again at each
	 * CheckBookingResponse start tag, so only fields that come after the last such tag are
	 * returned.
	 */
	static CheckBookingEntity checkBookingEntity=new CheckBookingEntity();
	
	public static CheckBookingEntity checkBooking(InputStream inputStream, final Context context){
		checkBookingEntity=new CheckBookingEntity();
		
		// The context must be an Activity, since both failure paths cast it in order to show a
		// toast.
		if (UDF.isOnline(context)) {
			try {
				String KEY = null, VALUE = null;
				if(inputStream == null){
					throw new IOException("Inputstream is NULL from server");
				}
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				if (inputreader != null) {
					XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
			        factory.setNamespaceAware(true);
			        XmlPullParser xpp = factory.newPullParser();
			         xpp.setInput(inputreader);
			          int eventType = xpp.getEventType();
			          while (eventType != XmlPullParser.END_DOCUMENT) {
				
						if (eventType == XmlPullParser.START_TAG) {
							KEY = xpp.getName();
							if(KEY.equalsIgnoreCase(CHECKBOOKINGRESPONSE)){
								checkBookingEntity=new CheckBookingEntity();
							}
							// Resetting here means an element with no text gets an empty string
							// instead of text left over from an earlier element.
							VALUE = "";

						} else if (eventType == XmlPullParser.END_TAG) {
							KEY = xpp.getName();
							if (KEY.equalsIgnoreCase(STATUS)) {
								checkBookingEntity.setStatus(VALUE);
								Log.i("STATUS", "::" + VALUE);
							} else if (KEY.equalsIgnoreCase(RESULTS)) {
								Log.i("RESULTS", "::" + VALUE);
								if (VALUE != null && VALUE.length() > 0) {
									Log.i("RESULTS", "::" + VALUE);
									// Strips the "<![CDATA[" and "]]>" markers from the text.
									checkBookingEntity.setResult(VALUE.replace("<![CDATA[","").replace("]]>",""));
								} 

							}else if (KEY.equalsIgnoreCase(OLDPRICE)) {
								String strOldPrice=VALUE;
								// Thousands separators are dropped, e.g. "1,234.50" becomes
								// "1234.50"; the same rule applies to NewPrice below.
								if(VALUE.contains(",")){
									strOldPrice=VALUE.replace(",", "");
								}
								checkBookingEntity.setOldPrice(strOldPrice);
							} else if (KEY.equalsIgnoreCase(NEWPRICE)) {
								String strNewPrice=VALUE;
								if(VALUE.contains(",")){
									strNewPrice=VALUE.replace(",", "");
								}
								checkBookingEntity.setNewPrice(strNewPrice);
							}
							VALUE = "";

						} else if (eventType == XmlPullParser.TEXT) {
							VALUE = xpp.getText();
						}

						eventType = xpp.next();
					}
				
				}
				// A reply without a Status element is reported as "N".
				if(checkBookingEntity.getStatus()==null){
					checkBookingEntity.setStatus("N");
				}
				return checkBookingEntity;
			}catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Results",
								Toast.LENGTH_SHORT).show();
					}

				});
			}
		}else
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
				}

			});
		// Reached when offline or after an exception; callers get null rather than a partly filled
		// entity.
		return null;
	}
	/**
	 * Reads the stream line by line and appends a newline after each line, so non-empty output
	 * always ends in one; a read error ends the loop and returns what was read so far.
	 */
	public static String convertToString(InputStream inputStream) {
		StringBuffer string = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				string.append(line + "\n");
			}
		} catch (IOException e) {
		}
		return string.toString();

	}
}
