/*
 * Turns a shopping-basket XML reply into one TransferBookingDetailsEntity in a single
 * XmlPullParser pass. The static fields hold the parser's working state. A start tag for
 * ShoppingBasketReply, PricingInfo or BookingInfo creates a fresh object. The text that follows is
 * held in a local, and each end tag copies it into whichever object is open. Pricing entries are
 * collected in a list that is attached to the booking when ShoppingBasketReply closes, and the
 * session id stays in a static field after the call. Every failure path shows a Toast on the UI
 * thread, finishes the calling Activity and returns null, so context must be an Activity.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.BookingInfo;
import com.cylelor.entities.PricingInfo;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLTransferBookingDetailsParser {

	/**
	 * Element names are compared with equalsIgnoreCase, so a tag written as holdstatus still
	 * matches HOLDSTATUS.
	 */
	public static String REPLY = "Reply";
	public static String SHOPPINGBASKETREPLY = "ShoppingBasketReply";
	public static String ITEMCOUNT = "ItemCount";
	public static String HOLDSTATUS = "HoldStatus";
	public static String ITEMIREF = "ItemIRef";
	public static String TRANSFERCHOICE = "TransferChoice";
	public static String AIRPORT = "Airport";
	public static String LOCATION = "Location";
	public static String ARRIVALDATE = "ArrivalDate";
	public static String ARRIVALTIME = "ArrivalTime";
	public static String RETURNDATE = "ReturnDate";
	public static String RETURNTIME = "ReturnTime";
	public static String TRANSFERDIRECTION = "TransferDirection";
	public static String TRANSFERTYPE = "TransferType";
	public static String VEHICLETYPE = "VehicleType";
	public static String JOURNEYTIME = "JourneyTime";
	public static String DESCRIPTION = "Description";
	public static String ITEMTREF = "ItemTRef";
	public static String PRICINGINFO = "PricingInfo";
	public static String NO = "No";
	public static String ITEM = "Item";
	public static String PRICE = "Price";
	public static String TOTAL = "Total";
	public static String BOOKINGINFO = "BookingInfo";
	public static String ADULTS = "Adults";
	public static String CHILDREN = "Children";
	public static String INFANTS = "Infants";
	public static String TOTALPRICE = "TotalPrice";
	public static String SESSIONID = "sessionid";
	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Object filled while parsing and returned at the end; it is replaced at each
	 * ShoppingBasketReply start tag.
	 */
	public static TransferBookingDetailsEntity transferBookingDetailsEntity;
	/**
	 * Entry filled between a PricingInfo start and end tag; its end tag appends it to
	 * pricingInfos.
	 */
	public static PricingInfo pricigInfoEntity;
	public static BookingInfo bookingInfoEntity;

	/**
	 * Reset to a new list at each ShoppingBasketReply start tag, so the booking only receives
	 * entries read after the last such tag.
	 */
	public static ArrayList<PricingInfo> pricingInfos = new ArrayList<PricingInfo>();

	/**
	 * Public so the session id from the latest parse can be read after the method returns.
	 */
	public static String sessionId = "";

	/**
	 * Returns the filled entity, or null in these cases: offline, a null stream, any thrown
	 * exception, a closing ErrorReply element, or no ShoppingBasketReply element at all; in each
	 * null case the Activity is finished.
	 */
	public static TransferBookingDetailsEntity parseTransferBookingDetail(
			InputStream is, final Context context) {

		// Cleared so a reply without a sessionid element leaves it empty instead of keeping the
		// previous call's value.
		sessionId = "";
		// Cleared for the same reason, so a reply without a ShoppingBasketReply is reported as not found.
		transferBookingDetailsEntity = null;
		// Holds the text read since the latest start tag. Every END_TAG branch below stores this value for the
		// element being closed.
		String VALUE = null;

		// Nothing is read without a connection; the else branch reports the
		// err_internet_connection string resource.
		if (UDF.isOnline(context)) {
			try {

				if (is != null) {

					InputStreamReader inputreader = new InputStreamReader(is);
					if (inputreader != null) {
						// Get the pull parser instance
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();

						// With namespace processing on, getName gives the local name, so a
						// prefixed tag such as ns:Price still matches PRICE.
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();

						// Set the input stream as an input
						xpp.setInput(inputreader);

						int eventType = xpp.getEventType();// Get the firstEvent

						while (eventType != XmlPullParser.END_DOCUMENT) {

							String KEY = null;

							if (eventType == XmlPullParser.START_TAG) {
								KEY = xpp.getName();
								// Clearing here means an empty element such as <Airport/> stores
								// "" rather than the text of the element read before it.
								VALUE = "";
								// A second ShoppingBasketReply in the same stream discards the
								// basket and pricing list begun earlier.
								if (KEY.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
									transferBookingDetailsEntity = new TransferBookingDetailsEntity();
									pricingInfos = new ArrayList<PricingInfo>();
								} else if (KEY.equalsIgnoreCase(PRICINGINFO)) {
									pricigInfoEntity = new PricingInfo();
								} else if (KEY.equalsIgnoreCase(BOOKINGINFO)) {
									bookingInfoEntity = new BookingInfo();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								KEY = xpp.getName();
								// These setters write to the entity created by the
								// ShoppingBasketReply start tag, so the field tags must come after
								// it; before it the entity is null.
								if (KEY.equalsIgnoreCase(HOLDSTATUS)) {
									transferBookingDetailsEntity
											.setHoldStatus(VALUE);
								} else if (KEY.equalsIgnoreCase(AIRPORT)) {
									transferBookingDetailsEntity
											.setAirport(VALUE);
								} else if (KEY.equalsIgnoreCase(LOCATION)) {
									transferBookingDetailsEntity
											.setLocation(VALUE);
								} else if (KEY.equalsIgnoreCase(ARRIVALDATE)) {
									transferBookingDetailsEntity
											.setArrivalDate(VALUE);
								} else if (KEY.equalsIgnoreCase(ARRIVALTIME)) {
									transferBookingDetailsEntity
											.setArrivalTime(VALUE);
								} else if (KEY.equalsIgnoreCase(RETURNDATE)) {
									transferBookingDetailsEntity
											.setReturnDate(VALUE);
								} else if (KEY.equalsIgnoreCase(RETURNTIME)) {
									transferBookingDetailsEntity
											.setReturnTime(VALUE);
								} else if (KEY
										.equalsIgnoreCase(TRANSFERDIRECTION)) {
									transferBookingDetailsEntity
											.setTransferDirection(VALUE);
								} else if (KEY.equalsIgnoreCase(TRANSFERTYPE)) {
									transferBookingDetailsEntity
											.setTransferType(VALUE);
								} else if (KEY.equalsIgnoreCase(VEHICLETYPE)) {
									transferBookingDetailsEntity
											.setVehicleType(VALUE);
								} else if (KEY.equalsIgnoreCase(JOURNEYTIME)) {
									transferBookingDetailsEntity
											.setJourneyTime(VALUE);
								} else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
									transferBookingDetailsEntity
											.setDescription(VALUE);
								} else if (KEY.equalsIgnoreCase(ITEMTREF)) {
									transferBookingDetailsEntity
											.setItemTRef(VALUE);
								} else if (KEY.equalsIgnoreCase(NO)) {
									// No, Item, Price and Total go to the PricingInfo currently
									// open, so they rely on a PricingInfo start tag having come
									// first.
									pricigInfoEntity.setNo(VALUE);
								} else if (KEY.equalsIgnoreCase(ITEM)) {
									pricigInfoEntity.setItem(VALUE);
								} else if (KEY.equalsIgnoreCase(PRICE)) {
									// Grouping commas are stripped; "1,250.00" becomes "1250.00",
									// and a value without commas is stored unchanged.
									String strPrice = VALUE;
									if (VALUE.contains(",")) {
										strPrice = VALUE.replace(",", "");
									}

									pricigInfoEntity.setPrice(strPrice);
								} else if (KEY.equalsIgnoreCase(TOTAL)) {
									pricigInfoEntity.setTotal(VALUE);
								} else if (KEY.equalsIgnoreCase(PRICINGINFO)) {
									// The entry joins the list only when its element closes, so
									// all of its fields are set by then.
									pricingInfos.add(pricigInfoEntity);
								} else if (KEY.equalsIgnoreCase(ADULTS)) {
									bookingInfoEntity.setAdults(VALUE);
								} else if (KEY.equalsIgnoreCase(CHILDREN)) {
									bookingInfoEntity.setChildren(VALUE);
								} else if (KEY.equalsIgnoreCase(INFANTS)) {
									bookingInfoEntity.setInfants(VALUE);
								} else if (KEY.equalsIgnoreCase(BOOKINGINFO)) {
									// Attached when BookingInfo closes; a second BookingInfo
									// element would replace the first.
									transferBookingDetailsEntity
											.setBookingInfo(bookingInfoEntity);
								} else if (KEY.equalsIgnoreCase(TOTALPRICE)) {
									// Same comma stripping as Price, so "2,500" is stored as
									// "2500".
									String strPrice = VALUE;
									if (VALUE.contains(",")) {
										strPrice = VALUE.replace(",", "");
									}

									transferBookingDetailsEntity
											.setTotalPrice(strPrice);
								} else if (KEY
										.equalsIgnoreCase(SHOPPINGBASKETREPLY)) {
									// The list is attached only when the basket closes, after
									// every PricingInfo inside it has been appended.
									transferBookingDetailsEntity
											.setPricingInfos(pricingInfos);
								} else if (KEY.equalsIgnoreCase(SESSIONID)) {
									sessionId = VALUE;
								} else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
									// Final copy so the Runnable can read it; the message is the
									// text read since the latest start tag.
									final String errorMessage = VALUE;
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(context,
															errorMessage,
															Toast.LENGTH_LONG)
															.show();
													((Activity) context)
															.finish();
												}
											});
									// Parsing stops here; the Toast and finish still run later on
									// the UI thread.
									return null;
								}
							} else if (eventType == XmlPullParser.TEXT) {
								VALUE = xpp.getText();
							}
							eventType = xpp.next();// Gets the next event in
													// the xml file.
						}

					}
				} else {
					throw new IOException("Inputstream is NULL from server");
				}

				// Reached after a full pass; a null entity here means the stream held no
				// ShoppingBasketReply element.
				if (transferBookingDetailsEntity == null) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context,
									"No Transfer Details found",
									Toast.LENGTH_SHORT).show();
							((Activity) context).finish();
						}
					});
				}

				return transferBookingDetailsEntity;
			} catch (Exception e) {
				// Any exception lands here, including XML errors and the IOException thrown for a
				// null stream. After the Toast the method falls through to return null.
				e.printStackTrace();

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(context, "Error While Getting Results",
								Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}
				});

			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}
			});

		}

		return null;
	}
}
