/*
 * Parses the app configuration XML and returns the app entry whose type is android and whose
 * version equals this build's version name. That entry carries its upgrade info, data messages,
 * config entries and flight-number pattern. Child elements are read only while the current app
 * entry matches, and the entry's end tag attaches the collected lists and records it as the match.
 * The static fields hold parse state and are reset at the start of each call. When no entry
 * matches, when offline, or after an error, the last app entity built is returned, which may be a
 * blank one.
 */
package com.cylelor.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylelor.entities.AppEntity;
import com.cylelor.entities.ConfigData;
import com.cylelor.entities.DataEntity;
import com.cylelor.entities.Upgrade;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigurationParser {

	public static String UPGRADEINFO = "upgradeinfo";
	public static String UPGRADE = "upgrade";
	public static String TYPE = "type";
	public static String INFO = "info";
	public static String BUTTON = "button";
	public static String URL = "url";
	public static String DEVICETYPE = "deviceType";
	public static String VERSION = "version";
	public static String REVISION = "revision";

	public static String ANDROID = "android";

	public static String APP = "app";
	public static String DATA = "data";
	public static String CONFIG = "config";
	public static String REGEX = "regex";
	public static String FLIGHT_NUMBER_REGEX = "flight_number_regex";
	public static String NAME = "name";
	public static String STATUS = "status";
	public static String VALUES = "value";

	/**
	 * Parse state shared across calls; each parse rebuilds it.
	 */
	static Upgrade upgrade;
	static DataEntity dataEntity;
	static AppEntity appEntity;
	static ConfigData configData;

	/**
	 * Created once per call, so every matching app element adds to and receives these same lists.
	 */
	static ArrayList<DataEntity> dataEntities = new ArrayList<DataEntity>();
	static ArrayList<ConfigData> configDatas = new ArrayList<ConfigData>();

	public static AppEntity parse(InputStream inputStream, final Context context) {
		upgrade = new Upgrade();
		dataEntity = new DataEntity();
		appEntity = new AppEntity();
		configData = new ConfigData();
		dataEntities = new ArrayList<DataEntity>();
		configDatas = new ArrayList<ConfigData>();
		// Compared, without regard to case, with each app element's version attribute; e.g. with
		// version name 2.1, version="2.1" matches but "2.10" does not.
		String versionName = UDF.getAppVersion(context);
		Log.i("versionName", versionName);
		AppEntity matchedApp = null;
		if (UDF.isOnline(context)) {
			try {
				String KEY = null;
				if (inputStream == null) {
					throw new IOException("Inputstream is NULL from server");
				}
				InputStreamReader inputreader = new InputStreamReader(
						inputStream);
				if (inputreader != null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(inputreader);
					int eventType = xpp.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {

						
						if (eventType == XmlPullParser.START_TAG) {
							KEY = xpp.getName();

							if (KEY.equalsIgnoreCase(APP)) {
								// Each app element replaces the entity. The one returned is the
								// last matching app element closed, else the last one parsed.
								appEntity=new AppEntity();
								String type = xpp.getAttributeValue(null, TYPE);
								appEntity.setType(type);
								String version = xpp.getAttributeValue(null,
										VERSION);
								appEntity.setVersion(version);
								Log.i("AppType", appEntity.getType());
								Log.i("AppVersion", appEntity.getVersion());
							} else if (KEY.equalsIgnoreCase(UPGRADE)) {
								// Only a matching app reads its upgrade. nextText moves the parser
								// onto the upgrade end tag, so the element's text becomes the info
								// and that end tag never reaches the END_TAG branch; an upgrade
								// holding child elements makes nextText throw, which ends parsing
								// through the catch below.
								if (appEntity.getType().equalsIgnoreCase(
										ANDROID)
										&& appEntity.getVersion()
												.equalsIgnoreCase(versionName)) {
									upgrade = new Upgrade();
									String type = xpp.getAttributeValue(null,
											TYPE);
									upgrade.setType(type);
									String version = xpp.getAttributeValue(
											null, VERSION);
									upgrade.setVersion(version);
									String url = xpp.getAttributeValue(null,
											URL);
									upgrade.setUrl(url);
									String button = xpp.getAttributeValue(null,
											BUTTON);
									upgrade.setButton(button);
									String info = xpp.nextText();
									upgrade.setInfo(info);
									Log.i("upgrade", upgrade.getType());
									Log.i("upgrade", upgrade.getVersion());
									Log.i("upgrade", upgrade.getUrl());
									Log.i("upgrade", upgrade.getButton());

									appEntity.setUpgrade(upgrade);

								}

							} else if (KEY.equalsIgnoreCase(DATA)) {
								// Each matching data element is appended as a new entity with its
								// type, version and text; nextText consumes its end tag here as
								// well.
								if (appEntity.getType().equalsIgnoreCase(
										ANDROID)
										&& appEntity.getVersion()
												.equalsIgnoreCase(versionName)) {
									dataEntity = new DataEntity();
									String type = xpp.getAttributeValue(null,
											TYPE);
									dataEntity.setType(type);
									String version = xpp.getAttributeValue(
											null, VERSION);
									dataEntity.setVersion(version);
									String data = xpp.nextText();
									dataEntity.setMessage(data);
									dataEntities.add(dataEntity);

									Log.i("dataEntity", dataEntity.getType());
									Log.i("dataEntity", dataEntity.getVersion());
									Log.i("dataEntity",
											dataEntity.getMessage());

								}
							} else if (KEY.equalsIgnoreCase(CONFIG)) {
								// Config elements take name, status, value and version attributes
								// plus their text, and each match is appended to configDatas.
								if (appEntity.getType().equalsIgnoreCase(
										ANDROID)
										&& appEntity.getVersion()
												.equalsIgnoreCase(versionName)) {
									configData = new ConfigData();
									String name = xpp.getAttributeValue(null,
											NAME);
									configData.setName(name);
									String status = xpp.getAttributeValue(null,
											STATUS);
									configData.setStatus(status);
									String value = xpp.getAttributeValue(null,
											VALUES);
									configData.setValue(value);
									String version = xpp.getAttributeValue(
											null, VERSION);
									configData.setVersion(version);
									String data = xpp.nextText();
									configData.setMessage(data);
									configDatas.add(configData);

									Log.i("configData", configData.getName());
									Log.i("configData", configData.getStatus());
									Log.i("configData", configData.getValue());
									Log.i("configData",
											configData.getVersion());
									Log.i("configData",
											configData.getMessage());
								}
							} else if (KEY.equalsIgnoreCase(REGEX)) {
								if (appEntity.getType().equalsIgnoreCase(
										ANDROID)
										&& appEntity.getVersion()
												.equalsIgnoreCase(versionName)) {
									String type = xpp.getAttributeValue(null,
											TYPE);
									// Only the flight_number_regex type is kept, compared without
									// regard to case; other regex types are skipped.
									if (type.equalsIgnoreCase(FLIGHT_NUMBER_REGEX)) {
										String flight_number_regex = xpp
												.nextText();
										appEntity
												.setFlightNumberRegex(flight_number_regex);
									}
								}
							}

						} else if (eventType == XmlPullParser.END_TAG) {
							KEY = xpp.getName();
							// Every end tag passes through here, but only the app end tag of a
							// matching entry records it, so a later matching app replaces an
							// earlier one.
							if (appEntity.getType()
									.equalsIgnoreCase(ANDROID)
									&& appEntity.getVersion().equalsIgnoreCase(
											versionName)) {
								if (KEY.equalsIgnoreCase(APP)) {
									appEntity.setConfigData(configDatas);
									appEntity.setDataEntities(dataEntities);
									matchedApp = appEntity;
								}
							}
						}

						eventType = xpp.next();
					}

				}
			} catch (Exception e) {
				// On failure no message is shown; the entity built up to the error is returned
				// below.
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}

				});
			}
		} else
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, context.getResources().getString(R.string.err_internet_connection),
							Toast.LENGTH_SHORT).show();
				}

			});
		// Falls back to the last app entity, which is blank if no app element was read, so callers
		// get a non-null result even when offline.
		return matchedApp != null ? matchedApp : appEntity;
	}

}
