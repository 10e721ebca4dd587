/*
 * Parses an XML pricing-matrix reply read from a stream into a tree of date entries, each holding
 * tour grades, each holding pricing matrices, each holding age-band prices. The single method
 * pulls parser events in order. A container's start tag creates a fresh entity and a fresh list
 * for its children, and each leaf end tag copies the last text into the current entity. The
 * container's end tag then attaches the child list and appends the entity to its parent's list.
 * The current entity and child list for each level live in static fields, so every call overwrites
 * the same builder state, and being offline, receiving an error reply or failing all end in null
 * after a toast on the UI thread.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.AgeBandPriceEntity;
import com.cylelor.entities.DatePricingEntity;
import com.cylelor.entities.PricingMatrixEntity;
import com.cylelor.entities.TourGradePriceEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionPricingMatrixParser {

    /**
     * Entity currently being filled at each nesting level; replaced at the matching start tag and
     * read by the leaf end tags inside it.
     */
    static DatePricingEntity datePricingEntity;
    static TourGradePriceEntity tourGradePriceEntity;
    static PricingMatrixEntity pricingMatrixEntity;
    static AgeBandPriceEntity ageBandPriceEntity;

    public static String REPLY = "Reply";
    public static String EXCURSIONPRICINGMATRIXREPLY = "ExcursionPricingMatrixReply";
    public static String DATES = "Dates";
    public static String DATE = "Date";
    public static String TOURGRADES = "TourGrades";
    public static String  GRADECODE= "GradeCode";
    public static String GRADETITLE = "GradeTitle";
    public static String PRICINGMATRIX = "PricingMatrix";
    public static String PRICINGUNIT = "PricingUnit";
    public static String AGEBANDPRICES = "AgeBandPrices";
    public static String BANDID = "BandId";
    public static String CURRENCYCODE = "CurrencyCode";
    public static String MINIMUMCOUNTREQUIRED = "MinimumCountRequired";
    public static String MAXIMUMCOUNTREQUIRED = "MaximumCountRequired";
    public static String PRICE = "Price";
    public static String ERRORREPLY = "ErrorReply";


    /**
     * Child lists for each level; datePricingEntities is the list returned, and the others are
     * attached to their parent entity when its end tag closes.
     */
    static ArrayList<DatePricingEntity> datePricingEntities = new ArrayList<>();
    static ArrayList<TourGradePriceEntity> tourGradePriceEntities = new ArrayList<>();
    static ArrayList<PricingMatrixEntity> pricingMatrixEntities = new ArrayList<>();
    static ArrayList<AgeBandPriceEntity> ageBandPriceEntities = new ArrayList<>();

    /**
     * Returns the dates list built from the stream, which is empty if no Dates element appears. It
     * returns null when offline, when the reply carries an ErrorReply, or when reading or parsing
     * throws. The context must be an Activity, since it is cast to post toasts on the UI thread.
     */
    public static ArrayList<DatePricingEntity> parseGetPricingMatrixResponse(InputStream inputStream,
                                                                             final Context context) {

        InputStreamReader inputreader;
        // Cleared on every call so a list from an earlier parse is never returned.
        datePricingEntities = new ArrayList<>();
        // Text of the most recent TEXT event; reset at every start and end tag.
        String text = "";
        if (UDF.isOnline(context)) {


            try {
                if (inputStream != null) {
                    inputreader = new InputStreamReader(inputStream);
                } else {
                    // A null stream is sent to the catch below, so it ends in the generic error
                    // toast and a null result.
                    throw new IOException("Inputstream is NULL from server");
                }

                if (inputreader != null) {

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    // With namespace processing on, getName returns the local name, so prefixed
                    // tags still match the constants.
                    parserFactory.setNamespaceAware(true);
                    XmlPullParser xpp = parserFactory.newPullParser();

                    xpp.setInput(inputreader);
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagname = "";

                        if (eventType == XmlPullParser.START_TAG) /* Start tag */ {
                            tagname = xpp.getName();

                            // The reply's root start tag resets all four lists, discarding
                            // anything collected before it.
                            if (tagname.equalsIgnoreCase(EXCURSIONPRICINGMATRIXREPLY)) {

                                datePricingEntities = new ArrayList<>();
                                tourGradePriceEntities = new ArrayList<>();
                                pricingMatrixEntities = new ArrayList<>();
                                ageBandPriceEntities = new ArrayList<>();

                            } else if (tagname.equalsIgnoreCase(DATES)) {
                                // A new date starts with an empty grade list; the Dates end tag
                                // attaches that list to this date.
                                datePricingEntity = new DatePricingEntity();
                                tourGradePriceEntities = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(TOURGRADES)) {
                                // Same pattern one level down: a new grade with an empty matrix
                                // list for its PricingMatrix children.
                                tourGradePriceEntity = new TourGradePriceEntity();
                                pricingMatrixEntities = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(PRICINGMATRIX)) {
                                pricingMatrixEntity = new PricingMatrixEntity();
                                ageBandPriceEntities = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(AGEBANDPRICES)) {
                                // Age-band prices are the innermost container, so no child list is
                                // reset here.
                                ageBandPriceEntity = new AgeBandPriceEntity();
                            }
                            // Resetting here means an empty leaf such as <Price/> yields "" rather
                            // than whitespace or text left from an earlier element.
                            text = "";

                        } else if (eventType == XmlPullParser.END_TAG) /* End tag */ {
                            tagname = xpp.getName();


                            // Leaf end tags copy the collected text into whichever entity is
                            // current at their level, so each leaf must sit inside its container
                            // for the value to land on the right entity.
                            if (tagname.equalsIgnoreCase(DATE)) {
                                datePricingEntity.setDate(text);
                            } else if (tagname.equalsIgnoreCase(GRADECODE)) {
                                tourGradePriceEntity.setGradeCode(text);
                            } else if (tagname.equalsIgnoreCase(GRADETITLE)) {
                                tourGradePriceEntity.setGradeTitle(text);
                            } else if (tagname.equalsIgnoreCase(PRICINGUNIT)) {
                                pricingMatrixEntity.setPricingUnit(text);
                            } else if (tagname.equalsIgnoreCase(BANDID)) {
                                ageBandPriceEntity.setBandId(text);
                            } else if (tagname.equalsIgnoreCase(CURRENCYCODE)) {
                                ageBandPriceEntity.setCurrencyCode(text);
                            } else if (tagname.equalsIgnoreCase(PRICE)) {
                                // Thousands separators are stripped, so "1,234.50" is stored as
                                // "1234.50"; the value stays a string.
                                String price = text;
                                if (text.contains(",")) {
                                    price = text.replace(",", "");
                                }
                                ageBandPriceEntity.setPrice(price);
                            } else if (tagname.equalsIgnoreCase(MINIMUMCOUNTREQUIRED)) {
                                ageBandPriceEntity.setMinimumCountRequired(text);
                            } else if (tagname.equalsIgnoreCase(MAXIMUMCOUNTREQUIRED)) {
                                ageBandPriceEntity.setMaximumCountRequired(text);
                            } else if (tagname.equalsIgnoreCase(AGEBANDPRICES)) {
                                ageBandPriceEntities.add(ageBandPriceEntity);
                            } else if (tagname.equalsIgnoreCase(PRICINGMATRIX)) {
                                pricingMatrixEntity.setAgeBandPriceEntities(ageBandPriceEntities);
                                pricingMatrixEntities.add(pricingMatrixEntity);
                            } else if (tagname.equalsIgnoreCase(TOURGRADES)) {
                                tourGradePriceEntity.setPricingMatrixEntities(pricingMatrixEntities);
                                tourGradePriceEntities.add(tourGradePriceEntity);
                            } else if (tagname.equalsIgnoreCase(DATES)) {
                                datePricingEntity.setTourGradePriceEntities(tourGradePriceEntities);
                                datePricingEntities.add(datePricingEntity);
                            } else if (tagname.equalsIgnoreCase(EXCURSIONPRICINGMATRIXREPLY)) {

                            } else if (tagname.equalsIgnoreCase(ERRORREPLY)) {
                                // Copied into a final local so the UI-thread Runnable can read it
                                // after text is reset.
                                final String errorMessage = text;
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, errorMessage,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                                // An error reply stops parsing at once and returns null,
                                // discarding any dates already collected.
                                return null;
                            }
                            text = "";


                        } else if (eventType == XmlPullParser.TEXT) /* Values */ {
                            // Whitespace between elements also arrives here, but it is cleared by
                            // the next tag's reset before any leaf end tag reads it.
                            text = xpp.getText();
                        }

                        // Parse or I/O errors thrown while advancing land in the catch below.
                        eventType = xpp.next();
                    }
                }

                // Logs the first date's grade count, guarded so an empty result does not throw.
                if (!datePricingEntities.isEmpty()) Log.i("Size", "datePricingEntities::" + datePricingEntities.get(0).getTourGradePriceEntities().size());
                return datePricingEntities;


            } catch (Exception e) {


                // Any exception, including a null stream or malformed XML, is logged and shown as
                // a generic toast, then control falls through to return null.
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
                    // The offline message comes from the app's string resources.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Reached when offline or after an exception.
        return null;
    }
}
