/*
 * Parses an XML reply listing the hotels available for excursion pickup into a list of
 * ExcursionHotelPickUpEntity. One static method walks the pull-parser events. Each opening Hotels
 * tag starts a new entity, closing leaf tags copy the element's text into it, and the closing
 * Hotels tag appends it to the static list that is returned. Only the offline case shows a toast
 * and closes the Activity passed as context; an ErrorReply is logged and a failure is printed, and
 * both return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.ExcursionHotelPickUpEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionHotelPickUpParser {
    /**
     * Tag names are matched with equalsIgnoreCase, so letter case in the XML does not matter.
     */
    public static String REPLY = "Reply";
    public static String EXCURSIONAVAILABLEHOTELSREPLY = "ExcursionAvailableHotelsReply";
    public static String HOTELS = "Hotels";
    public static String ID = "Id";
    public static String CITY = "City";
    public static String POSTCODE = "Postcode";
    public static String LATITUDE = "Latitude";
    public static String LONGITUDE = "Longitude";
    public static String NAME = "Name";
    public static String ADDRESS = "Address";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * The list is static, so it is shared across calls and recreated at the start of each parse.
     */
    public static ArrayList<ExcursionHotelPickUpEntity> excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
    /**
     * Holds the hotel currently being filled. It is replaced on each opening Hotels tag, so every
     * Hotels element becomes its own object.
     */
    public static ExcursionHotelPickUpEntity excursionHotelPickUpEntity = new ExcursionHotelPickUpEntity();

    /**
     * Returns null when offline, on an ErrorReply, or on any exception. Context is cast to
     * Activity only in the offline branch.
     */
    public static ArrayList<ExcursionHotelPickUpEntity> parseHotelPickUp(final InputStream inputstream,final Context context){
        String KEY = null, VALUE = null;
        excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
        if (UDF.isOnline(context)) {
            try {
                if (inputstream != null) {
                    InputStreamReader inputreader = new InputStreamReader(inputstream);
                    if (inputreader != null) {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(inputreader);
                        int eventType = xpp.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                KEY = xpp.getName();
                                if (KEY.equalsIgnoreCase(EXCURSIONAVAILABLEHOTELSREPLY)) {
                                    // The root tag starts the result list afresh.
                                    excursionHotelPickUpEntities = new ArrayList<ExcursionHotelPickUpEntity>();
                                } else if(KEY.equalsIgnoreCase(HOTELS)){
                                    excursionHotelPickUpEntity = new ExcursionHotelPickUpEntity();
                                }
                                // Clearing here means an empty element such as <Postcode/> stores
                                // an empty string rather than the previous element's text.
                                VALUE = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                KEY = xpp.getName();
                                // Each leaf sets one field of the current hotel. Latitude and
                                // Longitude are kept as raw text and are not parsed as numbers.
                                if (KEY.equalsIgnoreCase(ID)) {
                                    excursionHotelPickUpEntity.setId(VALUE);
                                } else if (KEY.equalsIgnoreCase(CITY)) {
                                    excursionHotelPickUpEntity.setCity(VALUE);
                                } else if (KEY.equalsIgnoreCase(POSTCODE)) {
                                    excursionHotelPickUpEntity.setPostcode(VALUE);
                                } else if (KEY.equalsIgnoreCase(LATITUDE)) {
                                    excursionHotelPickUpEntity.setLatitude(VALUE);
                                } else if (KEY.equalsIgnoreCase(LONGITUDE)) {
                                    excursionHotelPickUpEntity.setLongitude(VALUE);
                                } else if (KEY.equalsIgnoreCase(NAME)) {
                                    excursionHotelPickUpEntity.setName(VALUE);
                                } else if (KEY.equalsIgnoreCase(ADDRESS)) {
                                    excursionHotelPickUpEntity.setAddress(VALUE);
                                } else if (KEY.equalsIgnoreCase(HOTELS)) {
                                    // The hotel is added only when its element closes. A Hotels
                                    // element with no known leaves still adds an entity with
                                    // nothing set.
                                    excursionHotelPickUpEntities.add(excursionHotelPickUpEntity);
                                } else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                    String errorMessage = VALUE;
                                    Log.i("ErrorMessage", ":GetHotelDetails:" + errorMessage);
                                    // No toast is shown on this path; the caller only receives
                                    // null.
                                    return null;
                                }
                                VALUE = "";
                            } else if (eventType == XmlPullParser.TEXT) {
                                // The text overwrites VALUE rather than appending, so VALUE holds
                                // the last text event before the next tag.
                                VALUE = xpp.getText();
                            }
                            eventType = xpp.next();
                        }
                    }
                } else {
                    // A null stream becomes an IOException and lands in the catch below.
                    throw new IOException("Inputstream is NULL from server");
                }
                // The list is returned after END_DOCUMENT and may be empty when no Hotels element
                // closed.
                return excursionHotelPickUpEntities;
            } catch (Exception e) {
                // Failures, including the null-stream case, are only printed, and control falls
                // through to return null.
                e.printStackTrace();
            }
        }else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown and the activity finished on the UI thread, after which
                    // the method returns null.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }
            });
        }
        return null;
    }
}
