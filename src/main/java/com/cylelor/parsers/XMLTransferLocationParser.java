/*
 * Reads a TransferLocationReply XML stream into a list of TransferLocation objects, one per
 * Location element, using an XmlPullParser. A Location start tag creates a fresh object in a
 * static field. The Code, Description, Latitude and Longitude end tags store the trimmed text read
 * before them. The Location end tag appends the object to a static list, which is also returned.
 * When offline or when parsing fails it shows a Toast and returns null without finishing the
 * Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.TransferLocation;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLTransferLocationParser {

	public static String REPLY = "Reply";
	public static String TRANSFERLOCATIONREPLY = "TransferLocationReply";
	public static String LOCATION = "Location";
	public static String CODE = "Code";
	public static String DESCRIPTION = "Description";
	public static String LATITUDE = "Latitude";
	public static String LONGITUDE = "Longitude";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Location being filled; replaced at each Location start tag.
	 */
	public static TransferLocation transferLocation = new TransferLocation();

	/**
	 * Result of the latest parse; the same object is returned to the caller.
	 */
	public static ArrayList<TransferLocation> alTransferLocations = new ArrayList<TransferLocation>();

	public static ArrayList<TransferLocation> parseTransferLocation(
			InputStream is, final Context context) {

		// A new list per call, so a list handed out by an earlier call is not appended to by this
		// one.
		alTransferLocations = new ArrayList<TransferLocation>();

		if (UDF.isOnline(context)) {
			try {

				if (is != null) {

					InputStreamReader inputreader = new InputStreamReader(is);
					if (inputreader != null) {
						// Get the pull parser instance
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();

						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();

						// Set the input stream as an input
						xpp.setInput(inputreader);

						// VALUE is cleared after each end tag rather than at each start tag.
						// Whitespace between a closing tag and the next opening tag can therefore
						// carry into an empty element, and the trim calls below reduce it to "".
						String VALUE = null;

						int eventType = xpp.getEventType();// Get the firstEvent

						while (eventType != XmlPullParser.END_DOCUMENT) {

							String KEY = null;

							if (eventType == XmlPullParser.START_TAG) {
								KEY = xpp.getName();
								if (KEY.equalsIgnoreCase(LOCATION)) {
									transferLocation = new TransferLocation();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								KEY = xpp.getName();
								if (KEY.equalsIgnoreCase(CODE)) {
									// Trimming strips the layout whitespace around the text, so "
									// ABC\n" is stored as "ABC".
									transferLocation.setCode(VALUE.trim());
								} else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
									transferLocation.setDescription(VALUE
											.trim());
								} else if (KEY.equalsIgnoreCase(LATITUDE)) {
									transferLocation.setLatitude(VALUE.trim());
								} else if (KEY.equalsIgnoreCase(LONGITUDE)) {
									transferLocation.setLongitude(VALUE.trim());
								} else if (KEY.equalsIgnoreCase(LOCATION)) {
									// Appended only on the closing tag, so each Location's fields
									// are complete when it joins the list.
									alTransferLocations.add(transferLocation);
								} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {

									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {

												}
											});
								}
								VALUE = "";
							} else if (eventType == XmlPullParser.TEXT) {
								VALUE = xpp.getText();
							}
							eventType = xpp.next();// Gets the next event in
													// the xml file.
						}

					}
				} else {
					throw new IOException("Inputstream is NULL from server");
				}

				// Also returned when an ErrorReply element was present, since that branch does not
				// return early.
				return alTransferLocations;
			} catch (Exception e) {
				// Catches every exception, including the IOException for a null stream; the method
				// then falls through to return null.
				e.printStackTrace();

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(context, "Error While Getting Results",
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context,
							"Internet connection is not available",
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		return null;
	}
}
