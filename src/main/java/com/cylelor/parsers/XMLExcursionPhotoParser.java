/*
 * Parses an XML reply of excursion photos into a list of ExcursionPhotoEntity. One static method
 * walks the pull-parser events. Each opening Photos tag starts a new entity, closing leaf tags
 * copy the element's text into its matching field, and the closing Photos tag appends the entity
 * to the static list that is returned. Only the offline case shows a toast and finishes the
 * Activity passed as context; an ErrorReply is logged and a parse failure is printed, and both
 * return null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.ExcursionPhotoEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLExcursionPhotoParser {
    /**
     * Tag names are compared with equalsIgnoreCase, so the letter case used by the server does not
     * matter.
     */
    public static String REPLY = "Reply";
    public static String EXCURSIONPHOTOSREPLY = "ExcursionPhotosReply";
    public static String PHOTOS = "Photos";
    public static String PRODUCTCODE = "ProductCode";
    public static String EDITORSPICK = "EditorsPick";
    public static String TITLE = "Title";
    public static String PRODUCTTITLE = "ProductTitle";
    public static String OWNERNAME = "OwnerName";
    public static String OWNERCOUNTRY = "OwnerCountry";
    public static String OWNERAVATARURL = "OwnerAvatarUrl";
    public static String TIMEUPLOADED = "TimeUploaded";
    public static String CAPTION = "Caption";
    public static String THUMBNAILURL = "ThumbnailUrl";
    public static String PHOTOURL = "PhotoUrl";
    public static String PHOTOHIRESURL = "PhotoHiResUrl";
    public static String PHOTOMEDIUMRESURL = "PhotoMediumResUrl";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * The list is static, so it is shared between calls and recreated at the start of every parse.
     */
    public static ArrayList<ExcursionPhotoEntity> excursionPhotoEntities = new ArrayList<ExcursionPhotoEntity>();
    /**
     * Holds the photo currently being filled. A new object is created for each opening Photos tag.
     */
    public static ExcursionPhotoEntity excursionPhotoEntity = new ExcursionPhotoEntity();

    /**
     * Returns null when offline, on an ErrorReply, or on any exception. Context is cast to
     * Activity only in the offline branch, for the toast and finish.
     */
    public static ArrayList<ExcursionPhotoEntity> parseExcursionPhotos(final InputStream inputstream,final Context context){
        String KEY = null, VALUE = null;
        excursionPhotoEntities = new ArrayList<ExcursionPhotoEntity>();
        if (UDF.isOnline(context)) {
            try {
                if (inputstream != null) {
                    InputStreamReader inputreader = new InputStreamReader(inputstream);
                    if (inputreader != null) {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(inputreader);
                        int eventType = xpp.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                KEY = xpp.getName();
                                // The root tag resets the list, so only photos closed after it
                                // appear in the result.
                                if (KEY.equalsIgnoreCase(EXCURSIONPHOTOSREPLY)) {
                                    excursionPhotoEntities = new ArrayList<ExcursionPhotoEntity>();
                                } else if(KEY.equalsIgnoreCase(PHOTOS)){
                                    excursionPhotoEntity = new ExcursionPhotoEntity();
                                }
                                // Clearing here means an empty element such as <Caption/>, which
                                // has no TEXT event, stores an empty string.
                                VALUE = "";
                            } else if (eventType == XmlPullParser.END_TAG) {
                                KEY = xpp.getName();
                                // Each closing leaf tag copies the text collected since its
                                // opening tag into one field of the current photo.
                                if (KEY.equalsIgnoreCase(PRODUCTCODE)) {
                                    excursionPhotoEntity.setProductCode(VALUE);
                                } else if (KEY.equalsIgnoreCase(EDITORSPICK)) {
                                    // EditorsPick is stored as the raw text of the element, not
                                    // converted to a boolean.
                                    excursionPhotoEntity.setEditorsPick(VALUE);
                                } else if (KEY.equalsIgnoreCase(TITLE)) {
                                    excursionPhotoEntity.setTitle(VALUE);
                                } else if (KEY.equalsIgnoreCase(PRODUCTTITLE)) {
                                    excursionPhotoEntity.setProductTitle(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(OWNERNAME)) {
                                    excursionPhotoEntity.setOwnerName(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(OWNERCOUNTRY)) {
                                excursionPhotoEntity.setOwnerCountry(VALUE);
                            }
                                else if (KEY.equalsIgnoreCase(OWNERAVATARURL)) {
                                    excursionPhotoEntity.setOwnerAvatarUrl(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(TIMEUPLOADED)) {
                                    // TimeUploaded is kept as the unparsed string from the XML.
                                    excursionPhotoEntity.setTimeUploaded(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(CAPTION)) {
                                    excursionPhotoEntity.setCaption(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(THUMBNAILURL)) {
                                    // ThumbnailUrl, PhotoUrl, PhotoHiResUrl and PhotoMediumResUrl
                                    // each fill their own field, so all four image sizes are kept
                                    // side by side.
                                    excursionPhotoEntity.setThumbnailUrl(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(PHOTOURL)) {
                                    excursionPhotoEntity.setPhotoUrl(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(PHOTOHIRESURL)) {
                                    excursionPhotoEntity.setPhotoHiResUrl(VALUE);
                                }
                                else if (KEY.equalsIgnoreCase(PHOTOMEDIUMRESURL)) {
                                    excursionPhotoEntity.setPhotoMediumResUrl(VALUE);
                                }

                                else if (KEY.equalsIgnoreCase(PHOTOS)) {
                                    // The photo is added only when Photos closes. Leaves arriving
                                    // after that, but before the next Photos opens, still write
                                    // into the object already in the list.
                                    excursionPhotoEntities.add(excursionPhotoEntity);
                                }
                                else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                    String errorMessage = VALUE;
                                    Log.i("ErrorMessage", ":GetPhotos:" + errorMessage);
                                    // Aborts the parse with null and logs the server's message; no
                                    // toast is shown.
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
                    // A null stream becomes an IOException so that it follows the catch path
                    // below.
                    throw new IOException("Inputstream is NULL from server");
                }
                // The list is returned after END_DOCUMENT and may be empty if no Photos element
                // closed.
                return excursionPhotoEntities;
            } catch (Exception e) {
                // Failures are only printed, and the method then falls through to return null.
                e.printStackTrace();
            }
        }else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is closed after the no-connection toast is shown.
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }
            });
        }
        // Null means offline or failed, and callers must check for it before using the list.
        return null;
    }
}
