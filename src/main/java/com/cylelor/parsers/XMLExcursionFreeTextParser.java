/*
 * Parses an XML free-text search reply into destinations and excursion products and returns them
 * grouped in an ExcursionFreeTextEntity. One static method walks the pull-parser events. An
 * opening Destination or Product tag starts a new entity and records which container is the
 * parent, a text event holds the current element's text, and a closing tag either copies that text
 * into the current entity or adds the finished entity to its lists. All working state lives in
 * static fields, so each call replaces what the previous call left there. The ErrorReply, failure
 * and offline paths each show a toast through the Activity that must be passed as context.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.DestinationEntity;
import com.cylelor.entities.ExcursionFreeTextEntity;
import com.cylelor.entities.ProductExcursionEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionFreeTextParser {
    /**
     * Tag names are compared with equalsIgnoreCase, so "destination" and "DESTINATION" in the XML
     * reach the same branch.
     */
    public static String REPLY = "Reply";
    public static String EXCURSIONFREETEXTREPLY = "ExcursionFreeTextReply";
    public static String DESTINATION = "Destination";
    public static String DESTINATIONID = "DestinationId";
    public static String DESTINATIONTYPE = "DestinationType";
    public static String DESTINATIONNAME = "DestinationName";
    public static String PARENTID = "ParentId";
    public static String PRODUCT = "Product";
    public static String CURRENCYCODE = "CurrencyCode";
    public static String TITLE = "Title";
    public static String THUMBNAILURL = "ThumbnailURL";
    public static String THUMBNAILHIURL = "ThumbnailHiURL";
    public static String PRODUCTCODE = "ProductCode";
    public static String SHORTDESCRIPTION = "ShortDescription";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * Holds the destination currently being filled. It is replaced on each opening Destination tag
     * and is only added to the lists when that tag closes.
     */
    public static DestinationEntity destinationEntity = new DestinationEntity();
    /**
     * Holds the product currently being filled, with the same lifecycle as destinationEntity but
     * driven by Product tags.
     */
    public static ProductExcursionEntity productExcursionEntity = new ProductExcursionEntity();
    public static ArrayList<DestinationEntity> destinationEntities = new ArrayList<DestinationEntity>();
    public static ArrayList<ProductExcursionEntity> productExcursionEntities = new ArrayList<ProductExcursionEntity>();
    /**
     * Keeps destinations and products mixed in the order their closing tags arrive. For example,
     * Destination, Product, Destination yields three items in that order.
     */
    public static ArrayList<Object> combinedList = new ArrayList<Object>();
    /**
     * Object handed back to the caller. It is recreated at the start of every call.
     */
    public static ExcursionFreeTextEntity excursionFreeTextEntity = new ExcursionFreeTextEntity();
    /**
     * Returns null when offline, on an ErrorReply, or on any exception. Context is cast to
     * Activity so that toasts can be posted with runOnUiThread, which lets the parse itself run
     * away from the UI thread.
     */
    public static ExcursionFreeTextEntity parseFreeTextSearch(final InputStream inputstream,final Context context){
        // Parent starts empty, so a DestinationId or DestinationName seen before either container
        // opens matches neither branch and is dropped.
        String KEY = null, VALUE = null, Parent="";
        excursionFreeTextEntity = new ExcursionFreeTextEntity();
        combinedList = new ArrayList<Object>();
        // The connectivity check runs first. When it fails, the stream is never read and the
        // activity is finished.
        if (UDF.isOnline(context)) {
            try {
                if (inputstream != null) {
                    InputStreamReader inputreader = new InputStreamReader(inputstream);
                    if (inputreader != null) {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        // With namespaces on, getName returns the local name, so a prefixed tag
                        // such as ns:Title still matches TITLE.
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(inputreader);
                        int eventType = xpp.getEventType();
                        // Each pass handles one event and then advances with next(), which
                        // delivers an element's text, including entity references, as a single
                        // TEXT event.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                KEY = xpp.getName();
                                // Opening the reply root replaces all three lists, so the result
                                // holds only this reply's items.
                                if (KEY.equalsIgnoreCase(EXCURSIONFREETEXTREPLY)) {
                                    destinationEntities = new ArrayList<DestinationEntity>();
                                    productExcursionEntities = new ArrayList<ProductExcursionEntity>();
                                    combinedList = new ArrayList<>();
                                } else if(KEY.equalsIgnoreCase(DESTINATION)){
                                    // Parent is not cleared when the container closes. It stays
                                    // set until the next Destination or Product opens.
                                    Parent=KEY;
                                    destinationEntity = new DestinationEntity();
                                } else if(KEY.equalsIgnoreCase(PRODUCT)){
                                    Parent=KEY;
                                    productExcursionEntity = new ProductExcursionEntity();
                                }
                                // Clearing here means an empty element such as <Title/>, which
                                // produces no TEXT event, stores an empty string rather than the
                                // previous element's text.
                                VALUE = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                KEY = xpp.getName();
                                // DestinationId and DestinationName occur under both containers
                                // and are routed by Parent. For example, inside <Product> an id of
                                // 12 goes to productExcursionEntity only.
                                if (KEY.equalsIgnoreCase(DESTINATIONID)) {
                                    if(Parent.equalsIgnoreCase(DESTINATION)){
                                        destinationEntity.setDestinationId(VALUE);
                                    }
                                    if(Parent.equalsIgnoreCase(PRODUCT)){
                                        productExcursionEntity.setDestinationId(VALUE);
                                    }
                                } else if (KEY.equalsIgnoreCase(DESTINATIONTYPE)) {
                                    // The remaining leaf tags go to a fixed entity whatever Parent
                                    // is: DestinationType and ParentId go to destinationEntity,
                                    // and CurrencyCode through ShortDescription go to
                                    // productExcursionEntity.
                                    destinationEntity.setDestinationType(VALUE);
                                } else if (KEY.equalsIgnoreCase(DESTINATIONNAME)) {
                                    if(Parent.equalsIgnoreCase(DESTINATION)){
                                        destinationEntity.setDestinationName(VALUE);
                                    }
                                    if(Parent.equalsIgnoreCase(PRODUCT)){
                                        productExcursionEntity.setDestinationName(VALUE);
                                    }
                                } else if (KEY.equalsIgnoreCase(PARENTID)) {
                                    destinationEntity.setParentId(VALUE);
                                } else if (KEY.equalsIgnoreCase(CURRENCYCODE)) {
                                    productExcursionEntity.setCurrencyCode(VALUE);
                                } else if (KEY.equalsIgnoreCase(TITLE)) {
                                    productExcursionEntity.setTitle(VALUE);
                                } else if (KEY.equalsIgnoreCase(THUMBNAILURL)) {
                                    productExcursionEntity.setThumbnailURL(VALUE);
                                } else if (KEY.equalsIgnoreCase(THUMBNAILHIURL)) {
                                    productExcursionEntity.setThumbnailHiURL(VALUE);
                                } else if (KEY.equalsIgnoreCase(PRODUCTCODE)) {
                                    productExcursionEntity.setProductCode(VALUE);
                                } else if (KEY.equalsIgnoreCase(SHORTDESCRIPTION)) {
                                    productExcursionEntity.setShortDescription(VALUE);
                                }else if (KEY.equalsIgnoreCase(DESTINATION)) {
                                    // The same object is stored in both its typed list and
                                    // combinedList, so a change made through one list shows in the
                                    // other.
                                    destinationEntities.add(destinationEntity);
                                    combinedList.add(destinationEntity);
                                }else if (KEY.equalsIgnoreCase(PRODUCT)) {
                                    productExcursionEntities.add(productExcursionEntity);
                                    combinedList.add(productExcursionEntity);
                                }
                                else if (KEY.equalsIgnoreCase(EXCURSIONFREETEXTREPLY)) {
                                    // The lists are attached to the result only here. If the reply
                                    // root never closes, the returned entity has none of them set.
                                    excursionFreeTextEntity.setDestinationEntities(destinationEntities);
                                    excursionFreeTextEntity.setProductExcursionEntities(productExcursionEntities);
                                    excursionFreeTextEntity.setCombinedList(combinedList);
                                    Log.i("parser", "1:" + excursionFreeTextEntity.getDestinationEntities().size());
                                    Log.i("parser", "2:" + excursionFreeTextEntity.getProductExcursionEntities().size());
                                    Log.i("parser", "3:" + excursionFreeTextEntity.getCombinedList().size());
                                }
                                else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                    // The text is copied into a final local because the Runnable
                                    // can only capture effectively final values, and VALUE keeps
                                    // being reassigned.
                                    final String errorMessage = VALUE;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Stops at once, skipping any remaining XML. Unlike the
                                    // failure paths, the activity is not finished here.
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
                    // A null stream is turned into an IOException so that it takes the same catch
                    // path as a parse failure.
                    throw new IOException("Inputstream is NULL from server");
                }
                // This line is reached after END_DOCUMENT, including when the document had no
                // ExcursionFreeTextReply element.
                return excursionFreeTextEntity;
            } catch (final Exception e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No Result Found", Toast.LENGTH_SHORT).show();
                        ((Activity)context).finish();
                    }
                });
            }
        }else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message comes from the app's string resources; the activity is closed
                    // after the toast is shown.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }
            });
        }
        // Callers must treat null as "offline or failed".
        return null;
    }
}
