/*
 * Parses an XML reviews reply from a stream into a list of review entities, one per Reviews
 * element. The pull loop keeps the latest text, creates a new entity at each Reviews start tag,
 * copies text into it at each leaf end tag and appends it at the Reviews end tag. The list and the
 * current entity are public static fields, so every call replaces them. An error reply or an
 * exception returns null without a toast, while being offline shows a toast and closes the
 * activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.ExcursionReviewEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionReviewParser {
    public static String REPLY = "Reply";
    public static String EXCURSIONGETREVIEWSREPLY = "ExcursionGetReviewsReply";
    public static String REVIEWS = "Reviews";
    public static String RATING = "Rating";
    public static String PRODUCTCODE = "ProductCode";
    public static String SUBMISIONDATE = "SubmisionDate";
    public static String PUBLISHEDDATE = "PublishedDate";
    public static String OWNERNAME = "Ownername";
    public static String OWNERCOUNTRY = "OwnerCountry";
    public static String OWNERAVATARURL = "OwnerAvatarUrl";
    public static String PRODUCTTITLE = "ProductTitle";
    public static String VIATORNOTES = "ViatorNotes";
    public static String VIATORFEEDBACK = "ViatorFeedback";
    public static String REVIEW = "Review";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * Result list and the entity being filled; both are public, so other code can read the last
     * parse's result directly.
     */
    public static ArrayList<ExcursionReviewEntity> excursionReviewEntities = new ArrayList<>();
    public static ExcursionReviewEntity excursionReviewEntity = new ExcursionReviewEntity();

    /**
     * Returns the reviews, which is empty if none are present. It returns null when offline, on an
     * ErrorReply, or on any exception. When offline, the context is cast to Activity.
     */
    public static ArrayList<ExcursionReviewEntity> parseExcursionReviews(InputStream inputStream, final Context context){
        InputStreamReader inputreader;
        // Reset on each call so an earlier result is never returned.
        excursionReviewEntities = new ArrayList<>();
        String text = "";
        if (UDF.isOnline(context)) {


            try {
                if (inputStream != null) {
                    inputreader = new InputStreamReader(inputStream);
                } else {
                    // A null stream goes to the catch and yields null.
                    throw new IOException("Inputstream is NULL from server");
                }

                if (inputreader != null) {

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    XmlPullParser xpp = parserFactory.newPullParser();

                    xpp.setInput(inputreader);
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagname = "";

                        if (eventType == XmlPullParser.START_TAG) /* Start tag */ {
                            tagname = xpp.getName();

                            // The root start tag discards anything collected before it.
                            if (tagname.equalsIgnoreCase(EXCURSIONGETREVIEWSREPLY)) {
                                excursionReviewEntities = new ArrayList<>();
                            } else if (tagname.equalsIgnoreCase(REVIEWS)) {
                                // Each review is wrapped in a Reviews element, whose start tag
                                // begins a new entity here.
                                excursionReviewEntity = new ExcursionReviewEntity();
                            }
                            // Reset so an empty element gives "" instead of leftover whitespace.
                            text = "";
                        } else if (eventType == XmlPullParser.END_TAG) /* End tag */ {
                            tagname = xpp.getName();

                            if (tagname.equalsIgnoreCase(RATING)) {
                                excursionReviewEntity.setRating(text);
                            } else if (tagname.equalsIgnoreCase(PRODUCTCODE)) {
                                excursionReviewEntity.setProductCode(text);
                            } else if (tagname.equalsIgnoreCase(SUBMISIONDATE)) {
                                excursionReviewEntity.setSubmisionDate(text);
                            } else if (tagname.equalsIgnoreCase(PUBLISHEDDATE)) {
                                excursionReviewEntity.setPublishedDate(text);
                            } else if (tagname.equalsIgnoreCase(OWNERNAME)) {
                                excursionReviewEntity.setOwnername(text);
                            } else if (tagname.equalsIgnoreCase(OWNERCOUNTRY)) {
                                excursionReviewEntity.setOwnerCountry(text);
                            } else if (tagname.equalsIgnoreCase(OWNERAVATARURL)) {
                                excursionReviewEntity.setOwnerAvatarUrl(text);
                            } else if (tagname.equalsIgnoreCase(PRODUCTTITLE)) {
                                excursionReviewEntity.setProductTitle(text);
                            } else if (tagname.equalsIgnoreCase(VIATORNOTES)) {
                                excursionReviewEntity.setViatorNotes(text);
                            } else if (tagname.equalsIgnoreCase(VIATORFEEDBACK)) {
                                excursionReviewEntity.setViatorFeedback(text);
                            } else if (tagname.equalsIgnoreCase(REVIEW)) {
                                // Review holds the review body, distinct from the Reviews wrapper
                                // handled next.
                                excursionReviewEntity.setReview(text);
                            } else if (tagname.equalsIgnoreCase(REVIEWS)) {
                                // Closing the wrapper appends the finished review to the result.
                                excursionReviewEntities.add(excursionReviewEntity);
                            }else if (tagname.equalsIgnoreCase(ERRORREPLY)) {
                                String errorMessage = text;
                                // Error replies are only logged, not shown to the user, and end
                                // the parse with null.
                                Log.i("ErrorMessage",":GetReview:"+errorMessage);
                                return null;
                            }
                            text = "";
                        } else if (eventType == XmlPullParser.TEXT) /* Values */ {
                            text = xpp.getText();
                        }

                        eventType = xpp.next();
                    }
                }
                return excursionReviewEntities;
            } catch (Exception e) {
                // Exceptions are only logged; control falls through to return null with no toast.
                e.printStackTrace();
            }
        }else{
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),
                            Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }
            });
        }
        return null;
    }
}
