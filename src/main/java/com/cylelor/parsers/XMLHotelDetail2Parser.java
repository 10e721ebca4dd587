/*
 * Fills a caller-supplied HotelDetailEntity from an XML hotel-details reply: its description, its
 * image URL list, and the name, description and image of rooms already on the entity.
 * getSpecificRoom finds each room by matching RoomTypeID against the codes of the entity's
 * existing rooms. The RoomTypeName, RoomTypeDescription and RoomTypeImage that close after it then
 * apply to that room. Values come from the last text seen when each element closes. The image list
 * and the current room are static fields shared across calls. The same entity is returned, or null
 * when offline or when parsing throws.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.RoomDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLHotelDetail2Parser {

	public static String REPLY = "Reply";
	public static String HOTELDETAILSREPLY = "HotelDetailsReply";
	public static String DESCRIPTION = "Description";
	public static String HOTELIMAGES = "HotelImages";
	public static String IMAGEURL = "ImageURL";
	public static String ROOMS = "Rooms";
	public static String ROOM = "Room";
	public static String ROOMTYPEID = "RoomTypeID";
	public static String ROOMTYPEIMAGE = "RoomTypeImage";
	public static String ROOMTYPENAME = "RoomTypeName";
	public static String ROOMTYPEDESCRIPTION = "RoomTypeDescription";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Public and shared across calls. The list given to the entity when HotelImages closes is this
	 * same object, which is replaced at each HotelImages start.
	 */
	public static ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Target of room fields, reset per call to a RoomDetail held by no room list, so room fields
	 * closing before any RoomTypeID change nothing on the entity.
	 */
	static RoomDetail roomDetail = new RoomDetail();

	/**
	 * The entity's rooms must already be set, since room data only updates matching existing
	 * rooms. context must be an Activity for the toasts.
	 */
	public static HotelDetailEntity parseHotelDetail(InputStream is, HotelDetailEntity argHotelDetailEntity, final Context context) {
		String KEY = null;
		String VALUE = null;
		imageUrls = new ArrayList<String>();
		roomDetail = new RoomDetail();

		if (UDF.isOnline(context)) {
			try {

				if (is == null) {
					throw new IOException("Inputstream is NULL from server");
				}

				final InputStreamReader inputreader = new InputStreamReader(is);
				if (inputreader != null) {

					XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					XmlPullParser xpp = xppf.newPullParser();
					xpp.setInput(inputreader);

					int event = xpp.getEventType();

					while (event != XmlPullParser.END_DOCUMENT) {

						if (event == XmlPullParser.START_TAG) {

							KEY = xpp.getName();
							if (KEY.equalsIgnoreCase(HOTELIMAGES)) {
								imageUrls = new ArrayList<String>();
							}
						} else if (event == XmlPullParser.END_TAG) {
							KEY = xpp.getName();

							if (KEY.equalsIgnoreCase(IMAGEURL)) {
								// An ImageURL outside HotelImages still appends to whichever list
								// is current.
								imageUrls.add(VALUE);

							} else if (KEY.equalsIgnoreCase(HOTELIMAGES)) {
								argHotelDetailEntity.setImageUrls(imageUrls);
							} else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
								argHotelDetailEntity.setDescription(VALUE);
							} else if (KEY.equals(ROOMTYPEID)) {

								roomDetail = getSpecificRoom(argHotelDetailEntity, VALUE);

							} else if (KEY.equalsIgnoreCase(ROOMTYPENAME)) {
								if (roomDetail != null) {
									roomDetail.setRoomTypeName(VALUE);
								}
							} else if (KEY.equalsIgnoreCase(ROOMTYPEDESCRIPTION)) {
								if (roomDetail != null) {
									roomDetail.setRoomTypeDescription(VALUE);
								}
							} else if (KEY.equalsIgnoreCase(ROOMTYPEIMAGE)) {
								if (roomDetail != null) {
									roomDetail.setRoomTypeImage(VALUE);
								}
							} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
								// A final copy lets the Runnable show the text. Parsing then
								// carries on, and the entity is still returned.
								final String errorMessage = VALUE;
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
									}
								});
							}
							VALUE = "";
						} else if (event == XmlPullParser.TEXT) {
							VALUE = xpp.getText();
						}
						event = xpp.next();
					}

				}
				return argHotelDetailEntity;
			} catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Detail", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();

				}
			});
		}
		// Reached only offline or after an exception, so null tells the caller the entity was not
		// filled.
		argHotelDetailEntity = null;
		return argHotelDetailEntity;

	}

	/**
	 * Returns the first room whose code equals roomTypeId ignoring case, skipping rooms with a
	 * null code, or null if none match. Example: codes "DBL", null, "sgl" with id "SGL" give the
	 * third room. A null room list throws NullPointerException, which parseHotelDetail's catch
	 * turns into a null result.
	 */
	public static RoomDetail getSpecificRoom(HotelDetailEntity argHotelDetailEntity, String roomTypeId) {

		for (RoomDetail detail : argHotelDetailEntity.getRooms()) {

			if (detail.getRoomCode() != null)
				if (detail.getRoomCode().equalsIgnoreCase(roomTypeId))
					return detail;

		}

		return null;
	}
}
