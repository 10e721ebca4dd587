/*
 * Turns an XML insurance region reply into one InsuranceCountryEntity carrying a found value and a
 * list of region entries. A pull parser walks the events in order: start tags create fresh
 * objects, text events keep the latest text, and end tags copy that text into the object currently
 * open. The working objects sit in static fields that are refreshed at the start of each call or
 * when their tags open, and one of them is returned. Error replies, being offline and exceptions
 * show a toast on the UI thread and yield null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.InsuranceCountryEntity;
import com.cylelor.entities.InsuranceRegionEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLInsuranceCountryParser {
    /**
     * Element names are compared without regard to case against the local names reported by the
     * namespace-aware parser, so a namespace prefix does not change a match.
     */
    public static String REPLY = "Reply";
    public static String INSURANCEREGIONREPLY = "InsuranceRegionReply";
    public static String FOUND = "Found";
    public static String REGIONS = "Regions";
    public static String REGION = "Region";
    public static String DESCRIPTION = "Description";
    public static String ERRORREPLY = "ErrorReply";
    /**
     * Parse state shared by every call: the entity returned, the region entry currently open, and
     * the list that gathers finished entries.
     */
    public static InsuranceCountryEntity insuranceCountryEntity = new InsuranceCountryEntity();
    public static InsuranceRegionEntity insuranceRegionEntity = new InsuranceRegionEntity();
    public static ArrayList<InsuranceRegionEntity> insuranceRegionEntities = new ArrayList<InsuranceRegionEntity>();

    /**
     * Returns the filled entity or null; context must be an Activity, since the error, failure and
     * offline paths all cast it to post toasts through runOnUiThread, which lets this method run
     * off the UI thread.
     */
    public static InsuranceCountryEntity parseInsuranceCountry(InputStream response, final Context context) {
        insuranceCountryEntity = new InsuranceCountryEntity();
        insuranceRegionEntity = new InsuranceRegionEntity();

        if (UDF.isOnline(context)) {
            try {
                if (response != null) {

                    InputStreamReader inputreader = new InputStreamReader(response);

                    if (inputreader != null) {
                        XmlPullParserFactory factory;
                        factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(inputreader);
                        int eventType;
                        eventType = xpp.getEventType();
                        String text = "";
                        String key = "";

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {

                                key = xpp.getName();
                                // The reply's opening tag starts a new entity and region list, so
                                // entries from an earlier call do not leak into this result.
                                if (key.equalsIgnoreCase(INSURANCEREGIONREPLY)) {
                                    insuranceCountryEntity = new InsuranceCountryEntity();
                                    insuranceRegionEntities = new ArrayList<>();
                                } else if (key.equalsIgnoreCase(REGIONS)) {
                                    insuranceRegionEntity = new InsuranceRegionEntity();
                                }
                                // Text is cleared at every tag boundary, so an element's value is
                                // only the text right before its own end tag; an empty element
                                // gives an empty string.
                                text = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                key = xpp.getName();
                                if (key.equalsIgnoreCase(FOUND)) {
                                    insuranceCountryEntity.setFound(text);
                                } else if (key.equalsIgnoreCase(REGION)) {
                                    insuranceRegionEntity.setRegion(text);
                                } else if (key.equalsIgnoreCase(DESCRIPTION)) {
                                    insuranceRegionEntity.setDescription(text);
                                } else if (key.equalsIgnoreCase(REGIONS)) {
                                    // A region is kept only if its Region text is non-empty, so a
                                    // Regions block holding only a Description is dropped.
                                    if (insuranceRegionEntity != null && insuranceRegionEntity.getRegion() != null && !insuranceRegionEntity.getRegion().equalsIgnoreCase(""))
                                        insuranceRegionEntities.add(insuranceRegionEntity);
                                } else if (key.equalsIgnoreCase(INSURANCEREGIONREPLY)) {
                                    insuranceCountryEntity.setRegions(insuranceRegionEntities);
                                } else if (key.equalsIgnoreCase(ERRORREPLY)) {
                                    // The text inside ErrorReply is shown in a long toast and
                                    // parsing stops, returning null even when other fields were
                                    // already read.
                                    final String errorMessage = text;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return null;
                                }
                                text = "";
                            } else if (eventType == XmlPullParser.TEXT) {
                                text = xpp.getText();
                            }
                            eventType = xpp.next();
                        }//end of while
                    }
                    // Without an InsuranceRegionReply element this is the blank entity made at the
                    // top, with no region list set.
                    return insuranceCountryEntity;
                } else {
                    // A null stream becomes an exception so it follows the catch path: a short
                    // toast, then the activity is finished.
                    throw new IOException("Inputstream is NULL from server");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Detail Found", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Offline: the stream is never read; the connection error string is toasted
                    // and the activity is finished.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            });
        }
        return null;
    }
}
