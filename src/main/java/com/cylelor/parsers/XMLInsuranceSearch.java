/*
 * Reads an XML insurance search reply into an InsuranceSearchResponseEntity that carries a session
 * id, a destination code and name, and a list of insurance options. A pull parser walks the events
 * in order: start tags of the root and of each option create fresh objects, text events keep the
 * latest text, and end tags copy that text into the open option or the result, or append a
 * finished option to the list. The working objects and the session id live in static fields reset
 * at the start of each call. Error replies, offline state and exceptions show a toast on the UI
 * thread and return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.InsuranceOptionsEntity;
import com.cylelor.entities.InsuranceSearchResponseEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser class for insurance search response from server.
 */
public class XMLInsuranceSearch {

    public static String REPLY = "Reply";
    /**
     * Element names are matched without regard to case against the parser's local names; matches
     * are whole, so Price and NettPrice, or Name and DestinationName, stay apart.
     */
    public static String INSURANCESEARCHREPLY = "InsuranceSearchReply",
            INSURANCEOPTION = "InsuranceOption",
            ITEMREF = "ItemRef",
            NAME = "Name",
            POLICYSTART = "PolicyStart",
            POLICYEND = "PolicyEnd",
            ANNUAL = "Annual",
            WINTERSPORTS = "WinterSports",
            INSOLVENCY = "Insolvency",
            NETTPRICE = "NettPrice",
            IPT = "IPT",
            PRICE = "Price",
            CANCELLATIONCOVER = "CancellationCover",
            CANCELLATIONEXCESS = "CancellationExcess",
            MEDICALCOVER = "MedicalCover",
            MEDICALEXCESS = "MedicalExcess",
            BAGGAGECOVER = "BaggageCover",
            BAGGAGEEXCESS = "BaggageExcess",
            POLICYWORDING = "PolicyWording",
            KEYFACTS = "KeyFacts",
            MAXTRIPLENGTH = "MaxTripLength",
            SESSIONID = "SessionId",
            DESTINATIONCODE = "DestinationCode",
            DESTINATIONNAME = "DestinationName";

    /**
     * Session id from the last parsed reply, public and static so it stays readable after the call
     * returns; it is reset to empty at the start of each call, so a reply without SessionId leaves
     * it empty.
     */
    public static String sessionId = "";
    public static String ERRORREPLY = "ErrorReply";


    /**
     * Parse state shared by all calls: the option now open, the result and the list gathering
     * finished options.
     */
    static InsuranceOptionsEntity insuranceOptionsEntity = new InsuranceOptionsEntity();
    static InsuranceSearchResponseEntity insuranceSearchResponseEntity = new InsuranceSearchResponseEntity();
    static ArrayList<InsuranceOptionsEntity> insuranceOptionsEntities = new ArrayList<>();

    /**
     * Method to parse insurance search response from server.
     *
     * @param response ServerResponse to be parsed
     * @param context  context of current class
     * @return InsuranceSearchResponseEntity
     */
    public static InsuranceSearchResponseEntity parseInsuranceSearchResponse(InputStream response, final Context context) {
        // All state is reset before the online check, so even a failed call leaves an empty
        // session id and a blank result in the static fields; context must be an Activity because
        // every failure path casts it.
        sessionId = "";
        insuranceOptionsEntity = new InsuranceOptionsEntity();
        insuranceSearchResponseEntity = new InsuranceSearchResponseEntity();
        insuranceOptionsEntities = new ArrayList<>();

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
                        int eventType = xpp.getEventType();
                        String text = "";
                        String key = "";
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                key = xpp.getName();
                                // The root start tag replaces the result and option list again,
                                // dropping any values written before the root opened.
                                if (key.equalsIgnoreCase(INSURANCESEARCHREPLY)) {
                                    insuranceSearchResponseEntity = new InsuranceSearchResponseEntity();
                                    insuranceOptionsEntities = new ArrayList<>();
                                } else if (key.equalsIgnoreCase(INSURANCEOPTION)) {
                                    // Each InsuranceOption start tag opens a new object, which the
                                    // following field tags fill until its end tag appends it.
                                    insuranceOptionsEntity = new InsuranceOptionsEntity();
                                }
                                // Text is cleared at every tag boundary, so a field's value is the
                                // text just before its own end tag and an empty element gives an
                                // empty string.
                                text = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                key = xpp.getName();
                                // Option fields are written into the object opened by the latest
                                // InsuranceOption start tag; before any such tag they land in the
                                // blank option made at the top, which is never added to the list.
                                if (key.equalsIgnoreCase(ITEMREF)) {
                                    insuranceOptionsEntity.setItemRef(text);
                                } else if (key.equalsIgnoreCase(NAME)) {
                                    insuranceOptionsEntity.setName(text);
                                } else if (key.equalsIgnoreCase(POLICYSTART)) {
                                    insuranceOptionsEntity.setPolicyStart(text);
                                } else if (key.equalsIgnoreCase(POLICYEND)) {
                                    insuranceOptionsEntity.setPolicyEnd(text);
                                } else if (key.equalsIgnoreCase(ANNUAL)) {
                                    insuranceOptionsEntity.setAnnual(text);
                                } else if (key.equalsIgnoreCase(WINTERSPORTS)) {
                                    insuranceOptionsEntity.setWinterSports(text);
                                } else if (key.equalsIgnoreCase(INSOLVENCY)) {
                                    insuranceOptionsEntity.setInsolvency(text);
                                } else if (key.equalsIgnoreCase(NETTPRICE)) {
                                    // Commas are stripped from the net price, so "1,299.00" is
                                    // stored as "1299.00"; any other character, such as a currency
                                    // sign, is left in place.
                                    String strPrice = text;
                                    if (strPrice.contains(","))
                                        strPrice = strPrice.replace(",", "");
                                    insuranceOptionsEntity.setNettPrice(strPrice);
                                } else if (key.equalsIgnoreCase(IPT)) {
                                    insuranceOptionsEntity.setIPT(text);
                                } else if (key.equalsIgnoreCase(PRICE)) {
                                    // The price gets the same comma removal as the net price, for
                                    // example "12,500" to "12500"; the IPT value above is stored
                                    // unchanged.
                                    String strPrice = text;
                                    if (strPrice.contains(","))
                                        strPrice = strPrice.replace(",", "");
                                    insuranceOptionsEntity.setPrice(strPrice);
                                } else if (key.equalsIgnoreCase(CANCELLATIONCOVER)) {
                                    insuranceOptionsEntity.setCancellationCover(text);
                                } else if (key.equalsIgnoreCase(CANCELLATIONEXCESS)) {
                                    insuranceOptionsEntity.setCancellationExcess(text);
                                } else if (key.equalsIgnoreCase(MEDICALCOVER)) {
                                    insuranceOptionsEntity.setMedicalCover(text);
                                } else if (key.equalsIgnoreCase(MEDICALEXCESS)) {
                                    insuranceOptionsEntity.setMedicalExcess(text);
                                } else if (key.equalsIgnoreCase(BAGGAGECOVER)) {
                                    insuranceOptionsEntity.setBaggageCover(text);
                                } else if (key.equalsIgnoreCase(BAGGAGEEXCESS)) {
                                    insuranceOptionsEntity.setBaggageExcess(text);
                                } else if (key.equalsIgnoreCase(POLICYWORDING)) {
                                    insuranceOptionsEntity.setPolicyWording(text);
                                } else if (key.equalsIgnoreCase(KEYFACTS)) {
                                    insuranceOptionsEntity.setKeyFacts(text);
                                } else if (key.equalsIgnoreCase(MAXTRIPLENGTH)) {
                                    insuranceOptionsEntity.setMaxTripLength(text);
                                } else if (key.equalsIgnoreCase(INSURANCEOPTION)) {
                                    // A finished option joins the list at its end tag; the list
                                    // reaches the result only when the root element closes.
                                    insuranceOptionsEntities.add(insuranceOptionsEntity);
                                } else if (key.equalsIgnoreCase(SESSIONID)) {
                                    // The session id is stored twice: in the result and in the
                                    // static field that outlives this call.
                                    sessionId = text;
                                    insuranceSearchResponseEntity.setSessionId(text);
                                } else if (key.equalsIgnoreCase(DESTINATIONCODE)) {
                                    // Destination values go onto the result itself, not onto an
                                    // option, whatever element they sit in.
                                    insuranceSearchResponseEntity.setDestinationCode(text);
                                } else if (key.equalsIgnoreCase(DESTINATIONNAME)) {
                                    insuranceSearchResponseEntity.setDestinationName(text);
                                } else if (key.equalsIgnoreCase(INSURANCESEARCHREPLY)) {
                                    // The option list is attached only at the root's end tag, so a
                                    // reply without an InsuranceSearchReply element returns a
                                    // result whose options were never set.
                                    insuranceSearchResponseEntity.setInsuranceOptionsEntities(insuranceOptionsEntities);
                                } else if (key.equalsIgnoreCase(ERRORREPLY)) {
                                    // The text before the ErrorReply end tag is shown in a long
                                    // toast and parsing stops with null, although the session id
                                    // may already be set.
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
                    return insuranceSearchResponseEntity;
                } else {
                    // A null stream is raised as an exception so it takes the catch path below.
                    throw new IOException("Inputstream is NULL from server");
                }
            } catch (Exception e) {
                // Any failure shows a short toast, leaves the activity open, and falls through to
                // return null.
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
                    // Offline: the stream is not read and only the connection error string is
                    // toasted before returning null.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return null;
    }
}
