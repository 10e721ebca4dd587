/*
 * Parses an XML excursion-destination reply from a stream into a list of DestinationCityEntity,
 * with one entity for each City element, filled from its DestId, Name and CurrencyCode children. A
 * single pull-parser loop keeps the latest text in VALUE and acts on end tags. Each field is set
 * when its element closes, and the city is appended when City closes. The current entity and the
 * result list live in static fields shared by every call, so calls must not overlap. The method
 * returns null when offline, on an ErrorReply element, or on any exception.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.DestinationCityEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLGetExcursionCityList {

	public static String REPLY = "Reply";
	public static String EXCURSIONDESTINATIONREPLY = "ExcursionDestinationReply";
	public static String CITY = "City";
	public static String DESTID = "DestId";
	public static String NAME = "Name";
	public static String CURRENCYCODE = "CurrencyCode";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Entity being filled, replaced at each City start tag and kept between calls; a DestId, Name
	 * or CurrencyCode closing before any City start writes into the previous call's entity, or
	 * throws NullPointerException (caught below) on the first call.
	 */
	static DestinationCityEntity destinationCommonEntity;
	static ArrayList<DestinationCityEntity> cityEntities = new ArrayList<DestinationCityEntity>();

	/**
	 * context must be an Activity, because the error paths cast it to post toasts on the UI
	 * thread. Example:
	 * <ExcursionDestinationReply><City><DestId>7</DestId><Name>A</Name></City></ExcursionDestinationReply>
	 * yields one entity with DestId "7", Name "A" and no currency set.
	 */
	public static ArrayList<DestinationCityEntity> parseGetCityResponse(InputStream is, final Context context) {
		String KEY = null;
		String VALUE = null;
		// A fresh list per call keeps an earlier call's cities out of this result.
		cityEntities = new ArrayList<DestinationCityEntity>();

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
							// A further reply start tag drops the cities collected so far, so only
							// the last reply's cities are returned.
							if (KEY.equalsIgnoreCase(EXCURSIONDESTINATIONREPLY)) {
								cityEntities = new ArrayList<DestinationCityEntity>();
							} else if (KEY.equalsIgnoreCase(CITY)) {
								destinationCommonEntity = new DestinationCityEntity();
							}
							// Clearing here makes an empty element such as <Name/> store ""
							// instead of text from before it.
							VALUE = "";

						} else if (event == XmlPullParser.END_TAG) {
							KEY = xpp.getName();

							if (KEY.equalsIgnoreCase(DESTID)) {
								destinationCommonEntity.setDestId(VALUE);
							} else if (KEY.equalsIgnoreCase(NAME)) {
								destinationCommonEntity.setName(VALUE);
							} else if (KEY.equalsIgnoreCase(CURRENCYCODE)) {
								destinationCommonEntity.setCurrencyCode(VALUE);
							} else if (KEY.equalsIgnoreCase(CITY)) {
								cityEntities.add(destinationCommonEntity);
							} else if (KEY.equalsIgnoreCase(EXCURSIONDESTINATIONREPLY)) {
								// closing reply tag needs no handling
							} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
								// An ErrorReply discards any cities already parsed and gives the
								// caller null.
								return null;
							}
							VALUE = "";
						} else if (event == XmlPullParser.TEXT) {
							VALUE = xpp.getText();
						}
						event = xpp.next();
					}

				}
				Log.i("Size", "City::" + cityEntities.size());
				return cityEntities;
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
