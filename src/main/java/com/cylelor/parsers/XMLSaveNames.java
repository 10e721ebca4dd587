/*
 * Parses an XML reply listing payment and delivery options into a NamesResponseEntity. The
 * Response text becomes the status, each PaymentType or DeliveryType element becomes a PaymentType
 * object, and both lists are attached when NamesResponse closes. Text is caught on TEXT events and
 * applied at the matching end tag, with names compared without regard to case. Offline or on any
 * exception, it shows a toast on the UI thread and returns null; unlike XMLSageResponseParser, it
 * leaves the Activity open.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.NamesResponseEntity;
import com.cylelor.entities.PaymentType;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLSaveNames {
	
	public static String REPLY  = "Reply";
	public static String NAMESRESPONSE  = "NamesResponse";
	public static String RESPONSE = "Response";
	public static String PAYMENTTYPE = "PaymentType";
	public static String CARDTYPE = "CardType";
	public static String CARDNAME = "CardName";
	public static String CARDCHARGE = "CardCharge";
	public static String DELIVERYTYPE = "DeliveryType";
	public static String DELTYPE = "DelType";
	public static String DELNAME = "DelName";
	public static String DELCHARGE = "DelCharge";
	public static String ERRORREPLY = "ErrorReply";
	
	/**
	 * These static fields hold the entity being built, the two lists and the current item of each
	 * kind; they are shared by all calls.
	 */
	static NamesResponseEntity namesResponseEntity = new NamesResponseEntity();
	static ArrayList<PaymentType> paymentTypes = new ArrayList<PaymentType>();
	static PaymentType paymentType = new PaymentType();
	static ArrayList<PaymentType> deliveryTypes = new ArrayList<PaymentType>();
	static PaymentType deliveryType = new PaymentType();
	
	public static NamesResponseEntity parseSaveNameResponse(InputStream is, final Context context)
	{
		// Reset at the start of every call so a reply with no NamesResponse element still starts
		// from fresh objects.
		namesResponseEntity = new NamesResponseEntity();
		paymentTypes = new ArrayList<PaymentType>();
		paymentType = new PaymentType();
		deliveryTypes = new ArrayList<PaymentType>();
		deliveryType = new PaymentType();
		
		if (UDF.isOnline(context)) {
			try {
				if(is == null){
					throw new IOException("Inputstream is NULL from server");
				}
				String KEY = null;
				String VALUE = null;
				
				InputStreamReader inputreader = new InputStreamReader(is);
				if(inputreader!=null)
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(inputreader);
					int eventType = xpp.getEventType();
					
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						if (eventType == XmlPullParser.START_TAG)
						{
							KEY = xpp.getName();
							// The entity and both lists are recreated here, so a Response status
							// read before NamesResponse opens is discarded.
							if(KEY.equalsIgnoreCase(NAMESRESPONSE)){
								namesResponseEntity = new NamesResponseEntity();
								paymentTypes = new ArrayList<PaymentType>();
								deliveryTypes = new ArrayList<PaymentType>();
							}else if(KEY.equalsIgnoreCase(PAYMENTTYPE)){
								// A fresh object per element keeps each list entry distinct;
								// reusing one would put the same object in the list repeatedly.
								paymentType = new PaymentType();
							}else if(KEY.equalsIgnoreCase(DELIVERYTYPE)){
								deliveryType = new PaymentType();
							}
							VALUE = "";
						}
						else if(eventType == XmlPullParser.END_TAG)
						{
							KEY = xpp.getName();
							if(KEY.equalsIgnoreCase(RESPONSE)){
								namesResponseEntity.setStatus(VALUE);
							}else if(KEY.equalsIgnoreCase(CARDTYPE)){
								paymentType.setCardType(VALUE);
							}else if(KEY.equalsIgnoreCase(CARDNAME)){
								paymentType.setCardName(VALUE);
							}else if(KEY.equalsIgnoreCase(CARDCHARGE)){
								paymentType.setCardCharge(VALUE);
							}else if(KEY.equalsIgnoreCase(DELTYPE)){
								// Delivery entries reuse the PaymentType class: DelType, DelName
								// and DelCharge go to its card type, name and charge setters.
								deliveryType.setCardType(VALUE);
							}else if(KEY.equalsIgnoreCase(DELNAME)){
								deliveryType.setCardName(VALUE);
							}else if(KEY.equalsIgnoreCase(DELCHARGE)){
								deliveryType.setCardCharge(VALUE);
							}else if(KEY.equalsIgnoreCase(PAYMENTTYPE)){
								// The entry is added only at its closing tag, after its child
								// fields are set; an element with no children adds an object with
								// nothing set.
								paymentTypes.add(paymentType);
							}else if(KEY.equalsIgnoreCase(DELIVERYTYPE)){
								deliveryTypes.add(deliveryType);
							}else if(KEY.equalsIgnoreCase(NAMESRESPONSE)){
								// The lists are attached only here, so if the reply has no
								// NamesResponse element they are filled but never placed on the
								// returned entity.
								namesResponseEntity.setPaymentTypeList(paymentTypes);
								namesResponseEntity.setDeliveryTypes(deliveryTypes);
							}
							VALUE = "";
						}
						else if(eventType == XmlPullParser.TEXT)
						{
							// Untrimmed text of the latest TEXT event, held until the next end tag
							// stores it.
							VALUE = xpp.getText();
						}
						eventType = xpp.next();
					}
				}
				return namesResponseEntity;
			} catch (Exception e) {
				// Any exception, including the null-stream IOException, lands here; the toast is
				// posted and null is returned.
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Error While Getting Results",Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Reached on both failure paths, so callers must handle null.
		return null;
	}

}
