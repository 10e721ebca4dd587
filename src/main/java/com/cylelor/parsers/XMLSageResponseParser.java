/*
 * Reads an XML payment reply from an InputStream with a pull parser and fills a SageResponse,
 * turning several text results into short codes before storing them. Each element's text is caught
 * on TEXT events and applied when its end tag arrives, chosen by tag name without regard to case.
 * A UDF.isOnline check gates the parse. If that check fails, or parsing throws, a toast is posted
 * on the UI thread, the Activity is finished and null is returned. The result lives in a static
 * field shared by every call, and it is replaced only when a Reply start tag is read.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.SageResponse;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLSageResponseParser {
	
	/**
	 * Tag names are matched against each element name with equalsIgnoreCase, so "status" and
	 * "STATUS" select the same field; the fields are public and not final, so reassigning one
	 * changes matching for every later parse.
	 */
	public static String REPLY = "Reply";
	public static String STATUS = "Status";
	public static String PAYMENTREFERENCE = "PaymentReference";
	public static String CARDTYPE = "CardType";
	public static String CAVV = "Cavv";
	public static String SECURESTATUS = "SecureStatus";
	public static String CV2 = "CV2";
	public static String LAST4DIGITS = "Last4Digits";
	public static String TRANSACTIONID = "TransactionId";
	public static String EXPIRYDATE = "ExpiryDate";
	public static String SECURITYKEY = "SecurityKey";
	public static String TXAUTHNO = "TxAuthNo";
	public static String AVSCV2 = "AVSCV2";
	public static String ADDRESSRESULT = "AddressResult";
	public static String POSTCODERESULT = "PostCodeResult";
	public static String TOKEN = "Token";
	public static String FRAUDRESPONSE = "FraudResponse";
	public static String DECLINECODE = "DeclineCode";
	public static String BANKAUTHCODE = "BankAuthCode";
	public static String SURCHARGE = "Surcharge";
	public static String CUSTOMERNAME = "CustomerName";
	public static String ERROR = "Error";
	
	/**
	 * The same object is returned to callers and then written into. A reply with no Reply start
	 * tag writes into the object the previous call returned.
	 */
	static SageResponse sageResponse = new SageResponse();
	
	/**
	 * context is cast to Activity on both failure paths, so it must be one. A null stream while
	 * online becomes an IOException and is reported like any other parse failure.
	 */
	public static SageResponse parseSageResponse(InputStream is, final Context context)
	{
		// Checked before the stream is touched, so when offline the stream is never read.
		if (UDF.isOnline(context)) {
			try {
				if (is == null) {
					// Thrown rather than returned so the null case shares the catch block's toast
					// and finish.
					throw new IOException("Inputstream is NULL from server");
				}
				// KEY holds the current element name; VALUE holds the text of the latest TEXT
				// event since the last tag.
				String KEY = null;
				String VALUE = null;
				
				// No charset is given, so the platform default charset decodes the bytes.
				InputStreamReader inputreader = new InputStreamReader(is);
				if (inputreader != null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					// With namespaces on, getName gives the local name, so a prefixed element such
					// as x:Status still matches STATUS.
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(inputreader);
					int eventType = xpp.getEventType();
					
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							KEY = xpp.getName();
							if(KEY.equalsIgnoreCase(REPLY)){
								// A new result object is created per Reply element, so fields from
								// an earlier parse are dropped only when this tag is present.
								sageResponse = new SageResponse();
							}
							// Reset at each start tag so an empty element such as <Status/> stores
							// "" rather than text from before it.
							VALUE = "";
						} else if (eventType == XmlPullParser.END_TAG) {
							KEY = xpp.getName();
							if(KEY.equalsIgnoreCase(STATUS)){
								Log.d("sagestatus", "::"+VALUE);
								sageResponse.setStatus(VALUE);
							}else if(KEY.equalsIgnoreCase(PAYMENTREFERENCE)){
								sageResponse.setPaymentReference(VALUE);
								Log.d("paymentreference", "::"+VALUE);
							}else if(KEY.equalsIgnoreCase(CARDTYPE)){
								// Case-insensitive, so "visa" also gives "VI". Both MCDEBIT and
								// MAESTRO give "SW". A value outside this list leaves the card
								// type as it was.
								if(VALUE.equalsIgnoreCase("VISA")){
									sageResponse.setCardType("VI");
								}else if(VALUE.equalsIgnoreCase("MC")){
									sageResponse.setCardType("MC");
								}else if(VALUE.equalsIgnoreCase("MCDEBIT")){
									sageResponse.setCardType("SW");
								}else if(VALUE.equalsIgnoreCase("DELTA")){
									sageResponse.setCardType("VD");	
								}else if(VALUE.equalsIgnoreCase("MAESTRO")){
									sageResponse.setCardType("SW");
								}else if(VALUE.equalsIgnoreCase("UKE")){
									sageResponse.setCardType("CO");
								}else if(VALUE.equalsIgnoreCase("AMEX")){
									sageResponse.setCardType("AX");
								}else if(VALUE.equalsIgnoreCase("DC")){
									sageResponse.setCardType("DC");
								}else if(VALUE.equalsIgnoreCase("JCB")){
									// JCB stores an empty string, while an unlisted value stores
									// nothing at all.
									sageResponse.setCardType("");
								}else if(VALUE.equalsIgnoreCase("PAYPAL")){
									sageResponse.setCardType("PP");
								}
								
							}else if(KEY.equalsIgnoreCase(CAVV)){
								sageResponse.setCavv(VALUE);
							}else if(KEY.equalsIgnoreCase(SECURESTATUS)){
								// One SecureStatus sets three fields: enrolled, authenticated, and
								// both joined as "X / Y". For example, INCOMPLETE gives U, N and
								// "U / N", while NOAUTHED stores the word itself in all three.
								// Unlisted text leaves all three unchanged.
								if(VALUE.equalsIgnoreCase("OK")){
                                    sageResponse.setEnrolled("Y");
                                    sageResponse.setAuthenticated("Y");
                                    sageResponse.setSecureStatus("Y / Y");
								} else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setEnrolled("N");
                                    sageResponse.setAuthenticated("N");
                                    sageResponse.setSecureStatus("N / N");
                                } else if(VALUE.equalsIgnoreCase("NOTAVAILABLE")){
                                    sageResponse.setEnrolled("N");
                                    sageResponse.setAuthenticated("N");
                                    sageResponse.setSecureStatus("N / N");
                                } else if(VALUE.equalsIgnoreCase("NOAUTHED")){
                                    sageResponse.setEnrolled("NOAUTHED");
                                    sageResponse.setAuthenticated("NOAUTHED");
                                    sageResponse.setSecureStatus("NOAUTHED");
                                } else if(VALUE.equalsIgnoreCase("INCOMPLETE")){
                                    sageResponse.setEnrolled("U");
                                    sageResponse.setAuthenticated("N");
                                    sageResponse.setSecureStatus("U / N");
                                } else if(VALUE.equalsIgnoreCase("ATTEMPTONLY")){
                                    sageResponse.setEnrolled("N");
                                    sageResponse.setAuthenticated("N");
                                    sageResponse.setSecureStatus("N / N");
                                } else if(VALUE.equalsIgnoreCase("ERROR")){
                                    sageResponse.setEnrolled("U");
                                    sageResponse.setAuthenticated("N");
                                    sageResponse.setSecureStatus("U / N");
                                }
							}else if(KEY.equalsIgnoreCase(CV2)){
								// CV2, AVSCV2, AddressResult and PostCodeResult share one mapping:
								// MATCHED to "2", NOTCHECKED to "1", NOTMATCHED to "4",
								// NOTPROVIDED to "0". Any other text leaves the field unchanged.
								if(VALUE.equalsIgnoreCase("MATCHED")){
                                    sageResponse.setCv2("2");
                                } else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setCv2("1");
                                } else if(VALUE.equalsIgnoreCase("NOTMATCHED")){
                                    sageResponse.setCv2("4");
                                } else if(VALUE.equalsIgnoreCase("NOTPROVIDED")){
                                    sageResponse.setCv2("0");
                                }
							}else if(KEY.equalsIgnoreCase(LAST4DIGITS)){
                                    sageResponse.setLast4Digits(VALUE);
                                    Log.i("Last4Digits","::"+VALUE);
							}else if(KEY.equalsIgnoreCase(TRANSACTIONID)){
                                sageResponse.setTransactionId(VALUE);
							}else if(KEY.equalsIgnoreCase(EXPIRYDATE)){
                                sageResponse.setExpiryDate(VALUE);
							}else if(KEY.equalsIgnoreCase(SECURITYKEY)){
                                sageResponse.setSecurityKey(VALUE);
							}else if(KEY.equalsIgnoreCase(TXAUTHNO)){
                                sageResponse.setTxAuthNo(VALUE);
							}else if(KEY.equalsIgnoreCase(AVSCV2)){
                                // Same four-way mapping as CV2.
                                if(VALUE.equalsIgnoreCase("MATCHED")){
                                    sageResponse.setAVSCV2("2");
                                } else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setAVSCV2("1");
                                } else if(VALUE.equalsIgnoreCase("NOTMATCHED")){
                                    sageResponse.setAVSCV2("4");
                                } else if(VALUE.equalsIgnoreCase("NOTPROVIDED")){
                                    sageResponse.setAVSCV2("0");
                                }
							}else if(KEY.equalsIgnoreCase(ADDRESSRESULT)){
                                // Same four-way mapping as CV2.
                                if(VALUE.equalsIgnoreCase("MATCHED")){
                                    sageResponse.setAddressResult("2");
                                } else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setAddressResult("1");
                                } else if(VALUE.equalsIgnoreCase("NOTMATCHED")){
                                    sageResponse.setAddressResult("4");
                                } else if(VALUE.equalsIgnoreCase("NOTPROVIDED")){
                                    sageResponse.setAddressResult("0");
                                }
							}else if(KEY.equalsIgnoreCase(POSTCODERESULT)){
							    // Same four-way mapping as CV2.
							    if(VALUE.equalsIgnoreCase("MATCHED")){
                                    sageResponse.setPostCodeResult("2");
                                } else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setPostCodeResult("1");
                                } else if(VALUE.equalsIgnoreCase("NOTMATCHED")){
                                    sageResponse.setPostCodeResult("4");
                                } else if(VALUE.equalsIgnoreCase("NOTPROVIDED")){
                                    sageResponse.setPostCodeResult("0");
                                }
							}else if(KEY.equalsIgnoreCase(TOKEN)){
                                sageResponse.setToken(VALUE);
							}else if(KEY.equalsIgnoreCase(FRAUDRESPONSE)){
                                // Unlike the other mapped fields, FraudResponse falls back to
                                // storing the raw text. Any value outside the four listed,
                                // including "" from an empty element, is kept as is.
                                if(VALUE.equalsIgnoreCase("ACCEPT")){
                                    sageResponse.setFraudResponse("20");
                                } else if(VALUE.equalsIgnoreCase("CHALLENGE")){
                                    sageResponse.setFraudResponse("50");
                                } else if(VALUE.equalsIgnoreCase("DENY")){
                                    sageResponse.setFraudResponse("100");
                                } else if(VALUE.equalsIgnoreCase("NOTCHECKED")){
                                    sageResponse.setFraudResponse("0");
                                } else {
                                    // Raw text is stored here, untrimmed.
                                    sageResponse.setFraudResponse(VALUE);
                                }
							}else if(KEY.equalsIgnoreCase(DECLINECODE)){
                                sageResponse.setDeclineCode(VALUE);
							}else if(KEY.equalsIgnoreCase(BANKAUTHCODE)){
                                sageResponse.setBankAuthCode(VALUE);
							}else if(KEY.equalsIgnoreCase(SURCHARGE)){
                                sageResponse.setSurcharge(VALUE);
							}else if(KEY.equalsIgnoreCase(CUSTOMERNAME)){
                                sageResponse.setCustomerName(VALUE);
							}else if(KEY.equalsIgnoreCase(ERROR)){
                                sageResponse.setError(VALUE);
                                Log.i("ERROR_REPLY","::"+VALUE);
							}
							// Cleared so a directly following end tag does not reuse this text. In
							// <Reply><Status>OK</Status></Reply>, the </Reply> event sees ""
							// rather than "OK".
							VALUE = "";
						} else if (eventType == XmlPullParser.TEXT) {
							// getText returns the text untrimmed, so " OK " would match none of
							// the mapped branches.
							VALUE = xpp.getText();
						}
						// next() advances one event; the loop stops at END_DOCUMENT, and malformed
						// XML throws into the catch below.
						eventType = xpp.next();
					}
				}
				// This is the static object; with no Reply tag in the stream it is the previous
				// call's object.
				return sageResponse;
			} catch (Exception e) {
				// runOnUiThread runs the toast and finish at once on the UI thread and posts them
				// from any other thread. Either way this method then falls through to return null
				// without waiting.
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context,
								"Error While Getting Results",
								Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}
				});
			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,
							context.getResources().getString(R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}
			});
		}
		// Reached on both failure paths, so callers must handle null.
		return null;
	}

	
}
