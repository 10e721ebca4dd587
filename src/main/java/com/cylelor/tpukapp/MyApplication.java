package com.cylelor.tpukapp;

import android.app.Activity;
import android.app.Application;

/**
 * The manifest's Application. config is called once by SplashScreen at launch.
 */
public class MyApplication extends Application {

	/**
	 * Starts the push registration. The id arrives later in GCMIntentService.onRegistered, which
	 * stores it for SplashScreen's device registration.
	 */
	public static void config(Activity activity) {
		GCMHelper.setGCM(activity);
	}

}
