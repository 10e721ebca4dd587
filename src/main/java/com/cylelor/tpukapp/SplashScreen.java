/*
 * Launch screen that prepares local data and device registration before opening HomeScreen.
 * onCreate runs MyApplication.config, starts a thread that waits up to three seconds, and queues
 * two background tasks. One copies the database and a folder from the assets, then opens
 * HomeScreen and finishes. The other checks on the UI thread whether the device still needs
 * registering and, if so, starts RegisterDevice. That check reads the NEW_REG_ID preference
 * written by GCMHelper and the "Registered" preference that RegisterDevice sets.
 */
package com.cylelor.tpukapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.cylelor.databasehelper.DatabaseHelperAssets;
import com.cylelor.homescreen.HomeScreen;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

	private Thread mSplashThread;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		activity = this;
		MyApplication.config(activity);

		// Thread Initialization
		mSplashThread = new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					// Wait given period of time
					synchronized (this) {
						try {
							wait(3000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}

			}
		});

		// Thread Started
		mSplashThread.start();
		new databasecopyfromasset().execute();
		new AsyncTaskClass().execute();
	}

	
	/**
	 * Its background step is empty, so the real work runs in onPostExecute on the UI thread.
	 */
	private class AsyncTaskClass extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String registered = ApplicationPreferences.getValue("Registered",activity);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String newregisterId = prefs.getString(GCMIntentService.NEW_REG_ID,
					null);

			// Registration is attempted only when "Registered" is not "Yes" in any case, an id has
			// already been stored, and the device is online. On a first launch before GCM delivers
			// an id, newregisterId is null and nothing happens until a later launch.
			if ((registered == null || !registered.equalsIgnoreCase("Yes"))
					&& newregisterId != null && UDF.isOnline(activity)) {
				new RegisterDevice().execute();
			}

		}
	}

	class RegisterDevice extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			String url = URLS.registerUrl;

			try {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(activity);
				String newregisterId = prefs.getString(
						GCMIntentService.NEW_REG_ID, null);

				// Builds a GET query in a fixed order, with each value URL-encoded in UTF-8, for
				// example deviceType=Android; devTokHex is always sent empty.
				url += "?doAction="
						+ URLEncoder.encode("ToRegisterUsers", "UTF-8");
				url += "&deviceToken="
						+ URLEncoder.encode(newregisterId, "UTF-8");// actual
																	// device
																	// token
																	// from GCM
				url += "&devTokHex=" + URLEncoder.encode("", "UTF-8");
				url += "&deviceType=" + URLEncoder.encode("Android", "UTF-8");
				url += "&appVersion="
						+ URLEncoder.encode(UDF.getAppVersion(activity),
								"UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("RegisterUrl", url);
			String response = UDF.getResponseStringFromURL(url);
			// A null response leaves "Registered" unset, so a later launch tries again. Any JSON
			// with a status of 1 marks the device registered. The text match also covers responses
			// that fail to parse.
			if (response != null) {

				Log.i("RegisterResponse", response);
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					if ("1".equals(jObj.optString("status")))
						ApplicationPreferences.setValue("Registered",
								"Yes",activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (response.contains("\"status\":\"1\"")) {
					ApplicationPreferences.setValue("Registered", "Yes",activity);
					
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}

    /**
     * Runs the copy off the UI thread. An IOException is printed, HomeScreen still opens, and
     * dstatus is only logged.
     */
    class databasecopyfromasset extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            DatabaseHelperAssets dbHelper=new DatabaseHelperAssets(activity);
            boolean dstatus=false;
            try {
                dstatus=dbHelper.copyDataBaseFromAssets(activity);
                UDF.copyFolderFromAssets(activity);
                Log.i("DB dstatus", "::"+dstatus);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // NO_ANIMATION suppresses the default transition, and overridePendingTransition
            // supplies a fade instead; finish keeps the splash out of the back stack, and the
            // fromsplash extra marks this launch as coming from here.
            Intent i = new Intent(SplashScreen.this, HomeScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("fromsplash", true);
            startActivity(i);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            finish();
        }
    }
}
