/*
 * Stand-in for the legacy GCM client library (com.google.android.gcm.GCMBaseIntentService). The
 * push service is shut down and no package registry serves the library. Written for this project
 * from the app's GCMIntentService: it reads the registration and message intents and calls the
 * app's callbacks for them.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	/** The sender ids given to the constructor; the app overrides this. */
	protected String[] getSenderIds(Context context) {
		return senderIds;
	}

	/** A message arrived (action com.google.android.c2dm.intent.RECEIVE). */
	protected abstract void onMessage(Context context, Intent intent);

	/** The server deleted messages waiting for this device. */
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Deleted messages: " + total);
	}

	/** Registering or unregistering failed. */
	protected abstract void onError(Context context, String errorId);

	/** A failure that may pass; returning true means try again later. This stand-in makes none. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
			if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE))) {
				int total = 0;
				String totalText = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
				if (totalText != null) {
					try {
						total = Integer.parseInt(totalText);
					} catch (NumberFormatException e) {
						Log.w(TAG, "Bad total_deleted: " + totalText);
					}
				}
				onDeletedMessages(context, total);
			} else {
				onMessage(context, intent);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
		if (unregistered != null) {
			String oldId = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldId);
		} else if (error != null) {
			onError(context, error);
		} else if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		}
	}
}
