/*
 * Shows this device's server messages in a WebView. The page URL is built from notificationUrl,
 * the fixed action and device type, and the token stored under "new_reg_id" in default shared
 * preferences. When offline, an error dialog is shown and nothing is loaded. Links stay inside the
 * WebView, and a progress dialog covers each page load. The host activity must be a Notification,
 * since its sliding menu is reached through that cast.
 */
package com.cylelor.notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

public class NotificationFragment extends Fragment {
	WebView wvNotification;
	ActionBarActivity activity;
	/**
	 * Query values sent with every request: the server action and the device type.
	 */
	String DOACTION="GetMessages";
	String DEVICETYPE = "android";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.notification, container,
				false);
		activity = (ActionBarActivity) getActivity();
		mappingWidgets(rootView);
		actionBarSetting();
		// Runs after mappingWidgets because it configures and loads wvNotification.
		mappingData();
		((Notification) activity).menu.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		return rootView;
	}

	protected void mappingWidgets(View v) {
		wvNotification = (WebView) v.findViewById(R.id.wvnotification);
		wvNotification.getSettings().setJavaScriptEnabled(true);
	}
	
	protected void mappingData() {
		// If no token is stored, newOldId is null and string concatenation puts the text "null"
		// into the deviceToken parameter.
		String newOldId = PreferenceManager.getDefaultSharedPreferences(activity).getString("new_reg_id", null);
		
		String url = URLS.notificationUrl+"?doAction="+DOACTION+"&deviceToken="+newOldId+"&deviceType="+DEVICETYPE;
		Log.i("URL","::"+url);
		if (UDF.isOnline(activity)) {
			wvNotification.setWebViewClient(new WebViewClient() {
				ProgressDialog pd;
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps navigation inside this
					// WebView instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// A new dialog is made for each page start after the earlier one is
					// dismissed, and pd holds only the latest one for onPageFinished to dismiss.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					pd = new ProgressDialog(activity);
					UDF.setProgressDialog(pd, R.layout.progress_dialog,
							"Please wait...", activity);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the dialog opened by the matching onPageStarted.
					pd.dismiss();
					super.onPageFinished(view, url);
				}

			});
			// The client is set before loading so the first page already gets the progress dialog.
			wvNotification.loadUrl(url);
		} else {
			UDF.getDialog(
					getResources().getString(R.string.err_internet_connection),
					activity);
		}
	}

	public void actionBarSetting() {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);
		final View v = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.flight_search_action_bar, null);
		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.title_notification));

		activity.getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the items from dummy_menu to the menu the host activity builds.
		inflater.inflate(R.menu.dummy_menu, menu);
	}
}
