/*
 * Turns a GetTransferReply XML stream into a list of TransferOption objects in one XmlPullParser
 * pass. A TransferOption start tag creates a fresh option, and each field's end tag stores the
 * text read since the latest start tag. The option's own end tag appends it to the list, and the
 * session id is kept in a static field. An ErrorReply shows its text and returns null at once. An
 * empty result shows a Toast but still returns the empty list, and offline or failed parses return
 * null after a Toast.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.TransferOption;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLTransferResultParser {

	public static String REPLY = "Reply";
	public static String GETTRANSFERREPLY = "GetTransferReply";
	public static String TRANSFEROPTION = "TransferOption";
	public static String AIRPORT = "Airport";
	public static String LOCATION = "Location";
	public static String JOURNEYTIME = "JourneyTime";
	public static String TRANSFERDIRECTION = "TransferDirection";
	public static String TRANSFERTYPE = "TransferType";
	public static String DESCRIPTION = "Description";
	public static String VEHICLETYPE = "VehicleType";
	public static String ITEMREF = "ItemRef";
	public static String PRICE = "Price";
	/**
	 * Matched case-insensitively, so both SessionId and sessionid tags set sessionId.
	 */
	public static String SESSIONID = "SessionId";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Working state of the current parse; both fields are replaced at the start of each call and
	 * at their matching start tags.
	 */
	public static ArrayList<TransferOption> transferOptions = new ArrayList<TransferOption>();
	public static TransferOption transferOption = new TransferOption();

	public static String sessionId = "";

	/**
	 * Returns the list, possibly empty, or null on an ErrorReply, when offline, or when any
	 * exception is thrown; context must be an Activity for the Toasts.
	 */
	public static ArrayList<TransferOption> parseTransferOptions(
			InputStream is, final Context context) {

		// Reset so a reply without a session id does not keep the previous call's value.
		sessionId = "";

		transferOptions = new ArrayList<TransferOption>();
		// A fresh option here keeps field tags that precede any TransferOption start tag from
		// writing into an option returned by an earlier call.
		transferOption = new TransferOption();

		String VALUE = null;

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

						int eventType = xpp.getEventType();// Get the firstEvent

						while (eventType != XmlPullParser.END_DOCUMENT) {

							String KEY = null;

							if (eventType == XmlPullParser.START_TAG) {
								KEY = xpp.getName();
								// Cleared at every start tag so an empty element such as
								// <Description/> stores "" instead of the previous element's text.
								VALUE = "";
								// A GetTransferReply start tag discards any options collected
								// earlier in this stream.
								if (KEY.equalsIgnoreCase(GETTRANSFERREPLY)) {
									transferOptions = new ArrayList<TransferOption>();
								} else if (KEY.equalsIgnoreCase(TRANSFEROPTION)) {
									transferOption = new TransferOption();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								KEY = xpp.getName();
								if (KEY.equalsIgnoreCase(AIRPORT)) {
									transferOption.setAirport(VALUE);
								} else if (KEY.equalsIgnoreCase(LOCATION)) {
									transferOption.setLocation(VALUE);
								} else if (KEY.equalsIgnoreCase(JOURNEYTIME)) {
									transferOption.setJourneytime(VALUE);
								} else if (KEY
										.equalsIgnoreCase(TRANSFERDIRECTION)) {
									transferOption.setTransferdirection(VALUE);
								} else if (KEY.equalsIgnoreCase(TRANSFERTYPE)) {
									transferOption.setTransfertype(VALUE);
								} else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
									transferOption.setDescription(VALUE);
								} else if (KEY.equalsIgnoreCase(VEHICLETYPE)) {
									transferOption.setVehicletype(VALUE);
								} else if (KEY.equalsIgnoreCase(ITEMREF)) {
									transferOption.setItemref(VALUE);
								} else if (KEY.equalsIgnoreCase(PRICE)) {
									// Grouping commas are removed, so "1,045.50" becomes
									// "1045.50"; values without commas pass through unchanged.
									String strPrice = VALUE;
									if (VALUE.contains(",")) {
										strPrice = VALUE.replace(",", "");
									}

									transferOption.setPrice(strPrice);
								} else if (KEY.equalsIgnoreCase(SESSIONID)) {
									sessionId = VALUE;
								} else if (KEY.equalsIgnoreCase(TRANSFEROPTION)) {
									// Added on the closing tag, after all its fields are set;
									// fields that appear outside a TransferOption element are
									// never added to the list.
									transferOptions.add(transferOption);
								} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
									// Final copy for the Runnable; the Toast shows the text read
									// since the latest start tag.
									final String errorMessage = VALUE;
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(context,
															errorMessage,
															Toast.LENGTH_LONG)
															.show();
												}
											});
									// Returning null here lets callers tell an error reply apart
									// from an empty result, which returns an empty list.
									return null;
								}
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

				// Only a notice; the empty list is still returned below.
				if (transferOptions.isEmpty()) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context,
									"No Transfer Options found",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				return transferOptions;
			} catch (Exception e) {
				// Catches everything, including XML errors and the IOException thrown for a null
				// stream; execution then reaches the final return null.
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
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		return null;
	}
}
