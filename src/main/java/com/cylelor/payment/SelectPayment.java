/*
 * Lets the user choose how to supply payment details: from saved entries through PaymentHistory,
 * or by hand through Billing, with the contact option hidden. getIntentData reads the incoming
 * 'Payment_Info' extra before the views are wired, and only Billing receives it. When a child
 * screen returns its expected result code, onActivityResult forwards that data to this activity's
 * caller and closes.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.Payment;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

public class SelectPayment extends BaseActivity implements OnClickListener {

    // ImageView
    ImageView ivBack;
    // TextView
    TextView tvTitle;
    // LinearLayout
    LinearLayout ll_ChooseContact, ll_ChooseHistory, ll_EnterManually;
    // Payment entity
    Payment payment;
    // activity
    Activity activity;
    String passenger, passengerType;
    View view1;
    /**
     * Request codes; each is also the result code this screen sends back for that path.
     */
    final int PICK_HISTORY = 3;
    final int PICK_DETAIL = 1;
    // First onCreate call
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_passenger);
        activity = this;
        // getIntentData
        getIntentData();
        // mapping method
        mappingWidget();
        // mapping Data
        mappingData();
        // ActionBar setting
        actionBarSetting();
    }

    // End onCreate()
    // ActionBar setting method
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
        tvTitle.setText("Payment Details");
        getSupportActionBar().setCustomView(v);
    }

    // End ActionBarSetting

    // getIntentData()
    public void getIntentData() {
        // Null if the caller sent no 'Payment_Info' extra, in which case Billing receives null
        // too.
        payment = (Payment) activity.getIntent().getSerializableExtra(
                "Payment_Info");

    }

    // Mapping Method
    public void mappingWidget() {
        // Linearlayout mapping
        ll_ChooseContact = (LinearLayout) findViewById(R.id.ll_ChooseContact);
        ll_ChooseHistory = (LinearLayout) findViewById(R.id.ll_ChooseHistory);
        ll_EnterManually = (LinearLayout) findViewById(R.id.ll_EnterManually);
        // Making contact button invisible
        ll_ChooseContact.setVisibility(View.GONE);
    }

    // mapping data
    public void mappingData() {
        ll_ChooseHistory.setOnClickListener(this);
        ll_EnterManually.setOnClickListener(this);
    }

    // OnClickListener
    @Override
    public void onClick(View v) {
        if (v == ll_ChooseHistory) {
            // PaymentHistory is started with no extras, so its 'BillingDetails' and
            // 'ContactDetails' reads give null.
            startActivityForResult(new Intent(activity, PaymentHistory.class),
                    PICK_HISTORY);
        } else if (v == ll_EnterManually) {
            Intent intent = new Intent(activity, Billing.class);
            intent.putExtra("Payment_Info", payment);
            startActivityForResult(intent, PICK_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.d("reqcode", ":" + resultCode);
        switch (reqCode) {

            case (PICK_DETAIL):
                // Only result 1 from Billing is forwarded; any other code leaves this screen open.
                if (resultCode == 1) {
                    activity.setResult(PICK_DETAIL, data);
                    activity.finish();
                }
                break;
            case (PICK_HISTORY):
                // Only result 3, the code PaymentHistory sets after a row tap, is forwarded with
                // its data.
                if (resultCode == 3) {

                    activity.setResult(PICK_HISTORY, data);
                    activity.finish();
                }
                break;
        }
    }

    // Home Button method

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the back icon set in actionBarSetting and closes this screen without setting a
        // result.
        if (item.getItemId() == android.R.id.home) {

            activity.finish();
        }

        return super.onOptionsItemSelected(item);

    }

}
