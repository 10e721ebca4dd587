/*
 * Parses an XML excursion-destination reply from a stream into a list of DestinationCommonEntity,
 * with one entity for each Country element, filled from its DestId, Name and CurrencyCode
 * children. The pull-parser loop keeps the latest text in VALUE, sets each field when its element
 * closes, and appends the country when Country closes. The current entity and the list are static
 * fields shared by all calls, so parses must not run at once. An ErrorReply shows its text and
 * yields null. Being offline or any exception also yields null, after a toast.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.DestinationCommonEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLGetExcursionCountryList {

	public static String REPLY = "Reply";
	public static String EXCURSIONDESTINATIONREPLY = "ExcursionDestinationReply";
	public static String COUNTRY = "Country";
	public static String DESTID = "DestId";
	public static String NAME = "Name";
	public static String CURRENCYCODE = "CurrencyCode";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Replaced at each Country start and kept between calls, so field tags before the first
	 * Country start write into a leftover entity or throw NullPointerException, which the catch
	 * turns into a null result.
	 */
	static DestinationCommonEntity destinationCommonEntity;
	static ArrayList<DestinationCommonEntity> countryEntities = new ArrayList<DestinationCommonEntity>();

	/**
	 * context must be an Activity for the UI-thread toasts. Example: a reply holding two Country
	 * elements with DestId 1 and 2 returns a list of size 2, in document order.
	 */
	public static ArrayList<DestinationCommonEntity> parseGetCountryResponse(InputStream is, final Context context) {
		String KEY = null;
		String VALUE = null;
		countryEntities = new ArrayList<DestinationCommonEntity>();

		if (UDF.isOnline(context)) {

			try {

				if (is == null) {
					throw new IOException("Inputstream is NULL from server");
				}

				final InputStreamReader inputreader = new InputStreamReader(is);

				if (inputreader != null) {

					XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					XmlPullParser xpp = xppf.newPullParser();
					xpp.setInput(inputreader);

					int event = xpp.getEventType();

					while (event != XmlPullParser.END_DOCUMENT) {

						if (event == XmlPullParser.START_TAG) {

							KEY = xpp.getName();
							// A second reply element restarts the list, discarding countries
							// parsed before it.
							if (KEY.equalsIgnoreCase(EXCURSIONDESTINATIONREPLY)) {
								countryEntities = new ArrayList<DestinationCommonEntity>();
							} else if (KEY.equalsIgnoreCase(COUNTRY)) {
								destinationCommonEntity = new DestinationCommonEntity();
							}
							// Reset so an empty element stores "" rather than earlier text.
							VALUE = "";

						} else if (event == XmlPullParser.END_TAG) {
							KEY = xpp.getName();

							if (KEY.equalsIgnoreCase(DESTID)) {
								destinationCommonEntity.setDestId(VALUE);
							} else if (KEY.equalsIgnoreCase(NAME)) {
								destinationCommonEntity.setName(VALUE);
							} else if (KEY.equalsIgnoreCase(CURRENCYCODE)) {
								destinationCommonEntity.setCurrencyCode(VALUE);

							} else if (KEY.equalsIgnoreCase(COUNTRY)) {
								countryEntities.add(destinationCommonEntity);
							} else if (KEY.equalsIgnoreCase(EXCURSIONDESTINATIONREPLY)) {
								// closing reply tag needs no handling
							} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
								// Captured into a final local so the Runnable can show the error
								// text after VALUE changes.
								final String errorMessage = VALUE;
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
									}
								});
								// Countries parsed before the error are dropped.
								return null;
							}
							VALUE = "";
						} else if (event == XmlPullParser.TEXT) {
							VALUE = xpp.getText();
						}
						event = xpp.next();
					}

				}
				Log.i("Size", "Country::" + countryEntities.size());
				return countryEntities;
			} catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
				}
			});
		}
		return null;
	}

}
