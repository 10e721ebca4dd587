/*
 * Lists country names from Tags.countryName, narrows them as the user types, and returns the
 * tapped name to the caller. Each text change starts a SearchTesk that filters a fresh copy of the
 * array by a case-insensitive substring match through filter and Predicate, then installs a new
 * CountryAdapter on the main thread. Each row carries its name as its view tag, which the
 * adapter's click handler returns with result code 1. The clear icon empties the search box, and
 * that change reloads the full list.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectCountry extends BaseActivity implements OnClickListener {
    // Activity
    Activity activity;
    // ListView
    ListView lvHistory;
    RelativeLayout rl_TopBar;
    EditText etSearch;
    ImageView ivClear;
    private SearchTesk searchTesk;


    // onCreate method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country);
        activity = this;
        // mappingWidget must come before mappingData, which sets the adapter on the lvHistory that
        // mappingWidget finds.
        mappingWidget();
        actionBarSetting();
        mappingData();
    }

    // End onCreate
    // mapping Widget

    public void mappingWidget() {
        lvHistory = (ListView) findViewById(R.id.lvHistory);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear.setOnClickListener(this);
        etSearch.setHint(getString(R.string.search_country));
        // Every text change goes through CustomTextWatcher, including the one the clear icon
        // makes.
        etSearch.addTextChangedListener(new CustomTextWatcher());
    }

    // mappingData

    public void mappingData() {
        // Arrays.asList is wrapped in a new ArrayList so the adapter holds its own resizable list
        // rather than a fixed-size view over Tags.countryName.
        final CountryAdapter adapter = new CountryAdapter(
                new ArrayList<String>(Arrays.asList(Tags.countryName)));
        lvHistory.setAdapter(adapter);
    }

    // setActionbar
    public void actionBarSetting() {
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        R.color.actionbar_title_color)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setIcon(R.drawable.back_btn);
        LayoutInflater inflator = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.flight_search_action_bar, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText("Select Country");
        getSupportActionBar().setCustomView(v);
    }

    // Home Button method

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);

    }

    // CountryAdapter

    private class CountryAdapter extends BaseAdapter implements OnClickListener {
        // @var ArrayList country names
        ArrayList<String> countries;

        // CountryAdapter
        public CountryAdapter(ArrayList<String> countries) {
            this.countries = countries;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflator = LayoutInflater
                    .from(SelectCountry.this.activity);
            if (view == null) {
                view = inflator.inflate(R.layout.select_country_row, null);
            }
            // The tag holds this row's country name so onClick can read it back; tag and listener
            // are set again on each bind because rows are reused.
            view.setTag(getItem(position));
            view.setOnClickListener(this);

            final String countryName = countries.get(position);

            TextView tvCountryName = (TextView) view
                    .findViewById(R.id.tvCountryName);

            tvCountryName.setText(countryName);
            // return view
            return view;
        }

        // Returns the tapped country name to the caller
        @Override
        public void onClick(View v) {
            // hideSoftKeyboard needs a focused view in this activity, since it calls
            // getWindowToken on getCurrentFocus().
            hideSoftKeyboard(activity);
            Intent intent = new Intent();
            // The extra named 'position' carries the country name text, not an index.
            intent.putExtra("position", v.getTag().toString());
            // Result code 1 with the chosen name, after which this screen closes.
            activity.setResult(1, intent);
            activity.finish();

        }
    }

    // End Country Adapter

    // Custom TextWatcher class
    private class CustomTextWatcher implements TextWatcher {

        // afterTextChanged
        @Override
        public void afterTextChanged(Editable s) {

        }

        // beforeTextChanged
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // onTextChanged
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear icon is visible only while the box holds text.
            if (s.length() > 0) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            // Cancelling the earlier task stops its onPostExecute, so only the newest text sets
            // the list.
            if (searchTesk != null) {
                searchTesk.cancel(true);
            }
            searchTesk = null;
            System.gc();
            searchTesk = new SearchTesk();
            searchTesk.execute(s.toString());
        }
    }

    // SearchTask
    private class SearchTesk extends
            AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<java.lang.String> countries = new ArrayList<java.lang.String>();
            // Both sides are lowercased and the typed text is trimmed, so ' Fr' matches any name
            // whose lowercase form contains 'fr'. Text that is blank after trimming returns the
            // whole list.
            final String str = params[0].trim();
            if (str.length() > 0) {

                countries = filter(
                        new ArrayList<String>(Arrays.asList(Tags.countryName)),
                        new Predicate<String>() {
                            public boolean apply(String type) {
                                return type.toLowerCase().contains(
                                        str.toLowerCase());
                            }
                        });
            } else {
                countries = new ArrayList<String>(
                        Arrays.asList(Tags.countryName));
            }
            return countries;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            CountryAdapter adapter = new CountryAdapter(result);
            lvHistory.setAdapter(adapter);
            activity.setProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * Keeps the elements of col for which predicate.apply returns true, in their original order;
     * an empty col gives an empty list.
     */
    public static ArrayList<java.lang.String> filter(ArrayList<java.lang.String> col,
                                                     Predicate<java.lang.String> predicate) {
        ArrayList<java.lang.String> result = new ArrayList<java.lang.String>();
        for (java.lang.String element : col) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Here String is the interface's own type parameter, not java.lang.String; each caller fixes
     * it with the type argument it supplies.
     */
    public interface Predicate<String> {
        public boolean apply(String type);
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires onTextChanged, which hides this icon and reloads the full list.
        if (v == ivClear) {
            etSearch.setText("");
        }

    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), 0);
    }
}
