/*
 * Shows the payments stored through PaymentHelper and lets the user pick one or add a card.
 * onCreate binds the widgets, sets up the action bar, then loads every payment once and hands the
 * list to PaymentAdapter. Each row carries its Payment as its view tag, and the row click reads
 * that tag back to build the result. onActivityResult finishes with the returned intent only when
 * its "from" extra is "AddNewCard", ignoring case, and otherwise the screen stays open.
 */
package com.cylelor.payment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelor.databasehelper.PaymentHelper;
import com.cylelor.entities.Payment;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

/**
 * Lists saved payments. Tapping a row returns that Payment under "paymentInfo" with result code 1.
 * "Add card" opens EditPayment, whose result is passed back with code 1.
 */
public class CardDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * lvhistory is the list that receives the adapter.
	 */
	ListView lvhistory;
	SwipeListView swipelistview;
	LinearLayout ll_add_card ;
	/**
	 * Request code for EditPayment; onActivityResult does not compare it.
	 */
	int PICK_CARD_INFO = 1;
	Payment payment,payment_history;
	ArrayList<Payment> payments = new ArrayList<Payment>();
	CardDetail activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail);

		activity = this;
		mappingWidgets();
		actionBarSetting();
		mappingData();
	}

	public void mappingWidgets()
	{
		swipelistview = (SwipeListView) findViewById(R.id.example_swipe_lv_list);
		ll_add_card = (LinearLayout) findViewById(R.id.ll_add_card);
		lvhistory = (ListView) findViewById(R.id.lvhistory);

		ll_add_card.setOnClickListener(this);
	}

	private void mappingData()
	{
		// The helper is opened before reading and closed right after, so the adapter works only on
		// the returned list.
		PaymentHelper ppJunction = new PaymentHelper(activity);
		ppJunction.open();
		payments = ppJunction.getAllPayments();
		ppJunction.close();
		PaymentAdapter pd = new PaymentAdapter(payments);
		lvhistory.setAdapter(pd);
	}

	public void actionBarSetting()
	{
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.actionbar_title_color)));
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		this.getSupportActionBar().setIcon(R.drawable.back_btn);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.flight_search_action_bar, null);
		TextView title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText(getResources().getString(R.string.card_detail));
		this.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v==ll_add_card)
		{
			// The "Payment_Info" extra received by this screen is passed on to EditPayment as is.
			payment = (Payment) getIntent().getSerializableExtra("Payment_Info");
			Intent intent = new Intent(activity, EditPayment.class);
			intent.putExtra("Payment_Info", payment);
			startActivityForResult(intent, PICK_CARD_INFO);
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if(data!=null)
		{
			// hasExtra is tested first so getStringExtra is not null when equalsIgnoreCase runs.
			// Request and result codes are not checked, so any reply with this marker finishes the
			// screen.
			if(data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("AddNewCard"))
			{
				activity.setResult(1, data);
				activity.finish();
			}
		}

	}

	/**
	 * The adapter itself is the click listener for every row. Its widget fields point at whichever
	 * row was bound last.
	 */
	private class PaymentAdapter extends BaseAdapter implements View.OnClickListener
	{
		ArrayList<Payment> payments = new ArrayList<Payment>();
		ImageView ivcard_icon;
		TextView tvcard_type,tvcard_name;
		public PaymentAdapter(ArrayList<Payment> payments)
		{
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
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// A recycled row view is reused and a new one is inflated only when none is given.
			if(v==null)
			{
				v = inflater.inflate(R.layout.payment_history_row, null);
			}
			// The tag is reset on every bind so a recycled row carries the Payment for its current
			// position.
			v.setTag(payments.get(position));
			v.setOnClickListener(this);

			ivcard_icon = (ImageView) v.findViewById(R.id.ivcard_icon_history);
			tvcard_type = (TextView) v.findViewById(R.id.tvcard_history);
			tvcard_name = (TextView) v.findViewById(R.id.tvcard_name_history);

			payment_history = payments.get(position);

			// A Payment without a card type gets the generic card icon.
			if(payment_history.getCardtype()!=null)
			{
				String card_type = payment_history.getCardtype().toString();
				setCardImage(card_type, ivcard_icon);
			}
			else
			{
				ivcard_icon.setImageResource(R.drawable.card_details);
			}
			// The holder name is shown only when a card number exists, and otherwise the label is
			// blanked so a recycled row shows no stale name.
			if(payment_history.getCardnumber()!=null)
			{
				String card_number = payment_history.getCardnumber().replaceAll(" ", "");
				String last4 = card_number.substring(card_number.length()-4, card_number.length());
				tvcard_name.setText(payment_history.getCardholdername());
			}
			else
			{
				tvcard_name.setText("");
			}
			return v;
		}

		@Override
		public void onClick(View v) {

			// Returns the tapped row's Payment under "paymentInfo" with code 1.
			Intent intent = new Intent();
			intent.putExtra("paymentInfo", (Payment)v.getTag());
			activity.setResult(1,intent);
			activity.finish();
		}
	}
	
	/**
	 * Matches the type exactly and with case, so "visa" in lower case falls through to the generic
	 * icon, as does any unknown type.
	 */
	private void setCardImage(String type, ImageView ivcard_icon)
	{
		if(type.equals("Visa"))
		{
			ivcard_icon.setImageResource(R.drawable.visa);
		}
		else if(type.equals("JCB") || type.equals("JCB_2"))
		{
			ivcard_icon.setImageResource(R.drawable.jcb);
		}
		else if(type.equals("American Express"))
		{
			ivcard_icon.setImageResource(R.drawable.american_express);
		}
		else if(type.equals("Diners Club"))
		{
			ivcard_icon.setImageResource(R.drawable.diners_club);
		}
		else if(type.equals("Carte Blanche"))
		{
			ivcard_icon.setImageResource(R.drawable.carte_blanche);
		}
		else if(type.equals("Discover"))
		{
			ivcard_icon.setImageResource(R.drawable.discover);
		}
		else if(type.equals("UNIONPAY"))
		{
			ivcard_icon.setImageResource(R.drawable.unionpay);
		}
		else if(type.equals("MASTER"))
		{
			ivcard_icon.setImageResource(R.drawable.mastercard);
		}
		else if(type.equals("MAESTRO"))
		{
			ivcard_icon.setImageResource(R.drawable.maestro);
		}
		else if(type.equals("EnRoute"))
		{
			ivcard_icon.setImageResource(R.drawable.enroute);
		}
		else if(type.equals("LASER"))
		{
			ivcard_icon.setImageResource(R.drawable.laser);
		}
		else if(type.equals("SOLO"))
		{
			ivcard_icon.setImageResource(R.drawable.solo);
		}
		else
		{
			ivcard_icon.setImageResource(R.drawable.card_details);
		}
		
	}

}
