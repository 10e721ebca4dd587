/*
 * Parses a name-configuration XML reply into a list of fields, each with a tag, a prompt and a
 * list of options carrying value, description, cost and quantity. Start tags open a new response
 * list, field or option. End tags store the latest text into the open field or option, attach a
 * closed option to the field's option list and add a closed field to the result. The static fields
 * hold this state between events and are reset at each call. If the device is offline or parsing
 * fails, it shows a toast and returns null.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.entities.FieldOption;
import com.cylelor.entities.NameConfigField;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NameConfigParser {
	
	public static String REPLY="Reply";
	public static String NAMECONFIGRESPONSE="NameConfigResponse";
	public static String FIELD="Field";
	public static String TAG="Tag";
	public static String PROMPT="Prompt";
	public static String OPTION="Option";
	public static String VALUE="Value";
	public static String DESCRIPTION="Description";
	public static String COST="Cost";
	public static String QUANTITY="Quantity";
	public static String ERRORREPLY="ErrorReply";
	
	/**
	 * Current parse state; each Field start tag creates a new field and option list, and each
	 * Option start tag creates a new option.
	 */
	static ArrayList<NameConfigField> nameConfigFields=new ArrayList<NameConfigField>();
	static NameConfigField nameConfigField=new NameConfigField();
	static ArrayList<FieldOption> fieldOptions=new ArrayList<FieldOption>();
	static FieldOption fieldOption=new FieldOption();
	
	public static ArrayList<NameConfigField> parseNameConfig(InputStream inputStream, final Context context){
		nameConfigFields=new ArrayList<NameConfigField>();
		nameConfigField=new NameConfigField();
		fieldOptions=new ArrayList<FieldOption>();
		fieldOption=new FieldOption();
		if (UDF.isOnline(context)) {
			try {
				// This local VALUE hides the static VALUE constant, which is why the end-tag
				// branch names NameConfigParser.VALUE.
				String KEY = null, VALUE = null;
				if(inputStream == null){
					throw new IOException("Inputstream is NULL from server");
				}
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				if (inputreader != null) {
					XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
			        factory.setNamespaceAware(true);
			        XmlPullParser xpp = factory.newPullParser();
			         xpp.setInput(inputreader);
			          int eventType = xpp.getEventType();
			          while (eventType != XmlPullParser.END_DOCUMENT) {
				
						if (eventType == XmlPullParser.START_TAG) {
							KEY = xpp.getName();
							// A NameConfigResponse start tag discards any fields collected so far
							// in this call.
							if(KEY.equalsIgnoreCase(NAMECONFIGRESPONSE)){
								nameConfigFields=new ArrayList<NameConfigField>();
							}else if(KEY.equalsIgnoreCase(FIELD)){
								fieldOptions=new ArrayList<FieldOption>();
								nameConfigField=new NameConfigField();
							}else if(KEY.equalsIgnoreCase(OPTION)){
								fieldOption=new FieldOption();
							}
							
							VALUE = "";

						} else if (eventType == XmlPullParser.END_TAG) {
							KEY = xpp.getName();
							// Example:
							// <Field><Tag>T</Tag><Option><Value>1</Value></Option></Field> gives
							// one field with tag T and one option whose value is 1.
							if (KEY.equalsIgnoreCase(TAG)) {
								nameConfigField.setTag(VALUE);
							} else if (KEY.equalsIgnoreCase(PROMPT)) {
								nameConfigField.setPrompt(VALUE);
							} else if (KEY.equalsIgnoreCase(OPTION)) {
								// The option is added when it closes, after its Value,
								// Description, Cost and Quantity end tags have filled it.
								fieldOptions.add(fieldOption);
							}else if (KEY.equalsIgnoreCase(NameConfigParser.VALUE)) {
								fieldOption.setValue(VALUE);
							}else if (KEY.equalsIgnoreCase(DESCRIPTION)) {
								fieldOption.setDescription(VALUE);
							}else if (KEY.equalsIgnoreCase(COST)) {
								fieldOption.setCost(VALUE);
							}else if (KEY.equalsIgnoreCase(QUANTITY)) {
								fieldOption.setQuantity(VALUE);
							}else if (KEY.equalsIgnoreCase(FIELD)) {
								nameConfigField.setFieldOptions(fieldOptions);
								nameConfigFields.add(nameConfigField);
							}
							VALUE = "";

						} else if (eventType == XmlPullParser.TEXT) {
							VALUE = xpp.getText();
						}

						eventType = xpp.next();
					}
				
				}
				
				// Returns an empty list, not null, when the reply holds no Field elements.
				return nameConfigFields;
			}catch (Exception e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Results",
								Toast.LENGTH_SHORT).show();
					}

				});
			}
		}else
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
				}

			});
		return null;
	}
}
