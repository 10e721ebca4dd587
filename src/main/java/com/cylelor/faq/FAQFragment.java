/*
 * Builds a fixed HTML page of question and answer pairs from Tags.questions and Tags.answers,
 * turns entity-encoded markup back into tags and loads the result into a transparent WebView.
 * onCreateView runs the steps in order: it styles the action bar with a custom title view,
 * generates the page string, then binds and loads the WebView. generateHtmlString must therefore
 * run before mappingWidgets. The host activity must be an FAQ, since it is cast to one to set the
 * sliding menu's behind offset.
 */
package com.cylelor.faq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.entities.Carcountrycity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.util.ArrayList;

/**
 * This class holds the reference of the FAQ Fragment.<br>
 * This fragment contains a webview.
 */
public class FAQFragment extends Fragment {

	// Context references
	ActionBarActivity activity;

	// Widget References
	WebView wvCarInfo;
	EditText etSearch;
	ImageView ivSearch;
	ImageView ivClear;
	ListView lvLocations;
	LinearLayout ll_SelectCity;

	// Animation references
	Animation animMoveUp;

	// Data fields
	String from;
	ArrayList<String> countryCode = new ArrayList<String>();
	ArrayList<String> cityId = new ArrayList<String>();
	Carcountrycity location = new Carcountrycity();
	ArrayList<Carcountrycity> locations = new ArrayList<Carcountrycity>();
	ArrayList<Carcountrycity> locationTemp = new ArrayList<Carcountrycity>();
	boolean flag = true;
	String responseString = "";

	// Fragment created..do necessary work
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.car_info, container, false);
		// Cached before actionBarSetting, which reaches the support action bar and the layout
		// inflater through this field.
		activity = (ActionBarActivity) getActivity();
		actionBarSetting();
		generateHtmlString();
		mappingWidgets(rootView);
		((FAQ) activity).menu
				.setBehindOffsetRes(R.dimen.secondary_slidingmenu_offset);
		return rootView;
	}

	/**
	 * Builds the FAQ html page from the question and answer lists.
	 */
	private void generateHtmlString() {

		// Uses exactly seventeen pairs, indices 0 to 16, so both Tags arrays need at least
		// seventeen entries or an ArrayIndexOutOfBoundsException is thrown. Each question becomes
		// an h3 heading and each answer grey text followed by a horizontal rule, except the last
		// answer, which has no rule.
		responseString = "<html></head><body><div>"
				+ "<h3>"
				+ Tags.questions[0]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[0]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[1]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[1]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[2]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[2]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[3]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[3]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[4]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[4]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[5]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[5]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[6]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[6]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[7]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[7]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[8]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[8]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[9]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[9]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[10]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[10]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[11]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[11]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[12]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[12]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[13]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[13]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[14]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[14]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[15]
				+ "</h3><font color='#858994'>"
				+ Tags.answers[15]
				+ "<br><br><hr><h3>"
				+ "</font>"
				+ Tags.questions[16]
				+ "</h3><font color='#858994'><br>"
				+ Tags.answers[16]
				+ "<br><br>"
				+ "</font></div>"
				+ "</body></head></html>";
	}

	/**
	 * Actionbar Setting
	 */
	public void actionBarSetting() {

		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The drawer icon stands in for the home icon, unlike the back icon used on the excursion
		// screens.
		activity.getSupportActionBar().setIcon(R.drawable.drawer_icon);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.car_hire_search_action_bar, null);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		// The title goes into the custom view's TextView because the built-in action bar title is
		// hidden above.
		tvTitle.setText("FAQ");

		activity.getSupportActionBar().setCustomView(v);

	}

	/**
	 * 1. <b>mapping widgets</b> to their references, and also <br>
	 * 2. <b>initialize</b> the varaibles which are to be used in the code.
	 * 
	 * @param v
	 * 
	 */
	public void mappingWidgets(View v) {

		wvCarInfo = (WebView) v.findViewById(R.id.wvCarInfo);
		// A transparent background lets the layout behind the WebView show through the page.
		wvCarInfo.setBackgroundColor(Color.TRANSPARENT);
		wvCarInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Replacing &amp; first lets double-escaped markup reach real tags. For example,
		// "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" here and "<b>" after the next two lines, so it
		// renders as bold rather than as literal text.
		String replaced = responseString.replace("&amp;", "&");
		replaced = replaced.replace("&lt;", "<");
		replaced = replaced.replace("&gt;", ">");

		// A null base URL with text/html and UTF-8 renders the string directly; the unescaped copy
		// is loaded, while responseString itself stays unchanged.
		wvCarInfo.loadDataWithBaseURL(null, replaced, "text/html",
				"UTF-8", null);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu1, inflater);
		// Adds the dummy_menu items to the options menu passed in, after the superclass call.
		inflater.inflate(R.menu.dummy_menu, menu1);
	}
	
}
