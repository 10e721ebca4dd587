/*
 * Reads an XML shopping basket reply into one InsuranceDetailsEntity holding item count, hold
 * status, total price, one insurance choice, a list of pricing lines and booking counts. A pull
 * parser walks the events in order: container start tags create fresh objects in static fields,
 * text events keep the latest text, and end tags either copy that text into the open object or
 * attach a finished container to the result. The static fields carry that state between tags and
 * are refreshed at the start of each call or when their tags open. Error replies, offline state
 * and exceptions show a toast on the UI thread and return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.BookingInfo;
import com.cylelor.entities.InsuranceChoiceEntity;
import com.cylelor.entities.InsuranceDetailsEntity;
import com.cylelor.entities.PricingInfo;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser class for insurance details response from server.
 */
public class XMLInsuranceDetails {

    public static String REPLY = "Reply";
    /**
     * Element names are matched without regard to case against the parser's local names; each
     * match is whole, so Item, ItemIRef and ItemCount, or Total and TotalPrice, never collide.
     */
    public static String SHOPPINGBASKETREPLY = "ShoppingBasketReply",
            ITEMCOUNT = "ItemCount",
            HOLDSTATUS = "HoldStatus",
            INSURANCECHOICE = "InsuranceChoice",
            ITEMIREF = "ItemIRef",
            SCHEMENAME = "SchemeName",
            DESTINATIONCODE = "DestinationCode",
            DESTINATIONNAME = "DestinationName",
            STARTDATE = "StartDate",
            ENDDATE = "EndDate",
            ANNUAL = "Annual",
            MAXTRIPLENGTH = "MaxTripLength",
            POLICYWORDINGURL = "PolicyWordingURL",
            KEYFACTSURL = "KeyFactsURL",
            PRICINGINFO = "PricingInfo",
            NO = "No",
            ITEM = "Item",
            PRICE = "Price",
            TOTAL = "Total",
            BOOKINGINFO = "BookingInfo",
            ADULTS = "Adults",
            CHILDREN = "Children",
            INFANTS = "Infants",
            TOTALPRICE = "TotalPrice",
            ERRORREPLY = "ErrorReply";

    /**
     * Parse state shared by all calls: the result, the choice, pricing line and booking counts now
     * open, and the list gathering finished pricing lines.
     */
    static InsuranceDetailsEntity insuranceDetailsEntity = new InsuranceDetailsEntity();
    static InsuranceChoiceEntity insuranceChoiceEntity = new InsuranceChoiceEntity();
    static PricingInfo pricingInfo = new PricingInfo();
    static BookingInfo bookingInfo = new BookingInfo();
    static ArrayList<PricingInfo> pricingInfos = new ArrayList<>();

    /**
     * Method to parse insurance details response from server.
     *
     * @param response ServerResponse to be parsed
     * @param context  context of current class
     * @return InsuranceDetailsEntity
     */
    public static InsuranceDetailsEntity parseInsuranceDetailsResponse(InputStream response, final Context context) {
        // The result starts as null and is only created by the ShoppingBasketReply start tag, so a
        // reply without that element returns null; context must be an Activity because every
        // failure path casts it.
        insuranceDetailsEntity = null;
        insuranceChoiceEntity = new InsuranceChoiceEntity();
        pricingInfo = new PricingInfo();
        // A blank BookingInfo is ready up front, so the result gets one at the reply's end tag
        // even if the reply has no BookingInfo element.
        bookingInfo = new BookingInfo();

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
                                // The root start tag creates the result and a new pricing list, so
                                // lines from an earlier call are not carried over.
                                if (key.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
                                    insuranceDetailsEntity = new InsuranceDetailsEntity();
                                    pricingInfos = new ArrayList<>();
                                } else if (key.equalsIgnoreCase(INSURANCECHOICE)) {
                                    insuranceChoiceEntity = new InsuranceChoiceEntity();
                                } else if (key.equalsIgnoreCase(PRICINGINFO)) {
                                    pricingInfo = new PricingInfo();
                                } else if (key.equalsIgnoreCase(BOOKINGINFO)) {
                                    bookingInfo = new BookingInfo();
                                }
                                // Clearing text at every tag boundary makes an element's value the
                                // text directly before its own end tag, and an empty element an
                                // empty string.
                                text = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                key = xpp.getName();
                                // Top-level fields are written into the entity made at the
                                // ShoppingBasketReply start tag; met before it, the field is still
                                // null, the call throws and the catch path runs.
                                if (key.equalsIgnoreCase(ITEMCOUNT)) {
                                    insuranceDetailsEntity.setItemCount(text);
                                } else if (key.equalsIgnoreCase(HOLDSTATUS)) {
                                    insuranceDetailsEntity.setHoldStatus(text);
                                } else if (key.equalsIgnoreCase(ITEMIREF)) {
                                    // Choice fields go to the object opened by the latest
                                    // InsuranceChoice start tag, which reaches the result only at
                                    // that element's end tag.
                                    insuranceChoiceEntity.setItemIRef(text);
                                } else if (key.equalsIgnoreCase(SCHEMENAME)) {
                                    insuranceChoiceEntity.setSchemeName(text);
                                } else if (key.equalsIgnoreCase(DESTINATIONCODE)) {
                                    insuranceChoiceEntity.setDestinationCode(text);
                                } else if (key.equalsIgnoreCase(DESTINATIONNAME)) {
                                    insuranceChoiceEntity.setDestinationName(text);
                                } else if (key.equalsIgnoreCase(STARTDATE)) {
                                    insuranceChoiceEntity.setStartDate(text);
                                } else if (key.equalsIgnoreCase(MAXTRIPLENGTH)) {
                                    insuranceChoiceEntity.setMaxTripLength(text);
                                } else if (key.equalsIgnoreCase(ANNUAL)) {
                                    insuranceChoiceEntity.setAnnual(text);
                                } else if (key.equalsIgnoreCase(ENDDATE)) {
                                    insuranceChoiceEntity.setEndDate(text);
                                } else if (key.equalsIgnoreCase(POLICYWORDINGURL)) {
                                    insuranceChoiceEntity.setPolicyWordingURL(text);
                                } else if (key.equalsIgnoreCase(KEYFACTSURL)) {
                                    insuranceChoiceEntity.setKeyFactsURL(text);
                                } else if (key.equalsIgnoreCase(NO)) {
                                    // Pricing fields fill the line opened by the latest
                                    // PricingInfo start tag, and that line is appended to the list
                                    // at the matching end tag.
                                    pricingInfo.setNo(text);
                                } else if (key.equalsIgnoreCase(ITEM)) {
                                    pricingInfo.setItem(text);
                                } else if (key.equalsIgnoreCase(PRICE)) {
                                    // Commas are stripped: "1,234.50" is stored as "1234.50"; only
                                    // commas are removed, so any other symbol stays.
                                    String strPrice = text;
                                    if (strPrice.contains(","))
                                        strPrice = strPrice.replace(",", "");
                                    pricingInfo.setPrice(strPrice);
                                } else if (key.equalsIgnoreCase(TOTAL)) {
                                    pricingInfo.setTotal(text);
                                } else if (key.equalsIgnoreCase(ADULTS)) {
                                    // Booking counts go to the current BookingInfo, which is the
                                    // blank one from the top of the call unless a BookingInfo
                                    // start tag replaced it.
                                    bookingInfo.setAdults(text);
                                } else if (key.equalsIgnoreCase(CHILDREN)) {
                                    bookingInfo.setChildren(text);
                                } else if (key.equalsIgnoreCase(INFANTS)) {
                                    bookingInfo.setInfants(text);
                                } else if (key.equalsIgnoreCase(TOTALPRICE)) {
                                    // The total gets the same comma removal as line prices, for
                                    // example "2,048.00" to "2048.00", and like the other
                                    // top-level fields needs the result to exist already.
                                    String strPrice = text;
                                    if (strPrice.contains(","))
                                        strPrice = strPrice.replace(",", "");
                                    insuranceDetailsEntity.setTotalPrice(strPrice);
                                } else if (key.equalsIgnoreCase(INSURANCECHOICE)) {
                                    // The choice is attached when its element closes, so a reply
                                    // without an InsuranceChoice element leaves the result's
                                    // choice unset.
                                    insuranceDetailsEntity.setInsuranceChoiceEntity(insuranceChoiceEntity);
                                } else if (key.equalsIgnoreCase(PRICINGINFO)) {
                                    pricingInfos.add(pricingInfo);
                                } else if (key.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
                                    // At the root's end the gathered pricing list and the booking
                                    // counts are attached; the list is the one created at the
                                    // root's start tag.
                                    insuranceDetailsEntity.setPricingInfos(pricingInfos);
                                    insuranceDetailsEntity.setBookingInfo(bookingInfo);
                                } else if (key.equalsIgnoreCase(ERRORREPLY)) {
                                    // The text just before the ErrorReply end tag is shown in a
                                    // long toast, and parsing stops with null even if a result was
                                    // partly built.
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
                    // Null when no ShoppingBasketReply start tag was seen, otherwise the entity
                    // filled above.
                    return insuranceDetailsEntity;
                } else {
                    // A null stream is raised as an exception so it takes the catch path below.
                    throw new IOException("Inputstream is NULL from server");
                }
            } catch (Exception e) {
                // Any failure, including a parser error or a null stream, shows a short toast and
                // finishes the activity, then falls through to return null.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Insurance Detail Found", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Offline: the stream is not read; the connection error string is toasted, but
                    // unlike the catch path the activity is left open.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return null;
    }
}
