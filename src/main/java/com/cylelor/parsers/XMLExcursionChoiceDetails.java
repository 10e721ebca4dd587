/*
 * Turns an XML shopping basket reply into an ExcursionShoppingBasketEntity, using an
 * XmlPullParser. Start tags create fresh objects. Text events keep the latest element text, and
 * end tags write that text to whichever object is current. The working objects live in static
 * fields shared by every call and are replaced as matching start tags arrive. On error replies,
 * parse failures or no network, the method shows a Toast on the UI thread and returns null, so the
 * Context passed in must be an Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.AgeBandChoiceEntity;
import com.cylelor.entities.BookingInfo;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.ExcusrionChoiceDetailEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionChoiceDetails {

    /**
     * Local element names, compared with equalsIgnoreCase, so "itemcount" and "ItemCount" match
     * alike.
     */
    public static String REPLY = "Reply";
    public static String SHOPPINGBASKETREPLY = "ShoppingBasketReply";
    public static String ITEMCOUNT = "ItemCount";
    public static String HOLDSTATUS = "HoldStatus";
    public static String EXCURSIONCHOICE = "ExcursionChoice";
    public static String TITLE = "Title";
    public static String THUMBNAILURL = "ThumbnailURL";
    public static String TRAVELDATE = "TravelDate";
    public static String DURATION = "Duration";
    public static String BOOKINGENGINE = "BookingEngine";
    public static String BOOKINGSTATUS = "BookingStatus";
    public static String ONREQUESTPERIOD = "OnRequestPeriod";
    public static String TOURGRADECODE = "TourGradeCode";
    public static String EXCURSIONCODE = "ExcursionCode";
    public static String ITEMEREF = "ItemERef";
    public static String AGEBAND = "AgeBand";
    public static String ID = "Id";
    public static String COUNT = "Count";
    public static String DESCRIPTION = "Description";
    public static String PRICINGINFO = "PricingInfo";
    public static String NO = "No";
    public static String ITEM = "Item";
    public static String PRICE = "Price";
    public static String TOTAL = "Total";
    public static String BOOKINGINFO = "BookingInfo";
    public static String TOTALPRICE = "TotalPrice";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * Class-wide working objects. Each parse call replaces them at start tags, so the objects from
     * one call stay reachable until the next call reuses these fields.
     */
    static ExcursionShoppingBasketEntity excursionShoppingBasketEntity = new ExcursionShoppingBasketEntity();
    static ExcusrionChoiceDetailEntity excusrionChoiceDetailEntity = new ExcusrionChoiceDetailEntity();
    static AgeBandChoiceEntity ageBandChoiceEntity = new AgeBandChoiceEntity();
    static PricingInfo pricingInfo = new PricingInfo();
    static BookingInfo bookingInfo = new BookingInfo();

    /**
     * Lists for the current ExcursionChoice; both are replaced at each ExcursionChoice start tag.
     */
    static ArrayList<PricingInfo> pricingInfos = new ArrayList<PricingInfo>();
    static ArrayList<AgeBandChoiceEntity> ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();

    /**
     * Reads the whole stream on the calling thread and posts any Toasts to the UI thread; returns
     * the filled basket, or null on an error reply, an exception, no connection or a missing
     * ShoppingBasketReply element.
     */
    public static ExcursionShoppingBasketEntity parseExcursionDetailsResponse(InputStream inputStream, final Context context) {
        String VALUE = null;
        // Clears the previous call's result, so a document without a ShoppingBasketReply start tag
        // returns null.
        excursionShoppingBasketEntity = null;

        // The stream is only read when UDF reports the device online; otherwise the else branch at
        // the end shows the connection message.
        if (UDF.isOnline(context)) {
            try {

                if (inputStream == null) {
                    // Thrown here so the catch block below shows "No Excursion Detail Found" and
                    // finishes the Activity.
                    throw new IOException("Inputstream is NULL from server");
                }

                int eventType;
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                if (inputreader != null) {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getName returns the local name without a
                    // prefix, which is what the constants are compared against.
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(inputreader);
                    eventType = xpp.getEventType();
                    String KEY = null;

                    // Single pass over the events; each branch below keys on the element name
                    // alone, not on its parent element.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            KEY = xpp.getName();
                            if (KEY.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
                                excursionShoppingBasketEntity = new ExcursionShoppingBasketEntity();

                            } else if (KEY.equalsIgnoreCase(EXCURSIONCHOICE)) {
                                // A new choice also resets its age band list, pricing list and
                                // booking info. Items from an earlier ExcursionChoice in the same
                                // reply are dropped rather than merged.
                                excusrionChoiceDetailEntity = new ExcusrionChoiceDetailEntity();
                                ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();
                                pricingInfos = new ArrayList<PricingInfo>();
                                bookingInfo = new BookingInfo();

                            } else if (KEY.equalsIgnoreCase(AGEBAND)) {
                                ageBandChoiceEntity = new AgeBandChoiceEntity();
                            } else if (KEY.equalsIgnoreCase(PRICINGINFO)) {
                                pricingInfo = new PricingInfo();
                            } else if (KEY.equalsIgnoreCase(BOOKINGINFO)) {
                                bookingInfo = new BookingInfo();
                            }
                            // Cleared so an empty element such as <Title/> stores "" instead of
                            // text left over from a previous element.
                            VALUE = "";
                        } else if (eventType == XmlPullParser.END_TAG) {
                            KEY = xpp.getName();
                            // An ItemCount, HoldStatus or TotalPrice end tag that comes before the
                            // ShoppingBasketReply start tag hits the null basket. The
                            // NullPointerException lands in the catch block.
                            if (KEY.equalsIgnoreCase(ITEMCOUNT)) {
                                excursionShoppingBasketEntity.setItemCount(VALUE);
                            } else if (KEY.equalsIgnoreCase(HOLDSTATUS)) {
                                excursionShoppingBasketEntity.setHoldStatus(VALUE);
                            } else if (KEY.equalsIgnoreCase(TITLE)) {
                                excusrionChoiceDetailEntity.setTitle(VALUE);
                            } else if (KEY.equalsIgnoreCase(THUMBNAILURL)) {
                                excusrionChoiceDetailEntity.setThumbnailURL(VALUE);
                            } else if (KEY.equalsIgnoreCase(TRAVELDATE)) {
                                excusrionChoiceDetailEntity.setTravelDate(VALUE);
                            } else if (KEY.equalsIgnoreCase(DURATION)) {
                                excusrionChoiceDetailEntity.setDuration(VALUE);
                            } else if (KEY.equalsIgnoreCase(BOOKINGENGINE)) {
                                excusrionChoiceDetailEntity.setBookingEngine(VALUE);
                            } else if (KEY.equalsIgnoreCase(BOOKINGSTATUS)) {
                                excusrionChoiceDetailEntity.setBookingStatus(VALUE);
                            } else if (KEY.equalsIgnoreCase(ONREQUESTPERIOD)) {
                                excusrionChoiceDetailEntity.setOnRequestPeriod(VALUE);
                            } else if (KEY.equalsIgnoreCase(TOURGRADECODE)) {
                                excusrionChoiceDetailEntity.setTourGradeCode(VALUE);
                            } else if (KEY.equalsIgnoreCase(EXCURSIONCODE)) {
                                excusrionChoiceDetailEntity.setExcursionCode(VALUE);
                            } else if (KEY.equalsIgnoreCase(ITEMEREF)) {
                                excusrionChoiceDetailEntity.setItemERef(VALUE);
                            } else if (KEY.equalsIgnoreCase(ID)) {
                                // Id, Count and Description are written to the current age band
                                // object wherever they appear in the document.
                                ageBandChoiceEntity.setId(VALUE);
                            } else if (KEY.equalsIgnoreCase(COUNT)) {
                                ageBandChoiceEntity.setCount(VALUE);
                            } else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
                                ageBandChoiceEntity.setDescription(VALUE);
                            } else if (KEY.equalsIgnoreCase(NO)) {
                                pricingInfo.setNo(VALUE);
                            } else if (KEY.equalsIgnoreCase(ITEM)) {
                                pricingInfo.setItem(VALUE);
                            } else if (KEY.equalsIgnoreCase(PRICE)) {
                                String strPrice = VALUE;
                                // Strips thousands separators, e.g. "1,250.00" becomes "1250.00".
                                // Only commas are removed, and the value stays a String.
                                if (VALUE.contains(",")) {
                                    strPrice = VALUE.replace(",", "");
                                }
                                pricingInfo.setPrice(strPrice);
                            } else if (KEY.equalsIgnoreCase(TOTAL)) {
                                pricingInfo.setTotal(VALUE);
                            } else if (KEY.equalsIgnoreCase(TOTALPRICE))
                            {
                                String strPrice = VALUE;
                                if (VALUE.contains(",")) {
                                    strPrice = VALUE.replace(",", "");
                                }
                                excursionShoppingBasketEntity.setTotalPrice(strPrice);
                            }
                            else if (KEY.equalsIgnoreCase(AGEBAND)) {
                                // The object is added when its end tag is seen. The next AgeBand
                                // start tag makes a new object, so list entries are not
                                // overwritten.
                                ageBandChoiceEntities.add(ageBandChoiceEntity);
                            } else if (KEY.equalsIgnoreCase(EXCURSIONCHOICE)) {
                                // Attaches the list by reference, so AgeBand elements closed after
                                // this point would still appear in it.
                                excusrionChoiceDetailEntity.setAgeBandChoiceEntities(ageBandChoiceEntities);
                            } else if (KEY.equalsIgnoreCase(PRICINGINFO)) {
                                pricingInfos.add(pricingInfo);
                            } else if (KEY.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
                                // Assembly happens only here, so the reply's end tag must follow
                                // its ExcursionChoice, PricingInfo and BookingInfo elements. The
                                // objects current at that moment are the ones attached.
                                excursionShoppingBasketEntity.setExcusrionChoiceDetailEntity(excusrionChoiceDetailEntity);
                                excursionShoppingBasketEntity.setPricingInfos(pricingInfos);
                                excursionShoppingBasketEntity.setBookingInfo(bookingInfo);
                            } else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                // The element's text is copied into a final local so the Runnable
                                // can use it. The method then stops parsing and returns null
                                // without building a basket.
                                final String errorMessage = VALUE;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                                return null;
                            }
                            // Whitespace text between a closing tag and the next tag can still set
                            // VALUE, but the next start tag clears it before any field reads it.
                            VALUE = "";
                        } else if (eventType == XmlPullParser.TEXT) {
                            // Holds only the latest text event. Text split by a comment or entity
                            // into several events keeps just the last piece.
                            VALUE = xpp.getText();
                        }
                        // next() can throw on malformed XML, which also ends in the catch block.
                        eventType = xpp.next();
                    }
                }
                // If no ShoppingBasketReply start tag appeared, this is null.
                return excursionShoppingBasketEntity;

            } catch (Exception e) {
                // Any exception, including the IOException above and parser errors, ends here, and
                // the method then falls through to return null.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Besides the message, finishing the Activity closes the screen that asked
                        // for these details.
                        Toast.makeText(context, "No Excursion Detail Found", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // The message text comes from the app's string resources rather than the
                    // server.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Reached after an exception or when offline; a successful parse or an error reply returns
        // earlier.
        return null;
    }
}
