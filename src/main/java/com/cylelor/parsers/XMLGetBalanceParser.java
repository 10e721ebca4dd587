/*
 * Reads an XML balance reply into one BalanceEntity holding a booking's amounts, a customer's card
 * holder and address, and the payment types. parseBalance pull-parses the stream, keeps the latest
 * text in a buffer and, at each end tag, copies it into the balance, customer or payment type
 * currently open. Closing Customer attaches the customer, closing PaymentType appends it, and
 * closing GetBalanceReply attaches the payment list. Problems are shown on the UI thread of the
 * Activity the context must be, and every failure path returns null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.Customer;
import com.cylelor.entities.PaymentType;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLGetBalanceParser {

    public static String GETBALANCEREPLY = "GetBalanceReply";
    public static String BOOKINGID = "BookingId";
    public static String TOTALVALUE = "TotalValue";
    public static String CURRENTBALANCE = "CurrentBalance";
    public static String CUSTOMER = "Customer";
    public static String CARDHOLDER = "CardHolder";
    public static String ADDRESS1 = "Address1";
    public static String ADDRESS2 = "Address2";
    public static String ADDRESS3 = "Address3";
    public static String ADDRESS4 = "Address4";
    public static String POSTCODE = "Postcode";
    public static String PAYMENTTYPE = "PaymentType";
    public static String CARDTYPE = "CardType";
    public static String CARDNAME = "CardName";
    public static String CARDCHARGE = "CardCharge";
    public static String ERRORREPLY = "ErrorReply";

    /**
     * State of the latest parse, replaced at the start of each call and left readable afterwards.
     */
    public static BalanceEntity balanceEntity = new BalanceEntity();
    public static Customer customer = new Customer();
    public static PaymentType paymentType = new PaymentType();
    public static ArrayList<PaymentType> alPaymentTypes = new ArrayList<PaymentType>();

    /**
     * Returns the filled BalanceEntity, or null when offline, when parsing fails, or when the
     * reply contains ErrorReply. The payment types list is attached only when the closing
     * GetBalanceReply tag is reached.
     */
    public static BalanceEntity parseBalance(InputStream inputStream, final Context context) {
        balanceEntity = new BalanceEntity();
        customer = new Customer();
        paymentType = new PaymentType();
        alPaymentTypes = new ArrayList<>();
        // Holds the text of the last TEXT event. It is cleared after each end tag and left as is
        // at start tags.
        String VALUE = null;
        BalanceEntity result;

        if (UDF.isOnline(context)) {

            Log.d("internetStatus","true");
            try {
                // A null stream becomes an exception so that the catch block reports it.
                if (inputStream == null) {
                    throw new IOException("Inputstream is NULL from server");
                }

                InputStreamReader in = new InputStreamReader(inputStream);
                if (in != null) {

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    xpp.setInput(in);

                    int eventType = xpp.getEventType();

                    while (eventType != 1/*XmlPullParser.END_DOCUMENT*/) {
                        if (eventType == 2/*XmlPullParser.START_TAG*/) {

                            String KEY = xpp.getName();
                            // A GetBalanceReply start replaces the balance gathered so far, while
                            // the payment list built so far is kept.
                            if (KEY.equalsIgnoreCase(GETBALANCEREPLY)) {
                                balanceEntity = new BalanceEntity();
                            } else if (KEY.equalsIgnoreCase(CUSTOMER)) {
                                customer = new Customer();
                            } else if (KEY.equalsIgnoreCase(PAYMENTTYPE)) {
                                paymentType = new PaymentType();
                            }
                        } else if (eventType == 3/*XmlPullParser.END_TAG*/) {

                            String KEY = xpp.getName();
                            if (KEY.equalsIgnoreCase(BOOKINGID)) {
                                balanceEntity.setBookingId(VALUE);
                            } else if (KEY.equalsIgnoreCase(TOTALVALUE)) {
                                balanceEntity.setTotalValue(VALUE);
                            } else if (KEY.equalsIgnoreCase(CURRENTBALANCE)) {
                                balanceEntity.setCurrentBalance(VALUE);
                            } else if (KEY.equalsIgnoreCase(CARDHOLDER)) {
                                customer.setCardHolder(VALUE);
                            } else if (KEY.equalsIgnoreCase(ADDRESS1)) {
                                customer.setAddress1(VALUE);
                            } else if (KEY.equalsIgnoreCase(ADDRESS2)) {
                                customer.setAddress2(VALUE);
                            } else if (KEY.equalsIgnoreCase(ADDRESS3)) {
                                customer.setAddress3(VALUE);
                            } else if (KEY.equalsIgnoreCase(ADDRESS4)) {
                                customer.setAddress4(VALUE);
                            } else if (KEY.equalsIgnoreCase(POSTCODE)) {
                                customer.setPostCode(VALUE);
                            } else if (KEY.equalsIgnoreCase(CUSTOMER)) {
                                // Attached at the closing tag, after its child fields have been
                                // set.
                                balanceEntity.setCustomer(customer);
                            } else if (KEY.equalsIgnoreCase(CARDTYPE)) {
                                paymentType.setCardType(VALUE);
                            } else if (KEY.equalsIgnoreCase(CARDNAME)) {
                                paymentType.setCardName(VALUE);
                            } else if (KEY.equalsIgnoreCase(CARDCHARGE)) {
                                paymentType.setCardCharge(VALUE);
                            } else if (KEY.equalsIgnoreCase(PAYMENTTYPE)) {
                                // Each PaymentType is appended at its close, so the list keeps
                                // document order.
                                alPaymentTypes.add(paymentType);
                            } else if (KEY.equalsIgnoreCase(GETBALANCEREPLY)) {
                                // Without this closing tag the returned balance has no payment
                                // list set.
                                balanceEntity.setPaymentTypes(alPaymentTypes);
                            } else if (KEY.equalsIgnoreCase(ERRORREPLY)) {
                                // The message goes to a dialog built by UDF.getdialog, and parsing
                                // stops with null.
                                final String errorReply = VALUE;
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UDF.getdialog("" + errorReply,context);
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
                // Reached only when the loop ends without an error reply.
                result = balanceEntity;

            } catch (Exception e) {
                // Failures show a toast, and the Activity is left open, as it is when offline.
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
                    }
                });
                result = null;
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();
                }
            });
            result = null;
        }
        // Single exit for every outcome except ErrorReply, which returns early.
        return result;

    }

}
