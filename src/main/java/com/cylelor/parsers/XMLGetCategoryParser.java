/*
 * Reads an XML excursion category reply into a list of categories, each with its subcategories.
 * parseGetCategoryResponse pull-parses the stream. A Category start makes a new category whose
 * subcategory list already begins with a "Select All" entry, a SubCategory start makes a new
 * subcategory, and end tags copy the buffered text into whichever is open. Closing SubCategory
 * appends it to the current category's list, and closing Category appends the category to the
 * result. Problems are shown as toasts on the UI thread of the Activity the context must be, and
 * then yield null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.ExcursionCategoryEntity;
import com.cylelor.entities.ExcursionSubCategoryEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLGetCategoryParser {
    public static String REPLY = "Reply";
    public static String EXCURSIONCATEGORIESREPLY = "ExcursionCategoriesReply";
    public static String CATEGORY = "Category";
    public static String CATEGORYID = "CategoryId";
    public static String CATEGORYNAME = "CategoryName";
    public static String THUMBNAILURL = "ThumbnailURL";
    public static String SUBCATEGORY = "SubCategory";
    public static String SUBCATEGORYID = "SubCategoryId";
    public static String SUBCATEGORYNAME = "SubCategoryName";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * Package-visible static state of the latest parse. Only the result list is reset at the start
     * of each call; the others are replaced as Category and SubCategory tags begin.
     */
    static ExcursionCategoryEntity excursionCategoryEntity = new ExcursionCategoryEntity();
    static ArrayList<ExcursionCategoryEntity> excursionCategoryEntities = new ArrayList<>();
    static ExcursionSubCategoryEntity excursionSubCategoryEntity = new ExcursionSubCategoryEntity();
    static ArrayList<ExcursionSubCategoryEntity> excursionSubCategoryEntities = new ArrayList<>();

    /**
     * Returns the categories in document order. Returns null when offline, on a parse failure, or
     * on an ErrorReply. An error reply or a failure also finishes the Activity, while being
     * offline only shows a toast.
     */
    public static ArrayList<ExcursionCategoryEntity> parseGetCategoryResponse(InputStream is, final Context context) {
        // Holds the text of the last TEXT event and is cleared at every start and end tag, so an
        // end tag sees only its own element's text.
        String VALUE = null;

        excursionCategoryEntities = new ArrayList<>();

        if (UDF.isOnline(context)) {

            try {

                // A null stream is thrown so that the catch block reports it and finishes the
                // Activity.
                if (is == null) {
                    throw new IOException("Inputstream is NULL from server");
                }

                InputStreamReader in = new InputStreamReader(is);
                if (in != null) {

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    xpp.setInput(in);

                    int eventType = xpp.getEventType();

                    while (eventType != 1/*XmlPullParser.END_DOCUMENT*/) {
                        if (eventType == 2/*XmlPullParser.START_TAG*/) {

                            String KEY = xpp.getName();
                            if (KEY.equalsIgnoreCase(EXCURSIONCATEGORIESREPLY)) {
                                excursionCategoryEntities = new ArrayList<ExcursionCategoryEntity>();
                            } else if (KEY.equalsIgnoreCase(CATEGORY)) {
                                excursionCategoryEntity = new ExcursionCategoryEntity();
                                excursionSubCategoryEntities = new ArrayList<ExcursionSubCategoryEntity>();
                                // first entry of every category selects all of its subcategories
                                excursionSubCategoryEntity = new ExcursionSubCategoryEntity();
                                // The entry gets a name but no id. For a category with
                                // subcategories A and B, the list ends as Select All, A, B.
                                excursionSubCategoryEntity.setSubCategoryName("Select All");
                                excursionSubCategoryEntities.add(0, excursionSubCategoryEntity);
                                excursionCategoryEntity.setExcursionSubCategoryEntities(excursionSubCategoryEntities);
                            } else if (KEY.equalsIgnoreCase(SUBCATEGORY)) {
                                excursionSubCategoryEntity = new ExcursionSubCategoryEntity();
                            }
                            VALUE = "";
                        } else if (eventType == 3/*XmlPullParser.END_TAG*/) {

                            String KEY = xpp.getName();
                            if (KEY.equalsIgnoreCase(CATEGORYID)) {
                                excursionCategoryEntity.setCategoryId(VALUE);
                            } else if (KEY.equalsIgnoreCase(CATEGORYNAME)) {
                                excursionCategoryEntity.setCategoryName(VALUE);
                            } else if (KEY.equalsIgnoreCase(THUMBNAILURL)) {
                                excursionCategoryEntity.setThumbnailURL(VALUE);
                            } else if (KEY.equalsIgnoreCase(SUBCATEGORYID)) {
                                // Subcategory fields go to the one opened by the last SubCategory
                                // start.
                                excursionSubCategoryEntity.setSubCategoryId(VALUE);
                            } else if (KEY.equalsIgnoreCase(SUBCATEGORYNAME)) {
                                excursionSubCategoryEntity.setSubCategoryName(VALUE);
                            } else if (KEY.equalsIgnoreCase(SUBCATEGORY)) {
                                excursionSubCategoryEntities.add(excursionSubCategoryEntity);
                            } else if (KEY.equalsIgnoreCase(CATEGORY)) {
                                // Setting the list again at the close covers subcategories
                                // appended since the start tag. A category with no SubCategory
                                // elements still carries just the Select All entry.
                                excursionCategoryEntity.setExcursionSubCategoryEntities(excursionSubCategoryEntities);
                                excursionCategoryEntities.add(excursionCategoryEntity);
                            } else if (KEY.equalsIgnoreCase(EXCURSIONCATEGORIESREPLY)) {
                                // nothing to do
                            } else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                // The error text is shown, the Activity is finished, and parsing
                                // stops with null, dropping categories already read.
                                final String errorMessage = VALUE;
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                        ((Activity) context).finish();
                                    }
                                });
                                return null;
                            }
                            VALUE = "";
                        } else if (eventType == 4/*XmlPullParser.TEXT*/) {
                            VALUE = xpp.getText();
                        }

                        eventType = xpp.next();
                    }
                }

                // The list is empty when the reply has no Category elements.
                return excursionCategoryEntities;
            } catch (Exception e) {
                // After the toast is posted, the method falls through to the final return null.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The offline message comes from string resources, and the Activity stays
                    // open.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }

        return null;
    }
}
