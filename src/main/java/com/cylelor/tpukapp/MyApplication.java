package com.cylelor.tpukapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * The manifest's Application. config is called once by SplashScreen at launch.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new HomeIcon());
	}

	/**
	 * Starts the push registration. The id arrives later in GCMIntentService.onRegistered, which
	 * stores it for SplashScreen's device registration.
	 */
	public static void config(Activity activity) {
		GCMHelper.setGCM(activity);
	}

	/**
	 * The action bar is a Toolbar: it shows the icon a screen sets as its logo, and ignores
	 * setHomeButtonEnabled. A tap on that icon is the home item, as the screens expect.
	 */
	private static class HomeIcon implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(final Activity activity) {
			ViewGroup bar = (ViewGroup) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
			for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
				if (bar.getChildAt(i) instanceof ImageView) {
					bar.getChildAt(i).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
									new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, null));
						}
					});
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

}
