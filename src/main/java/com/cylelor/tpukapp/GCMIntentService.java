/*
 * Receives GCM callbacks for the app. A successful registration is marked on GCMRegistrar, and the
 * id is handed to GCMHelper.registerWithAppServer, which saves it as NEW_REG_ID for SplashScreen
 * to read. An incoming message becomes a status-bar notification that opens the Notification
 * screen. Errors are only logged.
 */
package com.cylelor.tpukapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String NEW_REG_ID = "new_reg_id";
	public static final String OLD_REG_ID = "old_reg_id";
	private static final String TAG = "Push Notification Demo GCMIntentService";

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "On Created GCMIntentService");

	}

	@Override
	protected void onError(Context context, String errorId) {

		// Only the listed error ids are logged; any other id is ignored.
		if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Account Missing");
		} else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Authentication Failed");
		} else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Invalid Parameters");
		} else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Invalid Sender");
		} else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Phone Registration Error");
		} else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
			Log.v(TAG, "Error Service Not Available");
		}

	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// Extract Message
		String message = intent.getStringExtra("Message");
		Log.v(TAG, "Message : " + message);

		// Notification Code
		Calendar cal = Calendar.getInstance();
		NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				getString(R.string.app_name), cal.getTimeInMillis());
		notification.flags = notification.flags
				| Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;

		// Fully qualified because android.app.Notification is imported under the same simple name;
		// the extra key is spelled "postion", and whatever reads it must use that spelling.
		Intent notificationintent = new Intent(this, com.cylelor.notification.Notification.class);
		notificationintent.putExtra("postion", 1);

		// Request code 2 with no flags returns any existing matching PendingIntent, which keeps
		// its original extras.
		PendingIntent pendingintent = PendingIntent.getActivity(this, 2, notificationintent, 0);
		int flags = notification.flags;
		notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setTicker(getString(R.string.app_name))
				.setWhen(cal.getTimeInMillis()).setContentTitle(getString(R.string.app_name))
				.setContentText(message).setContentIntent(pendingintent).build();
		notification.flags = notification.flags | flags;
		// The fixed id 1 makes each new message replace the previous notification instead of
		// adding another.
		notificationmanager.notify(1, notification);

	}

	@Override
	protected void onRegistered(Context context, String regId) {

		Log.v(TAG, "Successfull Registration : " + regId);
		
		GCMRegistrar.setRegisteredOnServer(context, true);
		GCMHelper.registerWithAppServer(regId,context);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Clears the server flag that onRegistered set.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}

		Log.v(TAG, "Successfully Unregistred : " + regId);
	}

	@Override
	protected String[] getSenderIds(Context context) {

		// Must match the sender id that GCMHelper.setGCM registers with.
		String array[] = { GCMHelper.SENDER_ID };

		return array;

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

		super.onDeletedMessages(context, total);

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);

	}

}
