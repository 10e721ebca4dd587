/*
 * Turns an XML flight search reply into a list of flight options for an Android screen.
 * parseFlights walks the pull parser's events and keeps its working state in static fields. A
 * start tag opens a fresh flight or leg, text is held in a local buffer, and each end tag copies
 * that buffer into the current flight or leg by tag name. Closing a Leg files it as outbound or
 * inbound by its Dir value, and closing a FlightOption attaches both leg lists and appends the
 * flight. Failures, an error reply and lack of connectivity are shown as toasts on the UI thread
 * of the Activity the context must be, and then yield null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.FlightEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.LegEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds one static entry point, parseFlights, plus static fields that carry the parse state from
 * one event to the next.
 */
public class XMLFlightsResultParser {

    /**
     * Tag names are compared with equalsIgnoreCase against local element names, so letter case in
     * the reply does not matter.
     */
    public static String REPLY = "reply";
    public static String FLIGHTREPLY = "FlightReply";
    public static String FLIGHTOPTION = "FlightOption";
    public static String FAREINFO = "FareInfo";
    public static String FROM = "From";
    public static String TO = "To";
    public static String CARRIER = "Carrier";
    public static String CABIN = "Cabin";
    public static String ADTPRICE = "AdtPrice";
    public static String CHDPRICE = "ChdPrice";
    public static String INFPRICE = "InfPrice";
    public static String ADTTAX = "AdtTax";
    public static String CHDTAX = "ChdTax";
    public static String INFTAX = "InfTax";
    public static String OTHERAMOUNT = "OtherAmount";
    public static String TOTALPRICE = "TotalPrice";
    public static String ITEMREF = "ItemRef";
    public static String FARETYPE = "FareType";
    public static String OUTAVAIL = "OutAvail";
    public static String INBAVAIL = "InbAvail";
    public static String OUTOPTIONS = "OutOptions";
    public static String INBOPTIONS = "InbOptions";
    public static String LEG = "Leg";
    public static String AVLFROM = "AvlFrom";
    public static String AVLTO = "AvlTo";
    public static String DEPDATE = "DepDate";
    public static String DEPTIME = "DepTime";
    public static String ARRDATE = "ArrDate";
    public static String ARRTIME = "ArrTime";
    public static String AVLCARRIER = "AvlCarrier";
    public static String AVLFLTNO = "AvlFltNo";
    public static String AVLCLASS = "AvlClass";
    public static String AVLCABIN = "AvlCabin";
    public static String VIA = "Via";
    public static String DIR = "Dir";
    public static String NOSTOPS = "NoStops";
    public static String ELAPSEDTIME = "ElapsedTime";
    public static String GROUNDTIME = "GroundTime";
    public static String MINSEATS = "MinSeats";
    public static String SESSIONID = "SessionId";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * State of the latest parse, held statically. parseFlights replaces every one of these at its
     * start, so results from an earlier call stay reachable here only until the next call begins.
     */
    public static ArrayList<FlightEntity> flightEntities = new ArrayList<>();
    public static FlightEntity flightEntity = new FlightEntity();
    public static ArrayList<LegEntity> outBondLegEntities = new ArrayList<>();
    public static ArrayList<LegEntity> inBondLegEntities = new ArrayList<>();
    public static LegEntity legEntity = new LegEntity();

    /**
     * Set from the SessionId element of the latest reply for callers to read after parseFlights
     * returns. It is cleared at the start of each call, so a reply without SessionId leaves it
     * empty.
     */
    public static String sessionId = "";
    String url;

    /**
     * Returns the parsed flights, possibly empty. Returns null when offline, when the stream is
     * null or fails to parse, or when the reply holds an ErrorReply. The context is cast to
     * Activity for every message, so it must be one. On a failure or when offline, that Activity
     * is also finished.
     */
    public static ArrayList<FlightEntity> parseFlights(InputStream is, final Context context) {


        // Text of the most recent TEXT event. It is cleared at every start and end tag, so at an
        // end tag it holds only the text directly inside that element. For <From>ABC</From> it is
        // "ABC" at </From>, and for an empty <Via/> it is the empty string.
        String VALUE = null;
        sessionId = "";
        flightEntities = new ArrayList<>();
        flightEntity = new FlightEntity();
        outBondLegEntities = new ArrayList<>();
        inBondLegEntities = new ArrayList<>();
        legEntity = new LegEntity();

        // Passenger counts from stored preferences; their sum is the divisor for TotalPrice below.
        FlightRequest flightRequest = ApplicationPreferences.getFlightRequest(context);

        // When offline no parsing is attempted; the else branch shows the connection error and
        // finishes the Activity.
        if (UDF.isOnline(context)) {

            try {
                // A null stream is turned into an exception so that the catch block reports it
                // like any other failure.
                if (is == null) {
                    throw new IOException("Inputstream is NULL from server");
                }

                InputStreamReader in = new InputStreamReader(is);
                if (in != null) {

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    // With namespaces on, getName returns the local name without any prefix, which
                    // is what the tag constants are compared with.
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    xpp.setInput(in);

                    int eventType = xpp.getEventType();

                    // Events are handled one at a time until the document ends. Any exception in
                    // here, such as malformed XML or a price that does not parse, ends parsing in
                    // the catch block.
                    while (eventType != 1/* XmlPullParser.END_DOCUMENT*/) {
                        if (eventType == 2/* XmlPullParser.START_TAG*/) {

                            String KEY = xpp.getName();
                            if (KEY.equalsIgnoreCase(FLIGHTREPLY)) {
                                // A FlightReply start discards any flights gathered so far in this
                                // call.
                                flightEntities = new ArrayList<FlightEntity>();
                            } else if (KEY.equalsIgnoreCase(FLIGHTOPTION)) {
                                // Each FlightOption gets new leg lists, so legs are never shared
                                // between options.
                                flightEntity = new FlightEntity();
                                outBondLegEntities = new ArrayList<LegEntity>();
                                inBondLegEntities = new ArrayList<LegEntity>();
                            } else if (KEY.equalsIgnoreCase(FAREINFO)) {
                                // nothing to do
                            } else if (KEY.equalsIgnoreCase(LEG)) {
                                // Leg fields set at later end tags go to this object until the
                                // next Leg start.
                                legEntity = new LegEntity();
                            }
                            VALUE = "";
                        } else if (eventType == 3/*XmlPullParser.END_TAG*/) {

                            String KEY = xpp.getName();
                            // End tags not named in this chain are ignored, and the buffer is
                            // still cleared after them.
                            if (KEY.equalsIgnoreCase(FROM)) {
                                flightEntity.setFrom(VALUE);
                            } else if (KEY.equalsIgnoreCase(TO)) {
                                flightEntity.setTo(VALUE);
                            } else if (KEY.equalsIgnoreCase(CARRIER)) {
                                flightEntity.setCarrier(VALUE);
                            } else if (KEY.equalsIgnoreCase(CABIN)) {
                                flightEntity.setCabin(VALUE);
                            } else if (KEY.equalsIgnoreCase(ADTPRICE)) {
                                String strAdultPrice = VALUE;
                                // Commas are removed as thousands separators, so "1,299.00" is
                                // stored as "1299.00"; the same is done for every price below.
                                if (strAdultPrice.contains(",")) {
                                    strAdultPrice = strAdultPrice.replace(",", "");
                                }
                                flightEntity.setAdultPrice(strAdultPrice);
                            } else if (KEY.equalsIgnoreCase(CHDPRICE)) {
                                String strChildPrice = VALUE;
                                if (strChildPrice.contains(",")) {
                                    strChildPrice = strChildPrice.replace(",", "");
                                }
                                flightEntity.setChildPrice(strChildPrice);
                            } else if (KEY.equalsIgnoreCase(INFPRICE)) {
                                String strInfantPrice = VALUE;
                                if (strInfantPrice.contains(",")) {
                                    strInfantPrice = strInfantPrice.replace(",", "");
                                }
                                flightEntity.setInfantPrice(strInfantPrice);
                            } else if (KEY.equalsIgnoreCase(OTHERAMOUNT)) {
                                String strOtherAmount = VALUE;

                                if (strOtherAmount.contains(",")) {
                                    strOtherAmount = strOtherAmount.replace(",", "");
                                }
                                flightEntity.setOtherAmount(strOtherAmount);
                            } else if (KEY.equalsIgnoreCase(TOTALPRICE)) {
                                String strPrice = VALUE;
                                if (strPrice.contains(",")) {
                                    strPrice = strPrice.replace(",", "");
                                }
                                // price per passenger
                                DecimalFormat df = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.ENGLISH));
                                // Adults, children and infants together form the divisor. For
                                // "1,250.00" with 2 adults, 1 child and 1 infant, 1250 / 4 gives
                                // 312.5, stored as "312.5". A price or count that is not a number
                                // throws and ends in the catch block.
                                Double eachPrice = Double.parseDouble(strPrice) / (Double.parseDouble(flightRequest.getAdults()) + Double.parseDouble(flightRequest.getChildrens()) + Double.parseDouble(flightRequest.getInfants()));
                                // "##.##" keeps at most two decimals and drops trailing zeros:
                                // 300.0 is stored as "300" and 123.456 as "123.46". The decimal
                                // separator is always a point, as the sorts parse it back.
                                flightEntity.setTotalPrice("" + df.format(eachPrice));
                            } else if (KEY.equalsIgnoreCase(ITEMREF)) {
                                flightEntity.setItemRef(VALUE);
                            } else if (KEY.equalsIgnoreCase(FARETYPE)) {
                                flightEntity.setFareType(VALUE);
                            } else if (KEY.equalsIgnoreCase(OUTAVAIL)) {
                                flightEntity.setOutAvail(VALUE);
                            } else if (KEY.equalsIgnoreCase(INBAVAIL)) {
                                flightEntity.setInAvail(VALUE);
                            } else if (KEY.equalsIgnoreCase(OUTOPTIONS)) {
                                flightEntity.setOutOption(VALUE);
                            } else if (KEY.equalsIgnoreCase(INBOPTIONS)) {
                                flightEntity.setInOption(VALUE);
                            } else if (KEY.equalsIgnoreCase(MINSEATS)) {
                                flightEntity.setMinSeats(VALUE);
                            } else if (KEY.equalsIgnoreCase(FAREINFO)) {
                                // nothing to do
                            } else if (KEY.equalsIgnoreCase(AVLFROM)) {
                                // Leg fields go to the leg opened by the last Leg start tag.
                                legEntity.setAvailFrom(VALUE);
                            } else if (KEY.equalsIgnoreCase(AVLTO)) {
                                legEntity.setAvailTo(VALUE);
                            } else if (KEY.equalsIgnoreCase(DEPDATE)) {
                                legEntity.setDepartureDate(VALUE);
                            } else if (KEY.equalsIgnoreCase(DEPTIME)) {
                                legEntity.setDepartureTime(VALUE);
                            } else if (KEY.equalsIgnoreCase(ARRDATE)) {
                                legEntity.setArrivalDate(VALUE);
                            } else if (KEY.equalsIgnoreCase(ARRTIME)) {
                                legEntity.setArrivalTime(VALUE);
                            } else if (KEY.equalsIgnoreCase(AVLCARRIER)) {
                                legEntity.setAvailCarrier(VALUE);
                            } else if (KEY.equalsIgnoreCase(AVLFLTNO)) {
                                legEntity.setFlightNo(VALUE);
                            } else if (KEY.equalsIgnoreCase(AVLCLASS)) {
                                legEntity.setAvailClass(VALUE);
                            } else if (KEY.equalsIgnoreCase(AVLCABIN)) {
                                legEntity.setAvailCabin(VALUE);
                            } else if (KEY.equalsIgnoreCase(VIA)) {
                                legEntity.setVia(VALUE);
                            } else if (KEY.equalsIgnoreCase(DIR)) {
                                legEntity.setDir(VALUE);
                            } else if (KEY.equalsIgnoreCase(NOSTOPS)) {
                                legEntity.setNoStops(VALUE);
                            } else if (KEY.equalsIgnoreCase(ELAPSEDTIME)) {
                                legEntity.setElapsedTime(VALUE);
                            } else if (KEY.equalsIgnoreCase(GROUNDTIME)) {
                                legEntity.setGroundTime(VALUE);
                            } else if (KEY.equalsIgnoreCase(LEG)) {
                                // "O" = outbound leg, "I" = inbound leg
                                if (legEntity.getDir().equalsIgnoreCase("O")) {
                                    outBondLegEntities.add(legEntity);
                                } else if (legEntity.getDir().equalsIgnoreCase("I")) {
                                    inBondLegEntities.add(legEntity);
                                }
                            } else if (KEY.equalsIgnoreCase(FLIGHTOPTION)) {
                                // Both lists are attached as they stand, so an option with no legs
                                // in one direction carries an empty list. UDF.getFlightSubInfo
                                // derives each direction's summary from those same lists.
                                flightEntity.setOutBoundLeg(outBondLegEntities);
                                flightEntity.setInBoundLeg(inBondLegEntities);

                                flightEntity.setOutSubInfo(UDF.getFlightSubInfo(outBondLegEntities));
                                flightEntity.setInSubInfo(UDF.getFlightSubInfo(inBondLegEntities));
                                // Options are appended only at their closing tag, in document
                                // order.
                                flightEntities.add(flightEntity);
                            } else if (KEY.equalsIgnoreCase(SESSIONID)) {
                                // Kept in the static field for callers to read after the call.
                                sessionId = VALUE;
                            } else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                // The error text is shown and parsing stops at once. Flights
                                // gathered earlier are not returned, and the Activity stays open.
                                final String errorMessage = VALUE;
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                                return null;
                            }
                            VALUE = "";
                        } else if (eventType == 4  /*XmlPullParser.TEXT*/) {
                            // Whitespace between tags also arrives as TEXT, but the clear at the
                            // next tag keeps it out of any leaf value.
                            VALUE = xpp.getText();
                        }

                        eventType = xpp.next();
                    }
                }

                // An empty result still returns the empty list, not null, after the toast.
                if (flightEntities.isEmpty()) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, "No flights found", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return flightEntities;
            } catch (Exception e) {
                // Any failure lands here. The method then falls through to return null while the
                // toast and finish run on the UI thread.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "No result found", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });

            }

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            });

        }

        // Reached only after an exception or when offline.
        return null;
    }

}
