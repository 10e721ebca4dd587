package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the reply to a HotelGetRules request, e.g.
 * <Reply><HotelGetRulesReply><Rule>Free cancellation until 2 days before arrival.</Rule>
 * <Rule>No refund after that.</Rule></HotelGetRulesReply></Reply>, into one text with the rules on
 * separate lines.
 */
public class XMLHotelRuleParser
{
	public static String RULE = "Rule";

	public static String ERRORREPLY = "ErrorReply";

	/**
	 * Returns the rules, "" when the reply holds none, or null when offline, on ErrorReply or on
	 * any read error. context must be an Activity.
	 */
	public static String parseHotelRule(InputStream is, final Context context)
	{
		String KEY = null, VALUE = null;
		StringBuilder rules = new StringBuilder();
		if (UDF.isOnline(context))
		{
			try
			{
				if (is != null)
				{
					InputStreamReader inputreader = new InputStreamReader(is, "UTF-8");
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(inputreader);
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						if (eventType == XmlPullParser.END_TAG)
						{
							KEY = xpp.getName();
							if (KEY.equalsIgnoreCase(RULE))
							{
								// Empty rules are skipped; the others are joined by line breaks.
								if (VALUE != null && VALUE.trim().length() > 0)
								{
									if (rules.length() > 0)
										rules.append("\n");
									rules.append(VALUE.trim());
								}
							}
							else if (KEY.equalsIgnoreCase(ERRORREPLY))
							{
								final String errorReply = VALUE;
								((Activity) context).runOnUiThread(new Runnable()
								{
									@Override
									public void run() {
										Toast.makeText(context, errorReply + "", Toast.LENGTH_LONG).show();
									}
								});
								return null;
							}
							// Cleared so a rule cannot pick up another element's text.
							VALUE = "";
						}
						else if (eventType == XmlPullParser.TEXT)
						{
							VALUE = xpp.getText();
						}
						eventType = xpp.next();
					}
				}
				else
				{
					throw new IOException("Inputstream is NULL from server");
				}
				return rules.toString();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						Toast.makeText(context, "Error While Getting Results", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else
		{
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return null;
	}
}
