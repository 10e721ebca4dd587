/*
 * Starts push registration and keeps registration ids in the default shared preferences. setGCM
 * either asks GCM for a new id, which arrives later through GCMIntentService.onRegistered, or
 * reuses the existing one at once; both paths end in registerWithAppServer.
 */
package com.cylelor.tpukapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMHelper {

	private static final String TAG = "Push Notification";
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * checkDevice and checkManifest throw when push is unavailable; the catch then prints the
	 * error and nothing is registered.
	 */
	public static void setGCM(Context context) {

		try {
			// Make sure the device and manifest have the proper GCM setup.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);

			String regId = GCMRegistrar.getRegistrationId(context);
			Log.i("Reg. ID::", "::" + regId);

			if (regId == null || TextUtils.isEmpty(regId)) {
				GCMRegistrar.register(context, SENDER_ID);
			} else {
				Log.v(TAG, "Already registered : " + regId);
				registerWithAppServer(regId, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void registerWithAppServer(String regId, Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Shifts the previous id into OLD_REG_ID before saving the new one. With NEW "a" stored, a
		// call with "b" leaves OLD "a" and NEW "b"; on first use OLD becomes null.
		String oldregisterId = prefs.getString(GCMIntentService.NEW_REG_ID, null);
		editor.putString(GCMIntentService.OLD_REG_ID, oldregisterId);
		editor.putString(GCMIntentService.NEW_REG_ID, regId);
		editor.commit();
		Log.d(TAG, "Successfully registered to app server");
	}
}
