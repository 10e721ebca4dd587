/*
 * Fragment that inflates the packages layout for its host screen and keeps a reference to the
 * activity it is attached to.
 */
package com.cylelor.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

public class PackagesFragment extends Fragment {
	Activity activity;
	Button timer;
	Button setreminder;
	Button viewreport;
	Button addclient;
	Button gotoservice;
	Button setting;
	TextView message;
	TextView title;
	LayoutInflater inflater = null;
	public int REQUEST_CODE_timeractivity = 1;
	public int REQUEST_CODE_reminderactivity = 2;
	Context cntxt;
	Button ok;
	View dialog;
	AlertDialog alertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false keeps the inflater from attaching the view, because the fragment manager
		// adds the returned view to the container itself.
		View rootView = inflater.inflate(R.layout.packages, container, false);
		// getActivity returns the host here because onCreateView only runs while the fragment is
		// attached.
		activity = getActivity();
		return rootView;
	}

}
