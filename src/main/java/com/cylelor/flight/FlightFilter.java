/*
 * Drives a filter screen laid out in the host Activity: it looks up the views, builds price and
 * duration range sliders plus airline and stop checkbox rows, and lets the user narrow a search
 * before returning the choice. Two FilterParams are shared with the caller: actualParams gives the
 * full bounds and the options offered, while filterParams holds the current selection and is
 * changed in place by every slider and checkbox listener. The constructor must run mappingWidgets
 * before setFilterData, since each builder writes into views found there. Apply or Reset put a
 * FilterParams into the result Intent and finish the Activity.
 */
package com.cylelor.flight;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.databasehelper.CarrierHelper;
import com.cylelor.entities.Carrier;
import com.cylelor.entities.FilterParams;
import com.cylelor.tpukapp.R;
import com.cylelor.widgets.RangeSeekBar;

import java.text.DecimalFormat;
import java.util.Iterator;

public class FlightFilter implements View.OnClickListener {

    Activity mActivity;
    Button btnBackArrow, btnPriceRange, btnAirlines, btnStops, btnDuration, btnReset, btnApply, btnAll, btnNone;
    LinearLayout rl_TopBar, ll_PriceRange, ll_price_seek_bar, ll_AirLinesFilter, ll_Airlines, ll_Stops, ll_DurationFilter, ll_Slider1, ll_Slider2;
    RangeSeekBar<Double> seekBarPrice;
    RangeSeekBar<Integer> seekBarDepartDuration;
    RangeSeekBar<Integer> seekBarReturnDuration;
    /**
     * Both initial instances are replaced by the constructor arguments, so the selection edited
     * here is the caller's own object, not a copy.
     */
    FilterParams filterParams = new FilterParams();
    FilterParams actualParams = new FilterParams();
    TextView tvminPrice, tvmaxPrice, tvDepartStops, tvMinDurationDepart, tvMaxDurationDepart, tvReturnStops, tvMinDurationReturn, tvMaxDurationReturn,tvTitle;

    /**
     * The Activity must already have its content view set, because every view is found through it
     * and the listener registration would fail on a missing one.
     */
    public FlightFilter(Activity mActivity, FilterParams filterParams, FilterParams actualParams) {
        this.mActivity = mActivity;
        this.filterParams = filterParams;
        this.actualParams = actualParams;
        mappingWidgets();
        setFilterData();
    }

    /**
     * Caches each view by id and registers this object as the single click listener for the top
     * bar, the section buttons, Reset, Apply, All and None; onClick tells them apart by reference.
     */
    public void mappingWidgets() {

        rl_TopBar = (LinearLayout) mActivity.findViewById(R.id.rl_TopBar);
        ll_PriceRange = (LinearLayout) mActivity.findViewById(R.id.ll_PriceRange);
        ll_price_seek_bar = (LinearLayout) mActivity.findViewById(R.id.ll_price_seek_bar);
        ll_AirLinesFilter = (LinearLayout) mActivity.findViewById(R.id.ll_AirLinesFilter);
        ll_Airlines = (LinearLayout) mActivity.findViewById(R.id.ll_Airlines);
        ll_Stops = (LinearLayout) mActivity.findViewById(R.id.ll_Stops);
        ll_DurationFilter = (LinearLayout) mActivity.findViewById(R.id.ll_DurationFilter);
        ll_Slider1 = (LinearLayout) mActivity.findViewById(R.id.ll_Slider1);
        ll_Slider2 = (LinearLayout) mActivity.findViewById(R.id.ll_Slider2);


        btnBackArrow = (Button) mActivity.findViewById(R.id.btnBackArrow);
        btnPriceRange = (Button) mActivity.findViewById(R.id.btnPriceRange);
        btnAirlines = (Button) mActivity.findViewById(R.id.btnAirlines);
        btnStops = (Button) mActivity.findViewById(R.id.btnStops);
        btnDuration = (Button) mActivity.findViewById(R.id.btnDuration);
        btnReset = (Button) mActivity.findViewById(R.id.btnReset);
        btnApply = (Button) mActivity.findViewById(R.id.btnApply);
        btnAll = (Button) mActivity.findViewById(R.id.btnAll);
        btnNone = (Button) mActivity.findViewById(R.id.btnNone);

        tvminPrice = (TextView) mActivity.findViewById(R.id.tvminPrice);
        tvmaxPrice = (TextView) mActivity.findViewById(R.id.tvmaxPrice);
        tvDepartStops = (TextView) mActivity.findViewById(R.id.tvDepartStops);
        tvMinDurationDepart = (TextView) mActivity.findViewById(R.id.tvMinDurationDepart);
        tvMaxDurationDepart = (TextView) mActivity.findViewById(R.id.tvMaxDurationDepart);
        tvReturnStops = (TextView) mActivity.findViewById(R.id.tvReturnStops);
        tvMinDurationReturn = (TextView) mActivity.findViewById(R.id.tvMinDurationReturn);
        tvMaxDurationReturn = (TextView) mActivity.findViewById(R.id.tvMaxDurationReturn);

        rl_TopBar.setOnClickListener(this);
        btnPriceRange.setOnClickListener(this);
        btnAirlines.setOnClickListener(this);
        btnStops.setOnClickListener(this);
        btnDuration.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnNone.setOnClickListener(this);

    }

    /**
     * Each builder appends views to its container, so calling this a second time on the same
     * screen would add a second set of sliders and rows.
     */
    public void setFilterData() {
        setPriceFilter();
        setAirLineFilter();
        setStopsFilter();
        setDurationFilter();
    }

    public void setPriceFilter() {

        // The pattern keeps at most two decimals and drops trailing zeros: 149.999 shows as 150
        // and 12.50 as 12.5, and with no required integer digit 0.5 shows as .5.
        tvminPrice.setText(new DecimalFormat("##.##").format(filterParams.getMinPrice()));
        tvmaxPrice.setText(new DecimalFormat("##.##").format(filterParams.getMaxPrice()));
        // The slider spans the full actualParams price range while its thumbs start at the current
        // selection, so a narrowed filter reopens where it was left.
        seekBarPrice = new RangeSeekBar<Double>(
                actualParams.getMinPrice(), actualParams.getMaxPrice(), mActivity);
        seekBarPrice.setSelectedMinValue(filterParams.getMinPrice());
        seekBarPrice.setSelectedMaxValue(filterParams.getMaxPrice());
        seekBarPrice.
                setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                    @Override
                    public void rangeSeekBarValuesChanged(Double minValue, Double maxValue) {
                        tvminPrice.setText(new DecimalFormat("##.##").format(minValue));
                        tvmaxPrice.setText(new DecimalFormat("##.##").format(maxValue));
                        filterParams.setMinPrice(minValue);
                        filterParams.setMaxPrice(maxValue);
                    }
                });
        ll_price_seek_bar.addView(seekBarPrice);
    }

    /**
     * Builds one checkbox row per carrier code in actualParams, labelled with the description
     * looked up through CarrierHelper, which stays open for the whole loop and is closed after it.
     */
    public void setAirLineFilter() {
        CarrierHelper helper = new CarrierHelper(mActivity);
        helper.open();
        Iterator i = actualParams.getCarriers().iterator();
        while (i.hasNext()) {

            final View view = mActivity.getLayoutInflater().inflate(R.layout.airline_row_filter, null);

            TextView tvAirlineName = (TextView) view.findViewById(R.id.tvAirlineName);
            final CheckBox cbAirline = (CheckBox) view.findViewById(R.id.cbAirline);
            String code = (String) i.next();
            Carrier carrier = helper.getAirportsSource(code);
            tvAirlineName.setText(carrier.getDescription());
            // The Carrier is kept as the row's tag so the checkbox listener and the All and None
            // buttons read its code from the row rather than from loop state.
            view.setTag(carrier);

            // Only codes already in the selection start ticked; other rows keep the state they
            // were inflated with.
            if (filterParams.getCarriers().contains(code))
                cbAirline.setChecked(true);

            // Tapping anywhere on the row toggles the checkbox through performClick, which fires
            // the same checked-change listener as a direct tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbAirline.performClick();
                }
            });
            // A checked-change listener fires on every real state change, including setChecked
            // calls from All and None, which keeps the carrier set in step with the boxes.
            cbAirline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        filterParams.getCarriers().add(((Carrier) view.getTag()).getCode());
                    } else {
                        filterParams.getCarriers().remove(((Carrier) view.getTag()).getCode());
                    }
                }
            });
            ll_Airlines.addView(view);
        }
        helper.close();
    }

    /**
     * Builds stop rows from actualParams.getStops() with the airline row layout, tagging each
     * checkbox with its option text; the option named All (any case) acts as a master switch, and
     * the logic below expects it in the first row.
     */
    public void setStopsFilter() {
        for (final String param : actualParams.getStops()) {

            View view = mActivity.getLayoutInflater().inflate(R.layout.airline_row_filter, null);

            TextView tvAirlineName = (TextView) view.findViewById(R.id.tvAirlineName);
            final CheckBox cbAirline = (CheckBox) view.findViewById(R.id.cbAirline);
            tvAirlineName.setText(param);
            cbAirline.setTag(param);

            if (filterParams.getStops().contains(param))
                cbAirline.setChecked(true);
            else
                cbAirline.setChecked(false);

            // performClick toggles the box first and then calls the click listener, so the
            // listener sees the already toggled state.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbAirline.performClick();
                }
            });

            Log.i("Stops", ";" + filterParams.getStops().size());
            // A click listener, not a checked-change one, so setChecked calls made inside it on
            // other rows do not re-enter it; it decides from set membership and then sets the
            // checked state explicitly.
            cbAirline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Stops", ";" + filterParams.getStops().size());
                    // Option not yet selected: add it and tick its box.
                    if (!filterParams.getStops().contains(v.getTag().toString())) {
                        filterParams.getStops().add((String) v.getTag().toString());
                        ((CheckBox) v).setChecked(true);
                        // Choosing All ticks every row, All included, and adds each option still
                        // missing; the contains check keeps the selection free of duplicates.
                        if (v.getTag().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ll_Stops.getChildCount(); i++) {
                                ViewGroup view = (ViewGroup) ll_Stops.getChildAt(i);
                                CheckBox checkBox = (CheckBox) view.getChildAt(1);
                                checkBox.setChecked(true);
                                if (!filterParams.getStops().contains(checkBox.getTag().toString()))
                                    filterParams.getStops().add(checkBox.getTag().toString());
                            }
                        }

                        // Every individual option selected: tick "All" (first row) as well
                        if (filterParams.getStops() != null && filterParams.getStops().size() == 3) {
                            // Trace: once a third entry is added while All is absent, All's row is
                            // ticked and All appended, bringing the selection to four entries.
                            if (!filterParams.getStops().contains("All")) {
                                ViewGroup view = (ViewGroup) ll_Stops.getChildAt(0);
                                ((CheckBox) view.getChildAt(1)).setChecked(true);
                                filterParams.getStops().add("All");
                            }
                        }
                    } else {
                        // Option already selected: drop it and untick its box.
                        filterParams.getStops().remove((String) v.getTag().toString());
                        ((CheckBox) v).setChecked(false);
                        // Clearing All unticks every row and removes each row's option from the
                        // selection.
                        if (v.getTag().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ll_Stops.getChildCount(); i++) {
                                ViewGroup view = (ViewGroup) ll_Stops.getChildAt(i);
                                CheckBox checkBox = (CheckBox) view.getChildAt(1);
                                checkBox.setChecked(false);

                                if (filterParams.getStops().contains(checkBox.getTag().toString()))
                                    filterParams.getStops().remove(checkBox.getTag().toString());
                            }
                        }

                        // Not every option selected any more: untick "All"
                        if (filterParams.getStops().contains("All"))
                            if (filterParams.getStops() != null && filterParams.getStops().size() < 4) {
                                // Trace: removing one option from a full set of four leaves three,
                                // below four, so All's row is unticked and All removed; if All
                                // itself was the one removed, contains already failed and this is
                                // skipped.
                                ViewGroup view = (ViewGroup) ll_Stops.getChildAt(0);
                                ((CheckBox) view.getChildAt(1)).setChecked(false);
                                filterParams.getStops().remove("All");
                            }
                    }
                }
            });

            ll_Stops.addView(view);
        }
    }

    /**
     * Fills the stop labels from actualParams and the four duration labels from the selection,
     * then builds one slider for the departure leg and one for the return leg, each bounded by
     * actualParams and starting at filterParams.
     */
    public void setDurationFilter() {
        tvDepartStops.setText(actualParams.getDepartStops());
        tvReturnStops.setText(actualParams.getReturnStops());
        tvMinDurationDepart.setText(getDurationString(filterParams.getDepartureTimeMin()));
        tvMaxDurationDepart.setText(getDurationString(filterParams.getDepartureTimeMax()));
        tvMinDurationReturn.setText(getDurationString(filterParams.getReturnTimeMin()));
        tvMaxDurationReturn.setText(getDurationString(filterParams.getReturnTimeMax()));

        seekBarDepartDuration = new RangeSeekBar<Integer>(
                actualParams.getDepartureTimeMin(), actualParams.getDepartureTimeMax(), mActivity);
        seekBarDepartDuration.setSelectedMinValue(filterParams.getDepartureTimeMin());
        seekBarDepartDuration.setSelectedMaxValue(filterParams.getDepartureTimeMax());
        // Each move rewrites both labels and both departure bounds in filterParams, as the price
        // slider does.
        seekBarDepartDuration.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
                tvMinDurationDepart.setText(getDurationString(minValue));
                tvMaxDurationDepart.setText(getDurationString(maxValue));
                filterParams.setDepartureTimeMin(minValue);
                filterParams.setDepartureTimeMax(maxValue);

            }
        });
        ll_Slider1.addView(seekBarDepartDuration);

        seekBarReturnDuration = new RangeSeekBar<Integer>(
                actualParams.getReturnTimeMin(), actualParams.getReturnTimeMax(), mActivity);
        seekBarReturnDuration.setSelectedMinValue(filterParams.getReturnTimeMin());
        seekBarReturnDuration.setSelectedMaxValue(filterParams.getReturnTimeMax());
        // Same as the departure slider, writing the return bounds instead.
        seekBarReturnDuration.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
                tvMinDurationReturn.setText(getDurationString(minValue));
                tvMaxDurationReturn.setText(getDurationString(maxValue));
                filterParams.setReturnTimeMin(minValue);
                filterParams.setReturnTimeMax(maxValue);

            }
        });
        ll_Slider2.addView(seekBarReturnDuration);


    }

    /**
     * Splits a minute count into whole hours and the remainder: 135 gives 2h 15 min and 45 gives
     * 0h 45 min; integer division and % both truncate toward zero, so -75 would give -1h -15 min.
     */
    public String getDurationString(int minutes) {
        int hour = 0;
        hour += minutes / 60;
        int min = minutes % 60;

        return hour + "h " + min + " min";
    }

    /**
     * Every click registered in mappingWidgets arrives here and is matched by view identity, not
     * by id.
     */
    @Override
    public void onClick(View v) {

        if (v == rl_TopBar || v == btnPriceRange || v == btnAirlines || v == btnStops || v == btnDuration) {
            // Section headers: no action
        } else if (v == btnReset) {
            // Hands back the full ranges of actualParams as the selection and closes the screen,
            // so no later slider or checkbox change can write into actualParams.
            filterParams = actualParams;
            Intent intent = new Intent();
            // Reset and Apply both use the extra key filterParams with RESULT_OK, so the caller
            // cannot tell them apart from the result alone.
            intent.putExtra("filterParams", filterParams);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();

        } else if (v == btnApply) {
            Intent intent = new Intent();
            // Sends the edited filterParams; this putExtra call compiles only because FilterParams
            // is Serializable or Parcelable.
            intent.putExtra("filterParams", filterParams);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();

        } else if (v == btnAll) {
            // Reads each row's code from the Carrier tag set in setAirLineFilter; getChildAt(1)
            // relies on the checkbox being the row's second child.
            for (int i = 0; i < ll_Airlines.getChildCount(); i++) {
                ViewGroup view = (ViewGroup) ll_Airlines.getChildAt(i);
                ((CheckBox) view.getChildAt(1)).setChecked(true);
                filterParams.getCarriers().add(((Carrier) view.getTag()).getCode());
            }

        } else if (v == btnNone) {
            // Rows already unticked fire no checked-change event, so for them only the direct
            // remove below changes the selection.
            for (int i = 0; i < ll_Airlines.getChildCount(); i++) {
                ViewGroup view = (ViewGroup) ll_Airlines.getChildAt(i);
                ((CheckBox) view.getChildAt(1)).setChecked(false);
                filterParams.getCarriers().remove(((Carrier) view.getTag()).getCode());
            }
        }

    }


}
