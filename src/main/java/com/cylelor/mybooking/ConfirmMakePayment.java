/*
 * Lets a user pay some or all of a booking's outstanding balance by card, adding a percentage fee
 * for the chosen card type. onCreate reads three serialized entities from the launching Intent,
 * binds the views, styles the action bar and then fills the summary, and this order matters
 * because mappingData reads both the entities and the widgets. The amount field's TextWatcher and
 * the sliding drawer's Done button both recompute the fee and total, using SelectedCardPosition as
 * an index into the balance's payment types. Make Payment runs isValidated and, on success,
 * forwards the same three entities to GateWayMyBooking.
 */
package com.cylelor.mybooking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cylelor.entities.BalanceEntity;
import com.cylelor.entities.BookingRequest;
import com.cylelor.entities.MyBookingEntity;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class ConfirmMakePayment extends BaseActivity implements OnClickListener {
	EditText etAmountDue;
	TextView tvBookingReference, tvCardHolder, tvPrice, tvPaymentReceived,
			tvPaymentFee, tvTotalAmountDue;
	LinearLayout ll_PaymentFee, ll_TotalDue;
	private SlidingDrawer slidingDrawer;
	Button btnMakePayment, btnCloseSlidingDrawer, btnDoneSlidingDrawer;
	/**
	 * Set in onCreate and used by actionBarSetting, the click handlers and the dialogs; onDestroy
	 * clears it only while it still points at this instance.
	 */
	public static ActionBarActivity mActivity;
	NumberPicker npChooseCardType;
	List<String> cardTypes;
	TextView tvSelectCardType;
	/**
	 * These initial objects are replaced by whatever getDataFromIntent reads from the launching
	 * Intent.
	 */
	MyBookingEntity myBookingEntity = new MyBookingEntity();
	BalanceEntity balanceEntity = new BalanceEntity();
	BookingRequest bookingRequest = new BookingRequest();
	Dialog thankYouDialog = null;
	/**
	 * Fee in pounds, not a percentage: the entered amount times the selected card's charge,
	 * divided by 100.
	 */
	float paymentFee = 0;
	/**
	 * -1 means no card has been chosen yet, which makes the watcher use a zero fee.
	 */
	int SelectedCardPosition = -1;
	/**
	 * Original balance, captured before the watcher starts overwriting currentBalance; isValidated
	 * uses it as the upper bound for the amount paid.
	 */
	float tempAmountDueValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_payment);
		// Must be assigned before actionBarSetting, which reaches the action bar through
		// mActivity.
		mActivity = ConfirmMakePayment.this;
		getDataFromIntent();
		mappingWidgets();
		actionBarSetting();
		mappingData();
	}

	private void getDataFromIntent() {
		myBookingEntity = (MyBookingEntity) getIntent().getSerializableExtra(
				"myBookingEntity");
		balanceEntity = (BalanceEntity) getIntent().getSerializableExtra(
				"balanceEntity");
		bookingRequest = (BookingRequest) getIntent().getSerializableExtra(
				"bookingRequest");
	}

	/**
	 * Back closes an open drawer through the Close button's click path, so that handler's button
	 * styling also runs; otherwise the activity closes as usual.
	 */
	public void onBackPressed() {
		if (slidingDrawer.isOpened()) {
			btnCloseSlidingDrawer.performClick();
		} else {
			super.onBackPressed();
		}
	}

	private void mappingWidgets() {
		tvBookingReference = (TextView) findViewById(R.id.tvBookingReference);
		tvCardHolder = (TextView) findViewById(R.id.tvCardHolder);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvPaymentReceived = (TextView) findViewById(R.id.tvPaymentReceived);
		etAmountDue = (EditText) findViewById(R.id.etAmountDue);
		tvPaymentFee = (TextView) findViewById(R.id.tvPaymentFee);
		tvTotalAmountDue = (TextView) findViewById(R.id.tvTotalAmountDue);
		ll_PaymentFee = (LinearLayout) findViewById(R.id.ll_PaymentFee);
		ll_TotalDue = (LinearLayout) findViewById(R.id.ll_TotalDue);
		btnMakePayment = (Button) findViewById(R.id.btnMakePayment);
		tvSelectCardType = (TextView) findViewById(R.id.tvSelectCardType);
		slidingDrawer = (SlidingDrawer) this.findViewById(R.id.slidingDrawer1);
		btnCloseSlidingDrawer = (Button) findViewById(R.id.btnCloseSlidingDrawer);
		btnDoneSlidingDrawer = (Button) findViewById(R.id.btnDoneSlidingDrawer);
		npChooseCardType = (NumberPicker) findViewById(R.id.npChooseCardType);
		btnCloseSlidingDrawer.setOnClickListener(this);
		btnDoneSlidingDrawer.setOnClickListener(this);
		tvSelectCardType.setOnClickListener(this);
		btnMakePayment.setOnClickListener(this);
		etAmountDue.setOnTouchListener(new OnTouchListener() {
			// Returns false so the EditText still handles the touch normally after focus in touch
			// mode is re-enabled.
			public boolean onTouch(View v, MotionEvent event) {
				etAmountDue.setFocusableInTouchMode(true);
				return false;
			}
		});
	}

	public void actionBarSetting() {
		mActivity.getSupportActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(
								R.color.actionbar_title_color)));
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setIcon(R.drawable.close_white);
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(
						ConfirmMakePayment.this.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.car_hire_search_action_bar, null); 
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText("" + getResources().getString(R.string.make_payment));
		mActivity.getSupportActionBar().setCustomView(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon is set to close_white, so tapping it finishes the screen; the event is
		// still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			mActivity.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open by the amount field when the screen leaves the foreground.
		mgr.hideSoftInputFromWindow(etAmountDue.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another instance may have replaced mActivity since this one was created, so only a
		// finishing owner clears it.
		if (mActivity == this && isFinishing()) {
			mActivity = null;
		}
	}

	/* Mapping data */
	public void mappingData() {
		cardTypes = new ArrayList<String>();
		// Card names are added in the same order as the payment types, so a picker index is also
		// an index into getPaymentTypes().
		for (int i = 0; i < balanceEntity.getPaymentTypes().size(); i++) {
			cardTypes.add(balanceEntity.getPaymentTypes().get(i).getCardName());
		}
		npChooseCardType.setMaxValue(cardTypes.size() - 1);
		npChooseCardType.setMinValue(0);
		npChooseCardType.setDisplayedValues(cardTypes
				.toArray(new String[cardTypes.size()]));
		npChooseCardType.setFocusable(true);
		npChooseCardType.setWrapSelectorWheel(false);
		npChooseCardType.setFocusableInTouchMode(true);
		npChooseCardType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		slidingDrawer.close();
		// Read before the watcher is attached, because setText below fires the watcher, which
		// writes the typed amount back into currentBalance.
		tempAmountDueValue = Float.parseFloat(balanceEntity.getCurrentBalance()
				.toString());
		etAmountDue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Installs the two-decimal money filter on each change, so once the user starts
				// editing, the field accepts only digits, a single dot and at most two digits
				// after it.
				etAmountDue.setFilters(new InputFilter[] { new MoneyValueFilter() });

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The Make Payment button looks active only when an amount is entered and the card
				// label differs from the default prompt.
				if (s.length() > 0
						&& !tvSelectCardType
								.getText()
								.toString()
								.equalsIgnoreCase(
										getResources().getString(
												R.string.select_card_type))) {
					btnMakePayment.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners));
				} else {
					btnMakePayment.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rounded_corners_hover));
				}
				if (SelectedCardPosition == -1) {
					paymentFee = 0;

				} else {
					// An empty field or a lone "." counts as 0.00; for example, 50.00 with a card
					// charge of 2.5 gives a fee of 50 × 2.5 / 100 = 1.25 and a total of 51.25.
					paymentFee = (Float.parseFloat(etAmountDue.getText()
							.toString().length() > 0
							&& !etAmountDue.getText().toString().equals(".") ? etAmountDue.getText()
							.toString() : "0.00") * Float
							.parseFloat(balanceEntity.getPaymentTypes()
									.get(SelectedCardPosition).getCardCharge()))
							/ 100;
				}
				float tempTotalAmount = paymentFee
						+ (s.length() > 0 && !s.toString().equals(".") ? Float
								.parseFloat(s.toString()) : Float
								.parseFloat("0.00"));
				// Stores the entered amount, or "0.00" when the field is empty, so that
				// GateWayMyBooking receives the amount the user chose to pay.
				balanceEntity
						.setCurrentBalance((s.length() > 0 ? s.toString()
								: "0.00") + "");
				tvPaymentFee.setText(getResources()
						.getString(R.string.pound)
						+ String.format("%.02f", paymentFee).trim());
				tvTotalAmountDue.setText(getResources().getString(
						R.string.pound)
						+ String.format("%.02f", tempTotalAmount).trim());
			}
		});

		/* Mapping data of Payment Section */
		tvBookingReference.setText(myBookingEntity.getBookingId().toString()
				.trim());
		tvCardHolder.setText(balanceEntity.getCustomer().getCardHolder());
		tvPrice.setText(getResources().getString(R.string.pound)
				+ myBookingEntity.getTotalAmount().toString().trim());
		tvPaymentReceived.setText(getResources().getString(R.string.pound)
				+ myBookingEntity.getPayment().toString().trim());
		// Fires the watcher once; no card is selected yet, so the fee shows 0.00.
		etAmountDue.setText(myBookingEntity.getAmountDue().toString().trim());
		tvTotalAmountDue.setText(getResources().getString(R.string.pound)
				+ myBookingEntity.getAmountDue().toString().trim());

	}

	/*
	 * Accepts only money amounts with at most two decimal digits, e.g.
	 * 25.00, 45.65.
	 */
	class MoneyValueFilter extends DigitsKeyListener {
		private int digits = 2;

		public MoneyValueFilter() {
			// Unsigned input with a decimal point allowed.
			super(false, true);
		}

		public void setDigits(int d) {
			digits = d;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// A non-null result means the base listener removed characters it does not allow, so
			// the checks below run on that cleaned text.
			CharSequence out = super.filter(source, start, end, dest, dstart,
					dend);

			// if changed, replace the source
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}

			int len = end - start;

			// if deleting, source is empty
			// and deleting can't break anything
			if (len == 0) {
				return source;
			}

			int dlen = dest.length();

			// Find the position of the decimal .
			for (int i = 0; i < dstart; i++) {
				if (dest.charAt(i) == '.') {
					// being here means, that a number has
					// been inserted after the dot
					// check if the amount of digits is right
					return (dlen - (i + 1) + len > digits) ? "" :
						new SpannableStringBuilder(source, start, end);
				}
			}

			for (int i = start; i < end; ++i) {
				if (source.charAt(i) == '.') {
					// being here means, dot has been inserted
					// check if the amount of digits is right
					if ((dlen - dend) + (end - (i + 1)) > digits)
						return "";
					else
						break;
				}
			}

			// if the dot is after the inserted part,
			// nothing can break
			return new SpannableStringBuilder(source, start, end);
		}
	}

	@Override
	public void onClick(View v) {
		// The payment screen is reached only after every isValidated check has passed.
		if (v == btnMakePayment) {
			if (isValidated()) {
				startActivity(new Intent(mActivity, GateWayMyBooking.class)
						.putExtra("balanceEntity", balanceEntity)
						.putExtra("myBookingEntity", myBookingEntity)
						.putExtra("bookingRequest", bookingRequest));
			}
		} else if (v == tvSelectCardType) {
			UDF.hideSoftKeyboard(mActivity);
			slidingDrawer.animateToggle();
		} else if (v == btnCloseSlidingDrawer) {
			// Close does not read the picker, so the button style reflects whatever card was
			// chosen earlier, if any.
			getSupportActionBar().setHomeButtonEnabled(true);
			slidingDrawer.animateToggle();
			if (tvSelectCardType.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.select_card_type))) {
				btnMakePayment.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rounded_corners_hover));
			} else {
				btnMakePayment.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rounded_corners));
			}
		} else if (v == btnDoneSlidingDrawer) {
			UDF.hideSoftKeyboard(mActivity);
			slidingDrawer.animateToggle();
			// The picker value is used directly as an index into the payment types because
			// cardTypes was built in the same order.
			SelectedCardPosition = npChooseCardType.getValue();
			tvSelectCardType.setText(balanceEntity.getPaymentTypes()
					.get(SelectedCardPosition).getCardName());
			// Picking a card does not change the amount text, so the watcher would not run; the
			// fee and total are recomputed here with the same formula.
			float parseFloat = Float.parseFloat(etAmountDue.getText()
					.toString().length() > 0
					&& !etAmountDue.getText().toString().equals(".") ? etAmountDue.getText().toString()
					: "0.00");
			paymentFee = (parseFloat * Float.parseFloat(balanceEntity
					.getPaymentTypes().get(SelectedCardPosition)
					.getCardCharge())) / 100;
			tvPaymentFee.setText(getResources().getString(R.string.pound)
					+ String.format("%.02f", paymentFee).trim());
			float TotalAmountDue = parseFloat + paymentFee;
			tvTotalAmountDue.setText(getResources().getString(R.string.pound)
					+ String.format("%.02f", TotalAmountDue).trim());
			if (tvSelectCardType.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.select_card_type))) {
				btnMakePayment.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rounded_corners_hover));
			} else {
				btnMakePayment.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rounded_corners));
			}
		}
	}

	/* This method used for validating the data */
	public boolean isValidated() {
		if (etAmountDue.getText().toString() != null
				&& !etAmountDue.getText().toString().equalsIgnoreCase("")) {
			// An amount that parses to zero or less, such as "0", "0.00" or ".", shows an error
			// dialog whose button refocuses the field and forces the keyboard open.
			if ((etAmountDue.getText().toString() != null && !etAmountDue
					.getText().toString().equalsIgnoreCase(""))
					&& !(Float
							.parseFloat(etAmountDue.getText().toString()
									.length() > 0
									&& !etAmountDue.getText().toString()
											.equalsIgnoreCase(".") ? etAmountDue
									.getText().toString() : "0.00") > 0)) {
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						etAmountDue.requestFocus();
						((InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(
										InputMethodManager.SHOW_FORCED,
										0);
						if (thankYouDialog.isShowing()
								&& thankYouDialog != null) {
							thankYouDialog.dismiss();
						}
					}
				};

				thankYouDialog = com.cylelor.utilities.UDF.getdialog(
						etAmountDue.getText().toString() + " is not a Valid Amount",
						listener, mActivity);
				return false;
			} else if (tempAmountDueValue < Float.parseFloat(etAmountDue
					.getText().toString())) {
				com.cylelor.utilities.UDF.getdialog("You can't pay more than "
						+ getResources().getString(R.string.pound).trim()
						+ String.format("%.02f", tempAmountDueValue),
						mActivity);
				return false;
			} else if (tvSelectCardType
					.getText()
					.toString()
					.equalsIgnoreCase(
							getResources().getString(R.string.select_card_type))) {
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						slidingDrawer.animateToggle();
						if (thankYouDialog.isShowing()
								&& thankYouDialog != null) {
							thankYouDialog.dismiss();
						}
					}
				};

				thankYouDialog = com.cylelor.utilities.UDF.getdialog(
						"Card Type is mandatory", listener, mActivity);
				return false;
			} else {
				return true;
			}

		} else {

			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					etAmountDue.requestFocus();
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
							InputMethodManager.SHOW_FORCED, 0);
					if (thankYouDialog.isShowing() && thankYouDialog != null) {
						thankYouDialog.dismiss();
					}
				}
			};

			// An empty amount field shows this dialog and then falls through to the final return
			// false.
			thankYouDialog = com.cylelor.utilities.UDF.getdialog(
					"Amount Due is mandatory", listener, mActivity);
		}
		return false;
	}

}
