/*
 * Stand-in for the legacy GCM client library (com.google.android.gcm.GCMBroadcastReceiver). The
 * push service is shut down and no package registry serves the library. Written for this project:
 * a registration or message intent reaching this receiver is handed on, with its action and
 * extras, to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMRegistrar.startAppService(context, new Intent(intent));
	}
}
