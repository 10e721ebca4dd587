/*
 * Parses an XML excursion search reply from a stream into a list of excursion result entities, one
 * per ExcursionOption element, and records the reply's session id. A pull loop keeps the text of
 * the latest TEXT event. An ExcursionOption start tag creates a new entity with empty category and
 * sub-category id lists, each leaf end tag copies the text into that entity, and the
 * ExcursionOption end tag attaches the id lists and appends the entity to the result. The current
 * entity, the id lists, the result list and sessionId are static, so each call overwrites them;
 * being offline, receiving an error reply or failing all return null after a toast.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.ExcursionResultEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionResultParser {

    /**
     * Element names compared case-insensitively against the reply's tags.
     */
    public static String REPLY = "Reply";
    public static String EXCURSIONSEARCHREPLY = "ExcursionSearchReply";
    public static String EXCURSIONOPTION = "ExcursionOption";
    public static String ITEMEREF = "ItemERef";
    public static String PRIMARYDESTID = "PrimaryDestId";
    public static String PRIMARYDESTNAME = "PrimaryDestName";
    public static String CATEGORYID = "CategoryId";
    public static String SUBCATEGORYID = "SubCategoryId";
    public static String TITLE = "Title";
    public static String SHORTTITLE = "ShortTitle";
    public static String SHORTDESCRIPTION = "ShortDescription";
    public static String DURATION = "Duration";


    public static String RATING = "Rating";
    public static String PHOTOCOUNT = "PhotoCount";
    public static String REVIEWCOUNT = "ReviewCount";
    public static String SPECIALOFFERAVAILABLE = "SpecialOfferAvailable";
    public static String THUMBNAILURL = "ThumbnailURL";
    public static String THUMBNAILHIRESURL = "ThumbnailHiResURL";
    public static String PRICE = "Price";
    public static String RRP = "RRP";
    public static String SAVINGAMOUNT = "SavingAmount";
    public static String CURRENCYCODE = "CurrencyCode";
    public static String EXCURSIONCODE = "ExcursionCode";
    public static String SESSIONID = "SessionId";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * Public so callers can read the session id after a parse; reset to "" at the start of each
     * call and set from the SessionId end tag.
     */
    public static String sessionId = "";

    /**
     * Builder state for the option being parsed: the entity and its category and sub-category id
     * lists, all replaced at each ExcursionOption start.
     */
    static ExcursionResultEntity excursionCategoryDetailsEntity = new ExcursionResultEntity();
    static ArrayList<Integer> categorysId = new ArrayList<>();
    static ArrayList<Integer> subCategorysId = new ArrayList<>();
    /**
     * Result list returned by parseExcursionDetails.
     */
    static ArrayList<ExcursionResultEntity> excursionCategoryDetailsEntities = new ArrayList<>();

    /**
     * Returns the parsed options, which is empty if none are present. It returns null when
     * offline, on an ErrorReply, or when reading or parsing throws. The context is cast to
     * Activity to post toasts on the UI thread.
     */
    public static ArrayList<ExcursionResultEntity> parseExcursionDetails(InputStream inputStream,
                                                                        final Context context) {

        InputStreamReader inputreader;
        sessionId = "";
        excursionCategoryDetailsEntities = new ArrayList<>();
        String text = "";
        if (UDF.isOnline(context)) {


            try {
                if (inputStream != null) {
                    inputreader = new InputStreamReader(inputStream);
                } else {
                    // A null stream goes to the catch, giving the generic error toast and a null
                    // result.
                    throw new IOException("Inputstream is NULL from server");
                }

                if (inputreader != null) {

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    // Namespace processing makes getName return local names, so prefixed tags
                    // still match the constants.
                    parserFactory.setNamespaceAware(true);
                    XmlPullParser xpp = parserFactory.newPullParser();

                    xpp.setInput(inputreader);
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagname = "";

                        if (eventType == XmlPullParser.START_TAG) /* Start tag */ {
                            tagname = xpp.getName();

                            if (tagname.equalsIgnoreCase(EXCURSIONSEARCHREPLY)) {
                                // The reply's root start tag discards any options collected before
                                // it.
                                excursionCategoryDetailsEntities = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(EXCURSIONOPTION)) {
                                // New option with fresh id lists, so ids from the previous option
                                // are not carried over into this one.
                                excursionCategoryDetailsEntity = new ExcursionResultEntity();
                                categorysId = new ArrayList<>();
                                subCategorysId = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(CATEGORYID)) {

                            } else if (tagname.equalsIgnoreCase(SUBCATEGORYID)) {

                            }
                            // Reset so an empty element yields "" rather than leftover whitespace
                            // or an earlier value.
                            text = "";

                        } else if (eventType == XmlPullParser.END_TAG) /* End tag */ {
                            tagname = xpp.getName();


                            // Leaf values are written to the entity currently held, so a leaf
                            // outside an ExcursionOption lands on whichever entity was last set.
                            if (tagname.equalsIgnoreCase(ITEMEREF)) {
                                excursionCategoryDetailsEntity.setItemERef(text);
                            } else if (tagname.equalsIgnoreCase(PRIMARYDESTID)) {
                                excursionCategoryDetailsEntity.setPrimaryDestId(text);
                            } else if (tagname.equalsIgnoreCase(PRIMARYDESTNAME)) {
                                excursionCategoryDetailsEntity.setPrimaryDestName(text);
                            } else if (tagname.equalsIgnoreCase(CATEGORYID)) {

                                // Each CategoryId adds one entry: "12" adds 12 and an empty
                                // element adds 0. Non-numeric text throws NumberFormatException,
                                // which the catch turns into a null result for the whole reply.
                                if(!text.equalsIgnoreCase("")) {
                                    categorysId.add(Integer.parseInt("" + text));
                                }else{
                                    categorysId.add(0);
                                }
                            } else if (tagname.equalsIgnoreCase(SUBCATEGORYID)) {
                                // Same rule for sub-category ids: empty gives 0, and non-numeric
                                // text aborts the parse.
                                if(!text.equalsIgnoreCase("")) {
                                    subCategorysId.add(Integer.parseInt("" + text));
                                }else{
                                    subCategorysId.add(0);
                                }
                            } else if (tagname.equalsIgnoreCase(TITLE)) {
                                excursionCategoryDetailsEntity.setTitle(text);
                            } else if (tagname.equalsIgnoreCase(SHORTTITLE)) {
                                excursionCategoryDetailsEntity.setShortTitle(text);
                            } else if (tagname.equalsIgnoreCase(SHORTDESCRIPTION)) {
                                excursionCategoryDetailsEntity.setShortDescription(text);
                            } else if (tagname.equalsIgnoreCase(DURATION)) {
                                excursionCategoryDetailsEntity.setDuration(text);
                            } else if (tagname.equalsIgnoreCase(RATING)) {
                                excursionCategoryDetailsEntity.setRating(text);
                            } else if (tagname.equalsIgnoreCase(PHOTOCOUNT)) {
                                excursionCategoryDetailsEntity.setPhotoCount(text);
                            } else if (tagname.equalsIgnoreCase(REVIEWCOUNT)) {
                                excursionCategoryDetailsEntity.setReviewCount(text);
                            } else if (tagname.equalsIgnoreCase(SPECIALOFFERAVAILABLE)) {
                                excursionCategoryDetailsEntity.setSpecialOfferAvailable(text);
                            } else if (tagname.equalsIgnoreCase(THUMBNAILURL)) {
                                excursionCategoryDetailsEntity.setThumbnailURL(text);
                            } else if (tagname.equalsIgnoreCase(THUMBNAILHIRESURL)) {
                                excursionCategoryDetailsEntity.setThumbnailHiResURL(text);
                            } else if (tagname.equalsIgnoreCase(PRICE)) {
                                // Commas are removed, so "1,299.00" is stored as "1299.00"; the
                                // value stays a string.
                                String price = text;
                                if (text.contains(",")) {
                                    price = text.replace(",", "");
                                }
                                excursionCategoryDetailsEntity.setPrice(price);
                            } else if (tagname.equalsIgnoreCase(RRP)) {
                                // RRP is stored exactly as received, without comma removal.
                                excursionCategoryDetailsEntity.setRRP(text);
                            } else if (tagname.equalsIgnoreCase(SAVINGAMOUNT)) {
                                // The saving amount gets the same comma removal as the price.
                                String price = text;
                                if (text.contains(",")) {
                                    price = text.replace(",", "");
                                }
                                excursionCategoryDetailsEntity.setSavingAmount(price);
                            } else if (tagname.equalsIgnoreCase(CURRENCYCODE)) {
                                excursionCategoryDetailsEntity.setCurrencyCode(text);
                            } else if (tagname.equalsIgnoreCase(EXCURSIONCODE)) {
                                excursionCategoryDetailsEntity.setExcursionCode(text);
                            } else if (tagname.equalsIgnoreCase(EXCURSIONOPTION)) {
                                // The option's end tag hands over both id lists and adds the
                                // finished entity to the result; the next option's start tag makes
                                // new lists.
                                excursionCategoryDetailsEntity.setCategoryId(categorysId);
                                excursionCategoryDetailsEntity.setSubCategoryId(subCategorysId);
                                excursionCategoryDetailsEntities.add(excursionCategoryDetailsEntity);
                            }else if (tagname.equalsIgnoreCase(SESSIONID)) {
                                // The session id may appear anywhere in the reply; if it appears
                                // more than once, the last one seen is kept.
                                sessionId = text;
                            }else if (tagname.equalsIgnoreCase(ERRORREPLY)) {
                                // Final copy for the Runnable, because text is reset after this
                                // branch.
                                final String errorMessage = text;
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, errorMessage,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                                // An error reply ends parsing and returns null, discarding options
                                // already parsed; sessionId keeps any value set before it.
                                return null;
                            }
                            text = "";


                        } else if (eventType == XmlPullParser.TEXT) /* Values */ {
                            // Whitespace between elements also lands here, but it is cleared by
                            // the next tag's reset before any leaf reads it.
                            text = xpp.getText();
                        }

                        // Parse or I/O errors thrown while advancing are caught below.
                        eventType = xpp.next();
                    }
                }

                return excursionCategoryDetailsEntities;

            } catch (Exception e) {


                // Any exception is logged, a generic toast is posted, and control falls through to
                // return null.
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
