/*
 * Shows saved payment entries from the local store in a swipeable list and returns the one the
 * user taps to the caller, or sends the user to Billing to enter details. onCreate wires the
 * views, loads entries through PaymentHelper and then sets up the action bar. mappingWidget must
 * run before mappingData, because mappingData sets the adapter on the lvHistory that mappingWidget
 * finds. Tapping a row's front view splits the stored entry into a billing Payment and a contact
 * Payment and finishes with result code 3, while the swipe-revealed delete button removes an entry
 * and reloads the list. Results from Billing come back through onActivityResult and are passed on
 * to this activity's caller.
 */
package com.cylelor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylelor.databasehelper.PaymentHelper;
import com.cylelor.entities.Payment;
import com.cylelor.swipelistview.BaseSwipeListViewListener;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

public class PaymentHistory extends BaseActivity implements OnClickListener {
    /**
     * Serves as both the result code intentResult sends back and the request code onActivityResult
     * matches for the history path.
     */
    final int PICK_HISTORY = 3;
    /**
     * Request code for launching Billing; a Billing result of 1 is forwarded to the caller under
     * this same value.
     */
    final int PICK_DETAIL = 1;
    // ListView
    SwipeListView lvHistory;
    // Activity
    Activity activity;
    // Payment entities
    Payment payment, payment1;
    // Textview
    TextView tvTitle, tvFirstName, tvSurName, tvEmail;
    // PaymentAdapter
    PaymentAdapter adapter;
    // LinearLayout
    LinearLayout ll_add_billing;
    // DAO
    PaymentHelper helper;
    Button btnDelete;
    // Arraylists

    ArrayList<Payment> payments = new ArrayList<Payment>();
    /**
     * Result list built in onClickFrontView: index 0 holds the billing half of the tapped entry,
     * index 1 the contact half.
     */
    ArrayList<Payment> alPayment = new ArrayList<Payment>();
    /**
     * Natural width of a row's delete button, measured once in mappingWidget and subtracted from
     * the screen width to get the left swipe offset.
     */
    int btnDeleteWidth;
    ProgressBar progressBar;
    private SearchTesk searchTesk;


    // First onCreate calls
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView
        setContentView(R.layout.payment_history);
        // activity
        activity = this;
        // mapping
        mappingWidget();
        // adding
        mappingData();
        // ActionBar setting
        actionBarSetting();
    }

    // End onCreate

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
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.payment_details));
        getSupportActionBar().setCustomView(v);
    }

    // End ActionBarSetting

    // Mapping widget
    @SuppressWarnings("deprecation")
    public void mappingWidget() {
        // Delete Button mapping, measured to size the swipe offset
        btnDelete = (Button) LayoutInflater.from(activity).inflate(
                R.layout.payment_history_row_swipe, null).findViewById(R.id.btnDelete);
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so this detached, never laid
        // out button reports its natural size; without it getMeasuredWidth would return 0.
        btnDelete.measure(0, 0);
        btnDeleteWidth = btnDelete.getMeasuredWidth();
        //LinearLayout mapping
        ll_add_billing = (LinearLayout) findViewById(R.id.ll_add_billing);
        // Clicks on this row reach onClick below, which opens Billing for manual entry.
        ll_add_billing.setOnClickListener(this);
        //listview mapping
        lvHistory = (SwipeListView) findViewById(R.id.lvHistory);
        lvHistory.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Asks the list to close rows that are already open before this one opens.
                lvHistory.closeOpenedItems();
            }

            @Override
            public void onOpened(int position, boolean toRight) {
            }

            @Override
            public void onMove(int position, float x) {
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
            }

            @Override
            public void onClickFrontView(int position) {
                // The two adds give the list size 2, so the set calls at indexes 0 and 1 below can
                // replace them; set on a shorter list would throw IndexOutOfBoundsException.
                alPayment.add(payments.get(position));
                alPayment.add(payments.get(position));

                Payment paymentBilling = new Payment();

                paymentBilling.setFirstName(payments.get(position)
                        .getFirstName().toString());
                paymentBilling.setSurName(payments.get(position).getSurName()
                        .toString());
                paymentBilling.setCountry(payments.get(position).getCountry()
                        .toString());
                paymentBilling.setAddress1(payments.get(position).getAddress1()
                        .toString());
                if (payments.get(position).getAddress2() != null) {
                    paymentBilling.setAddress2(payments.get(position)
                            .getAddress2().toString());
                }
                paymentBilling.setCity(payments.get(position).getCity()
                        .toString());
                if (payments.get(position).getCsp() != null) {
                    paymentBilling.setCsp(payments.get(position).getCsp()
                            .toString());
                }
                paymentBilling.setPostalcode(payments.get(position)
                        .getPostalcode().toString());

                // Billing copy replaces the first placeholder.
                alPayment.set(0, paymentBilling);


                // Contact copy: the three phone numbers, SMS and pass-detail values and the email
                // preference are copied only when set, while email itself is required.
                Payment paymentContact = new Payment();
                if (payments.get(position).getWorkphone() != null) {
                    paymentContact.setWorkphone(payments.get(position)
                            .getWorkphone().toString());
                }
                if (payments.get(position).getHomephone() != null) {
                    paymentContact.setHomephone(payments.get(position)
                            .getHomephone().toString());
                }
                if (payments.get(position).getMobilephone() != null) {
                    paymentContact.setMobilephone(payments.get(position)
                            .getMobilephone().toString());
                }
                paymentContact.setEmail(payments.get(position).getEmail()
                        .toString());

                // getViaemail is passed through as returned, while the other optional fields go
                // through toString.
                if (payments.get(position).getViaemail() != null) {
                    paymentContact.setViaemail(payments.get(position)
                            .getViaemail());
                }

                if (payments.get(position).getViasms() != null) {
                    paymentContact.setViasms(payments.get(position).getViasms()
                            .toString());
                }

                if (payments.get(position).getPassdetail() != null) {
                    paymentContact.setPassdetail(payments.get(position)
                            .getPassdetail().toString());
                }

                // Contact copy replaces the second placeholder, so the list always leaves with
                // billing first and contact second.
                alPayment.set(1, paymentContact);

                // Ends this screen with the two-entry list as its result.
                intentResult(alPayment, position);
            }

            @Override
            public void onClickBackView(int position) {
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
            }

            @Override
            public void onStartClose(int position, boolean right) {
            }
        });
        // listview swipe set
        lvHistory.setSwipeMode(3);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Left offset is the screen width less the delete button width; for example, a 1080 px
        // wide screen and a 240 px button give 840.
        lvHistory.setOffsetLeft(displaymetrics.widthPixels - btnDeleteWidth);
        // Right offset is the full screen width.
        lvHistory.setOffsetRight(displaymetrics.widthPixels);
    }

    // mapping data
    public void mappingData() {
        payment = new Payment();
        payment1 = new Payment();

        // Both extras are read from the starting intent and handed on unchanged to Billing; they
        // are null when the caller sent none, as SelectPayment does when it opens this screen.
        payment = (Payment) activity.getIntent().getSerializableExtra(
                "BillingDetails");
        payment1 = (Payment) activity.getIntent().getSerializableExtra(
                "ContactDetails");

        helper = new PaymentHelper(activity);
        helper.open();
        // Replaces the payments field, so the adapter built next and onClickFrontView both read
        // this fresh list.
        payments = helper.getAllPayments();
        helper.close();
        // adapter
        adapter = new PaymentAdapter(payments);
        lvHistory.setAdapter(adapter);
        // no saved payments: go straight to manual entry
        if (lvHistory.getCount() < 1) {

            // Runs on every mappingData call, so deleting the last entry also opens Billing. Only
            // this path sets the 'History' extra; the add-billing click in onClick does not.
            Intent intent = new Intent(activity, Billing.class);
            intent.putExtra("BillingDetails", payment);
            intent.putExtra("ContactDetails", payment1);
            intent.putExtra("History", "Not Available");
            startActivityForResult(intent, PICK_DETAIL);
        }
    }

    // result method
    public void intentResult(ArrayList<Payment> alPayment, int position) {
        Intent intent = new Intent();
        intent.putExtra("from", "History");
        // The result carries the two-entry list under 'paymentInfo' and marks its source with
        // 'from' set to 'History'.
        intent.putExtra("paymentInfo", alPayment);
        activity.setResult(PICK_HISTORY, intent);
        activity.finish();
    }
    // End result method
    // Home Button method

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the back icon set in actionBarSetting and closes this screen; super still runs
        // afterwards and its value is returned.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
        }

        return super.onOptionsItemSelected(item);

    }

    // Payment Adapter
    private class PaymentAdapter extends BaseAdapter {

        // @var ArrayList payment array
        ArrayList<Payment> payments = new ArrayList<Payment>();

        // PaymentAdapter
        public PaymentAdapter(ArrayList<Payment> payments) {
            // Keeps the given list itself, so what the adapter shows is whatever that list holds.
            this.payments = payments;
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public Object getItem(int position) {
            return payments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflator = LayoutInflater
                    .from(PaymentHistory.this.activity);
            // A recycled row is reused as is, so every text, field and listener below is set again
            // on each bind so the row never keeps an earlier entry's data.
            if (view == null) {
                view = inflator.inflate(R.layout.payment_history_row_swipe,
                        null);
            }
            // TextViews
            tvFirstName = (TextView) view
                    .findViewById(R.id.tvFirstName);
            tvEmail = (TextView) view.findViewById(R.id.tvEmail);
            // payment instances
            final Payment payment = payments.get(position);
            // logic for the text set
            tvFirstName.setText(payment.getFirstName().toString() + " "
                    + payment.getSurName().toString());
            tvEmail.setText("Email : " + payment.getEmail().toString());
            // The activity's btnDelete field is overwritten too. The listener captures this
            // position's final payment, so a recycled row deletes the entry it currently shows.
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(new OnClickListener() {
                // Deletes this entry and reloads the list
                @Override
                public void onClick(View v) {
                    helper = new PaymentHelper(activity);
                    helper.open();
                    // Matches the entry by first name and surname only; the returned count is just
                    // logged.
                    int i = helper.deletePassenger(payment.getFirstName(),
                            payment.getSurName());
                    Log.d("reqcode", i + "");
                    helper.close();
                    lvHistory.closeOpenedItems();
                    // mappingData reloads every entry and builds a new adapter, and if none remain
                    // it also opens Billing.
                    mappingData();
                    lvHistory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
            // return view
            return view;
        }
    }

    // End Payment Adapter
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
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older,
            // slower query cannot overwrite the list for newer text.
            if (searchTesk != null) {
                searchTesk.cancel(true);
            }
            searchTesk = null;
            System.gc();
            searchTesk = new SearchTesk();
            // A fresh task is created each time because an AsyncTask instance can be executed only
            // once.
            searchTesk.execute(s.toString());
        }
    }

    // SearchTask
    private class SearchTesk extends
            AsyncTask<String, Void, ArrayList<Payment>> {
        @Override
        protected ArrayList<Payment> doInBackground(String... params) {
            // runOnUiThread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progressBar Start
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.getIndeterminateDrawable().setColorFilter(
                            Color.YELLOW, PorterDuff.Mode.MULTIPLY);
                }

            });
            // Trims the text, which is matched in memory as typed. Text that is blank after
            // trimming loads every entry.
            final String str = params[0].trim();
            if (str.length() > 0) {
                PaymentHelper helper = new PaymentHelper(activity);
                helper.open();
                // Writes the activity's payments field from the worker thread; this is the same
                // list onClickFrontView indexes by row position.
                payments = helper.getPaymentDetail(str);
                helper.close();
            } else {
                PaymentHelper helper = new PaymentHelper(activity);
                helper.open();
                payments = helper.getAllPayments();
                helper.close();
            }
            return payments;
        }

        @Override
        protected void onPostExecute(ArrayList<Payment> result) {
            // progressBar Stop
            progressBar.setVisibility(View.GONE);
            // onPostExecute runs on the main thread, so the list is rebuilt here with a new
            // adapter over the result.
            adapter = new PaymentAdapter(result);
            lvHistory.setAdapter(adapter);
            activity.setProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * Scales dp by densityDpi over the baseline of 160 and truncates the result: 10 dp at 320 dpi
     * gives 20 px, and 1.5 dp at 240 dpi gives 2.25, returned as 2.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public void onClick(View v) {

        // Only the add-billing row registers this listener.
        if (v == ll_add_billing) {

            // Hands the caller's billing and contact extras on to Billing for manual entry.
            Intent intent = new Intent(activity, Billing.class);
            intent.putExtra("BillingDetails", payment);
            intent.putExtra("ContactDetails", payment1);
            startActivityForResult(intent, PICK_DETAIL);

        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.d("reqcode", ":" + resultCode);
        // The request code tells which child returned, and the result codes are then checked for
        // that request.
        switch (reqCode) {
            case (PICK_DETAIL):
                // Billing result 1 is passed on as PICK_DETAIL with Billing's data, 10 closes this
                // screen without setting a result, and 5 is passed on as 5; any other code leaves
                // this screen open.
                if (resultCode == 1) {
                    activity.setResult(PICK_DETAIL, data);
                    activity.finish();
                }
                else if (resultCode == 10) {
                    activity.finish();
                }
                else if(resultCode==5){
                    activity.setResult(5, data);
                    activity.finish();
                }
                break;
            case (PICK_HISTORY):
                // Only result 3 is forwarded, with the returned data, before this screen closes.
                if (resultCode == 3) {

                    activity.setResult(PICK_HISTORY, data);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
