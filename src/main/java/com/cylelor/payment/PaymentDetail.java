/*
 * Collects the billing and contact details for a booking, shows its total, can apply a voucher
 * checked by the server, and then hands everything to GateWayBooking. onCreate maps the widgets
 * and reads the first matching booking entity from the launching intent into one of seven typed
 * fields, setting paymentFor to match. It also fills the two rows of alPayment that the swipe list
 * shows, with the voucher field as the list footer. Tapping a row opens Billing, PaymentHistory or
 * ContactDetail for a result, and onActivityResult writes the returned Payment objects back into
 * alPayment, adjusts counter and allows proceeding once counter reaches 2. The delete button
 * behind a swiped row clears that row and blocks proceeding again. On proceed the rows are stored
 * through PaymentHelper unless they came from history, and the gateway screen gets the rows, the
 * passengers, the voucher and the booking entity that paymentFor selects.
 */
package com.cylelor.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelor.databasehelper.PaymentHelper;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.InsuranceDetailsEntity;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.Payment;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.entities.VoucherEntity;
import com.cylelor.parsers.XMLCheckVoucherResponse;
import com.cylelor.swipelistview.BaseSwipeListViewListener;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener only for btnProceed; every other view gets its own anonymous
 * listener.
 */
public class PaymentDetail extends BaseActivity implements OnClickListener{
	
	/**
	 * Points at this activity so that anonymous listeners, the adapter and the voucher task can
	 * use it as a Context without qualifying this.
	 */
	PaymentDetail activity;
	SwipeListView lvPayment;
	PaymentAdapter adapter;
	Button btnDelete, btnProceed;
	private TextView tvTotalPaymentAmount, tvTotalPrice;
	// The total before any voucher, shown again when a later code is invalid.
	private CharSequence undiscountedTotal;
	private ImageView ivCardIcon, ivNextBillIcon;
	/**
	 * Natural width of the delete button, measured in mappingWidgets; onCreate subtracts it from
	 * the screen width to set how far a row slides left.
	 */
	int btnDeleteWidth;
	TextView tvBillContact;
	ImageView imgPayment;
	String cardNumber, cardName, cardType;	
	/**
	 * True only while counter equals 2; onClick checks it before storing or proceeding, and the
	 * delete dialog sets it back to false.
	 */
	boolean flag = false;
	/**
	 * Scratch reference that onActivityResult reuses for each Payment it unpacks before placing
	 * that Payment into alPayment.
	 */
	Payment payment= new Payment();
	/**
	 * Backs the list: index 0 is the billing row and index 1 the contact row, and the adapter, the
	 * swipe listener, the delete dialog and onClick all read those two indexes. mappingData fills
	 * both with empty Payment objects that carry only a title, and results from other screens
	 * replace them.
	 */
	ArrayList<Payment> alPayment = new ArrayList<Payment>();
	ArrayList<SwipeListTypeClass> alPassengerDetails = new ArrayList<SwipeListTypeClass>();
	EditText etVoucher;
	/**
	 * Count of completed sections, kept between 0 and 2: increments stop at 2, decrements stop at
	 * 0, and a combined or history result sets it to 2 directly. For example, a billing result and
	 * then a contact result take it from 0 to 1 to 2, which turns the proceed button orange;
	 * deleting one row brings it back to 1.
	 */
	int counter = 0;
	int clickedPosition = -1;    
	/**
	 * Set by mappingData to the kind of booking found in the intent; onClick and the voucher task
	 * compare it with fixed strings to pick which entity, price and endpoint to use.
	 */
	String paymentFor;
	/**
	 * Starts at -1 and is passed to insertPayment on every stored proceed, then overwritten with
	 * the returned value, which must be above 0 for the gateway screen to open.
	 */
	long rowId = -1;
	FlightDetailEntity flightDetailEntity;
	ExcursionShoppingBasketEntity excursionShoppingBasket;
	/**
	 * Result of the last voucher check; it is null before any check. It goes onto the gateway
	 * intent as it is, null included.
	 */
	VoucherEntity voucherEntity;
	HotelDetailEntity hotelDetailEntity;
	/**
	 * Set to 3 by any result for request code 3 that the earlier result branches did not take, and
	 * reset to 0 by the delete dialog; while it is 3, onClick skips the database insert.
	 */
	int requestCode = 0;
	CarDetailEntity carDetailEntity;
	ParkingEntity parkingEntity;
	int resultCode = 0;
	InsuranceDetailsEntity insuranceDetailsEntity;
	TransferBookingDetailsEntity transferBookingDetailsEntity;
	/**
	 * Index into the hotel's room list, read from the intent with 0 as default; it is used for the
	 * displayed price, the voucher discount and the RoomNumber extra.
	 */
	int selectedRoomNumber = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_detail);
		activity = this;
		
		// mappingWidgets must run before mappingData, because mappingData writes the totals into
		// the text views that mappingWidgets looks up.
		mappingWidgets();
		mappingData();
		actionBarSetting();
		//make RIGHT TO LEFT notation work
		lvPayment.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		
	    // Set the size of the offsets (distance from edge of view to foreground)
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The left offset leaves exactly the delete button's width uncovered when a row is swiped;
		// for example, a 1080 px wide screen and a 200 px button give an offset of 880.
		lvPayment.setOffsetLeft(displaymetrics.widthPixels-btnDeleteWidth);
		lvPayment.setOffsetRight(displaymetrics.widthPixels);

		View v = new View(activity);
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The voucher field lives in its own inflated layout, which becomes the list footer, so it
		// is found on that view rather than through the activity's findViewById.
		v = layoutInflater.inflate(R.layout.ll_payment_row,null);
		etVoucher = (EditText) v.findViewById(R.id.etVoucher);
		etVoucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so this runs for an Enter key event, or for the Done
				// action even when no key event is passed.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
				{
			       	// An empty field starts no request.
			       	if(etVoucher.getText().toString().length()>0)
			       	{	
			       		new CheckVoucherCode().execute();
			       	}
			       	
		       } 
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		
		// The footer is added before setAdapter, which older ListView versions require.
		lvPayment.addFooterView(v);
		adapter = new PaymentAdapter();
		lvPayment.setAdapter(adapter);
		

		btnProceed.setOnClickListener(this);
	}
	
/**********************************************Mapping Widgets********************************************/
	public void mappingWidgets(){
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The delete button comes from a throwaway row, not from the list, and is used only to
		// learn its size; measure(0, 0) passes UNSPECIFIED specs, so the measured width is the
		// button's natural width.
		btnDelete = (Button) layoutInflater.inflate(R.layout.payment_row, null).findViewById(R.id.btnDelete);
		btnDelete.measure(0, 0);
		btnDeleteWidth = btnDelete.getMeasuredWidth();
		
		lvPayment = (SwipeListView) findViewById(R.id.lvPayment);
		tvTotalPaymentAmount = (TextView) findViewById(R.id.tvTotalPaymentAmount);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		btnProceed = (Button) findViewById(R.id.btnProceed);
		
/**********************************************CLICK ON FRONT VIEW's********************************************/
		lvPayment.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				// A row with no data has nothing to delete, so it is closed as soon as it opens:
				// row 0 checks the first name and row 1 checks the email.
				if(position==0){
					if(alPayment.get(position).getFirstName()==null){
						lvPayment.closeOpenedItems();
						lvPayment.closeAnimate(position);
					}
				}else if(position==1){
					if(alPayment.get(position).getEmail()==null){
						lvPayment.closeOpenedItems();
						lvPayment.closeAnimate(position);
					}
				}
				
				
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Closing every row when one starts to open keeps at most one row swiped open.
				lvPayment.closeOpenedItems();
			}

			@Override
			public void onClickFrontView(final int position) {
				Log.d("inFront", "ok");
				// Row 0 opens Billing for editing under request code 5 when a first name exists,
				// or else PaymentHistory under code 3 so that saved details can be picked; both
				// rows' Payment objects go along either way.
				if(position==0){
					if(alPayment.get(0).getFirstName()!=null){
						Intent i = new Intent(activity, Billing.class);
						i.putExtra("BillingDetails", alPayment.get(0));
						i.putExtra("ContactDetails", alPayment.get(1));
						startActivityForResult(i, 5);
					}else{
						Intent intent = new Intent(activity, PaymentHistory.class);
						
						intent.putExtra("BillingDetails", alPayment.get(0));
						intent.putExtra("ContactDetails", alPayment.get(1));
						
						startActivityForResult(intent, 3);
					}
					clickedPosition = position; 
			    }
				
				// Row 1 always opens ContactDetail under request code 3, with both rows attached.
				if(position==1){
					Intent i = new Intent(activity, ContactDetail.class);
					
					i.putExtra("BillingDetails", alPayment.get(0));
					i.putExtra("ContactDetails", alPayment.get(1));
					
					startActivityForResult(i, 3);
					clickedPosition = position; 
				}
			}

			@Override
			public void onClickBackView(int position) {
				Log.d("BackView:", "OK");
			}
			
			@Override
			public void onClosed(int position, boolean fromRight) {}
			@Override
			public void onListChanged() {}
			@Override
			public void onMove(int position, float x) {}
			@Override
			public void onStartClose(int position, boolean right) {}
			
			@Override
			public void onDismiss(int[] reverseSortedPositions) {}
			
		});
	}
	
	/**********************************************Mapping Data********************************************/
	@SuppressWarnings("unchecked")
	public void mappingData(){
		
		// Two placeholder rows with only their titles set; their null fields are what the adapter,
		// the swipe listener and onClick treat as not yet filled in.
		Payment payment = new Payment();
		payment.setPaymentTitleDetail("Billing Address Details");
		alPayment.add(payment);
		
		payment = new Payment();
		payment.setPaymentTitleDetail("Contact Details");
		alPayment.add(payment);
		
		// The passenger list is not read here; it is passed on unchanged to the gateway screen.
		alPassengerDetails = (ArrayList<SwipeListTypeClass>) activity.getIntent().getSerializableExtra("alSwipeListTypeClasses");
		
		// Only the first matching extra is used, in the fixed order flight, excursion, hotel, car,
		// parking, insurance, transfer; if none matches, paymentFor stays null and the totals keep
		// their layout text.
		if(getIntent().hasExtra("flightDetailEntity")){
			flightDetailEntity = (FlightDetailEntity) getIntent().getSerializableExtra("flightDetailEntity");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + flightDetailEntity.getTotalPrice().toString().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + flightDetailEntity.getTotalPrice().toString().trim());
			paymentFor = "Flight";
		}else if(getIntent().hasExtra("ExcursionDetails")){
			excursionShoppingBasket = new ExcursionShoppingBasketEntity();
			excursionShoppingBasket = (ExcursionShoppingBasketEntity) getIntent().getSerializableExtra("ExcursionDetails");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + excursionShoppingBasket.getTotalPrice().toString().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + excursionShoppingBasket.getTotalPrice().toString().trim());
			paymentFor = "Excursion";
		}else if(getIntent().hasExtra("hotelDetailEntity")){
			hotelDetailEntity = (HotelDetailEntity) getIntent().getSerializableExtra("hotelDetailEntity");
			selectedRoomNumber = getIntent().getIntExtra("selectedRoomNumber", 0);
			// For a hotel, the price shown is the price of the room at selectedRoomNumber.
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + hotelDetailEntity.getRooms().get(selectedRoomNumber).getPrice().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + hotelDetailEntity.getRooms().get(selectedRoomNumber).getPrice().trim());
			paymentFor = "Hotel";
		}else if(getIntent().hasExtra("carDetailEntity")){
			carDetailEntity = (CarDetailEntity) getIntent().getSerializableExtra("carDetailEntity");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + carDetailEntity.getCarEntity().getPrice().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + carDetailEntity.getCarEntity().getPrice().trim());
			paymentFor = "Car";
		}else if(getIntent().hasExtra("parkingEntity")){
			parkingEntity = (ParkingEntity) getIntent().getSerializableExtra("parkingEntity");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + parkingEntity.getPrice().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + parkingEntity.getPrice().trim());
			paymentFor = "Parking";
		}else if(getIntent().hasExtra("insuranceDetailsEntity")){
			insuranceDetailsEntity = (InsuranceDetailsEntity) getIntent().getSerializableExtra("insuranceDetailsEntity");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + insuranceDetailsEntity.getTotalPrice().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + insuranceDetailsEntity.getTotalPrice().trim());
			paymentFor = "Insurance";
		}
		else if(getIntent().hasExtra("transferBookingDetailsEntity"))
		{
			transferBookingDetailsEntity = (TransferBookingDetailsEntity) getIntent().getSerializableExtra("transferBookingDetailsEntity");
			tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + transferBookingDetailsEntity.getTotalPrice().trim());
			tvTotalPrice.setText(getResources().getString(R.string.pound) + transferBookingDetailsEntity.getTotalPrice().trim());
			paymentFor = "Transfer";
		}
		// Read after whichever branch ran, so it holds the pound-prefixed original price that an
		// invalid voucher restores.
		undiscountedTotal = tvTotalPrice.getText();
	}
	
/**********************************************Action Bar setting********************************************/
	public void actionBarSetting(){
		// Action bar setting
				this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
				this.getSupportActionBar().setHomeButtonEnabled(true);
				this.getSupportActionBar().setDisplayShowCustomEnabled(true);
				this.getSupportActionBar().setDisplayUseLogoEnabled(true);
				this.getSupportActionBar().setDisplayShowTitleEnabled(false);
				// The back_btn icon serves as the home button, and onOptionsItemSelected handles
				// it by finishing the activity.
				this.getSupportActionBar().setIcon(R.drawable.back_btn);
				
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A custom view carries the title because the default title display is switched
				// off above.
				View v = inflater.inflate(R.layout.flight_search_action_bar, null);
				
				TextView title = (TextView) v.findViewById(R.id.tvTitle);
				title.setText(getResources().getString(R.string.payment_detail));
				this.getSupportActionBar().setCustomView(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	@SuppressWarnings({"deprecation", "unchecked"})
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data){
		super.onActivityResult(reqCode, resultCode, data);
		// A result without data changes nothing, not even the proceed button.
		if(data!=null){
			Log.d("reqcode", "reqCode:"+ reqCode + "   REsultCode::"+resultCode);
			if(data.hasExtra("from")){
				data.getStringExtra("from").equalsIgnoreCase("AddNewCard");
			}
			// Billing returns under request code 5 with result 1 and replaces only row 0; the row
			// title is set again on the returned object so the list keeps the same label.
			if(reqCode == 5 && resultCode ==1){
				if(data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("Billing")){
					payment = new Payment();
					payment = (Payment) data.getSerializableExtra("BillingDetails");
					payment.setPaymentTitleDetail("Billing Address Details");
					alPayment.set(0, payment);
					
					if(counter!=2){
						counter++;
					}
					
					lvPayment.closeOpenedItems();
					// Closing open rows and setting the adapter again makes the list rebuild every
					// row, including each row's check mark and delete button.
					lvPayment.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}else if(reqCode == 2 && resultCode== 1){
				if(data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("ContactDetails")){
					payment = new Payment();
					payment = (Payment) data.getSerializableExtra("ContactDetails");
					payment.setPaymentTitleDetail("Contact Details");
					alPayment.set(1, payment);
					
					if(counter!=2){
						counter++;
					}
					
					lvPayment.closeOpenedItems();
					lvPayment.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}else if (resultCode == 5){
				if(data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("ContactDetails")){
					
					payment = new Payment();
					payment = (Payment) data.getSerializableExtra("BillingDetails");
					payment.setPaymentTitleDetail("Billing Address Details");
					alPayment.set(0, payment);
					
					payment = new Payment();
					payment = (Payment) data.getSerializableExtra("ContactDetails");
					payment.setPaymentTitleDetail("Contact Details");
					alPayment.set(1, payment);
					
					counter = 2;
					
					lvPayment.closeOpenedItems();
					lvPayment.setAdapter(adapter);
					adapter.notifyDataSetChanged();	
					
				}
			}else if(reqCode == 3){
				requestCode = reqCode;
				if(data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("History")){
					// The returned list replaces alPayment itself, and the adapter reads the
					// field, so it shows the new list; that list must have indexes 0 and 1.
					alPayment = (ArrayList<Payment>) data.getSerializableExtra("paymentInfo");
					
					alPayment.get(0).setPaymentTitleDetail("Billing Address Details");
					alPayment.get(1).setPaymentTitleDetail("Contact Details");
					
					counter = 2;
					
					lvPayment.closeOpenedItems();
					lvPayment.setAdapter(adapter);
					adapter.notifyDataSetChanged();	
				}
			}
			
			// Reached for every result with data, so after any branch above the button and flag
			// follow counter.
			if(counter==2){
				btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_orange_proceed_to_payment));
				flag = true;
			}else{
				btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_gray_proceed_to_payment));
				flag = false;
			}
		}
	}
	
	private void setCardImage(String cardName){
	
		// Names are matched exactly and case-sensitively, so any other spelling falls through to
		// the generic card image; cardName must not be null, because equals is called on it.
		if(cardName.equals("Visa")){
			ivCardIcon.setImageResource(R.drawable.visa);
		}else if(cardName.equals("JCB") || cardName.equals("JCB_2")){
			ivCardIcon.setImageResource(R.drawable.jcb);
		}else if(cardName.equals("American Express")){
			ivCardIcon.setImageResource(R.drawable.american_express);
		}else if(cardName.equals("Diners Club")){
			ivCardIcon.setImageResource(R.drawable.diners_club);
		}else if(cardName.equals("Carte Blanche")){
			ivCardIcon.setImageResource(R.drawable.carte_blanche);
		}else if(cardName.equals("Discover")){
			ivCardIcon.setImageResource(R.drawable.discover);
		}else if(cardName.equals("UNIONPAY")){
			ivCardIcon.setImageResource(R.drawable.unionpay);
		}else if(cardName.equals("MASTER")){
			ivCardIcon.setImageResource(R.drawable.mastercard);
		}else if(cardName.equals("MAESTRO")){
			ivCardIcon.setImageResource(R.drawable.maestro);
		}else if(cardName.equals("EnRoute")){
			ivCardIcon.setImageResource(R.drawable.enroute);
		}else if(cardName.equals("LASER")){
			ivCardIcon.setImageResource(R.drawable.laser);
		}else if(cardName.equals("SOLO")){
			ivCardIcon.setImageResource(R.drawable.solo);
		}else{
			ivCardIcon.setImageResource(R.drawable.card_details);
		}
	}
	
 /*********************************************************Click Event Handler********************************************************************************/
	@Override
	public void onClick(View v) {
		if(v==btnProceed){
			// Unless both sections are complete, nothing is stored, and a prompt appears for the
			// first missing section, billing before contact.
			if(flag){
				if(!etVoucher.getText().toString().equals(null)){
					// The voucher text travels to the database and to the gateway screen on row 0.
					alPayment.get(0).setVouchercode(etVoucher.getText().toString());
				}
				// Rows picked from history are not inserted again; other rows are stored first,
				// and the gateway screen opens only if the insert returns an id above 0.
				if(requestCode != 3 && resultCode != 3){
					PaymentHelper paymentHelper = new PaymentHelper(activity);
					paymentHelper.open();
					long no = paymentHelper.insertPayment(alPayment,rowId);
					paymentHelper.close();
					// Keeping the returned id means the next proceed passes it back to
					// insertPayment instead of -1.
					rowId = no;
					if(no > 0){
						Intent intent = new Intent(activity,GateWayBooking.class);
						// alPayment goes out under two keys, and the voucher extra may be null.
						intent.putExtra("alPayment",alPayment);
						intent.putExtra("passengerDetails",alPassengerDetails);
						intent.putExtra("paymentDetails",alPayment);
						intent.putExtra("voucher", voucherEntity); 
						// Only the entity that paymentFor names is attached; a hotel booking also
						// sends its room index.
						if(paymentFor.equals("Flight")){
							intent.putExtra("flightDetailEntity",flightDetailEntity);
						}else if(paymentFor.equals("Excursion")){
							intent.putExtra("ExcursionDetails",excursionShoppingBasket);
						}else if(paymentFor.equals("Hotel")){
							intent.putExtra("hotelDetailEntity",hotelDetailEntity);
							intent.putExtra("RoomNumber",selectedRoomNumber);
						}else if(paymentFor.equals("Car")){
							intent.putExtra("carDetailEntity",carDetailEntity);
						}else if(paymentFor.equals("Parking")){
							intent.putExtra("parkingEntity",parkingEntity);
						}else if(paymentFor.equals("Insurance")){
							intent.putExtra("insuranceDetailsEntity",insuranceDetailsEntity);
						}else if(paymentFor.equals("Transfer")){
							intent.putExtra("transferBookingDetailsEntity",transferBookingDetailsEntity);
						}
						startActivity(intent);
					}
				}else{
					// Sends the same extras as the stored path, without touching the database.
					Intent intent = new Intent(activity, GateWayBooking.class);
					intent.putExtra("alPayment",alPayment);
					intent.putExtra("passengerDetails",alPassengerDetails);
					intent.putExtra("paymentDetails",alPayment);
					intent.putExtra("voucher", voucherEntity);
					if(paymentFor.equals("Flight")){
						intent.putExtra("flightDetailEntity",flightDetailEntity);
					}else if(paymentFor.equals("Excursion")){
						intent.putExtra("ExcursionDetails",excursionShoppingBasket);
					}else if(paymentFor.equals("Hotel")){
						intent.putExtra("hotelDetailEntity",hotelDetailEntity);
						intent.putExtra("RoomNumber",selectedRoomNumber);
					}else if(paymentFor.equals("Car")){
						intent.putExtra("carDetailEntity",carDetailEntity);
					}else if(paymentFor.equals("Parking")){
						intent.putExtra("parkingEntity",parkingEntity);
					}else if(paymentFor.equals("Insurance")){
						intent.putExtra("insuranceDetailsEntity",insuranceDetailsEntity);
					}else if(paymentFor.equals("Transfer")){
						intent.putExtra("transferBookingDetailsEntity",transferBookingDetailsEntity);
					}
					startActivity(intent);
				}
			}else{
				// Billing counts as missing by its country and contact by its email, the same
				// fields the adapter uses for the check mark.
				if(alPayment.get(0).getCountry()==null){
					UDF.getdialog("Please Provide Billing Address Details.", activity);
				}else if(alPayment.get(1).getEmail()==null){
					UDF.getdialog("Please Provide Contact Details.", activity);
				}
			}
		}
	}
	
/*********************************************************Class for Swipelistview's Adapter********************************************************************************/
	public class PaymentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return alPayment.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Payment, so a caller of getItem receives an
			// Integer index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater;
			layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled view is reused when one is passed in, and every widget below is bound
			// again on it.
			if(convertView==null){
				convertView = layoutInflater.inflate(R.layout.payment_row, null);
			}
			
			imgPayment = (ImageView) convertView.findViewById(R.id.imgPayment);
			tvBillContact = (TextView)convertView.findViewById(R.id.tvBillContact);
			ivNextBillIcon = (ImageView) convertView.findViewById(R.id.ivNextBillIcon);
			
			// The row's Payment is stored as the delete button's tag so that the dialog can read
			// that row's data.
			btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			btnDelete.setTag(alPayment.get(position));
			tvBillContact.setText(alPayment.get(position).getPaymentTitleDetail().toString());
			
			if(position==0){
				imgPayment.setImageDrawable(getResources().getDrawable(R.drawable.billing_address));
				// Billing shows the green check and a black title once its country is set; contact
				// does so once its email is set.
				if(alPayment.get(0).getCountry()!=null){
					ivNextBillIcon.setImageResource(R.drawable.green_check);
					tvBillContact.setTextColor(getResources().getColor(R.color.black));
				}
			}else if(position == 1){
				imgPayment.setImageDrawable(getResources().getDrawable(R.drawable.contact_detail));
				if(alPayment.get(1).getEmail()!=null){
					ivNextBillIcon.setImageResource(R.drawable.green_check);
					tvBillContact.setTextColor(getResources().getColor(R.color.black));
				}
			}
			// The delete button is made invisible while the row is empty, so it keeps its space:
			// row 0 tests the first name and row 1 the email.
			if(position==0){
				if(alPayment.get(position).getFirstName()==null){
					btnDelete.setVisibility(View.INVISIBLE);
				}
				else{
					btnDelete.setVisibility(View.VISIBLE);
				}
			}else if(position==1){
				if(alPayment.get(position).getEmail()==null){
					btnDelete.setVisibility(View.INVISIBLE);
				}else{
					btnDelete.setVisibility(View.VISIBLE);
				}
			}
			btnDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// Each tap builds a new dialog with no title and a transparent window, so the
					// custom layout supplies the whole look.
					final Dialog dialog = new Dialog(activity);
					
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v1 = null;
					if (v1 == null) {
						v1 = inflater.inflate(R.layout.full_custom_dialog, null);
					}
					
					TextView tvPositive = (TextView) v1.findViewById(R.id.tvPositive);
					TextView tvNegative = (TextView) v1.findViewById(R.id.tvNegative);
					TextView title = (TextView) v1.findViewById(R.id.title);
					TextView message = (TextView) v1.findViewById(R.id.message);
					
					title.setText(R.string.app_name);
					message.setText("Want to Proceed?");
					
					tvPositive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Clearing requestCode makes the next proceed insert the rows again.
							requestCode = 0;
							lvPayment.closeAnimate(position);
							
							// The tag of the pressed delete button holds the row's payment
							if(position==0){
								Payment p = (Payment) v.getTag();
								// Only a row that held data is reset to a blank Payment with its
								// title, and only then does counter drop, never below 0.
								if(p.getCountry()!=null){
									Payment payment = new Payment();
									payment.setPaymentTitleDetail("Billing Address Details");
									alPayment.set(0, payment);
									
									if(counter>0){
										counter--;
									}
								}
							}else if(position==1){
								Payment p = (Payment) v.getTag();
								if(p.getEmail()!=null){
									Payment payment = new Payment();
									payment.setPaymentTitleDetail("Contact Details");
									alPayment.set(1, payment);
									
									if(counter>0){
										counter--;
									}
								}
							}
							// Proceeding is blocked whenever a deletion is confirmed, whatever
							// value counter now holds.
							btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_gray_proceed_to_payment));
							flag = false;
							lvPayment.closeOpenedItems();
							// Setting the adapter again redraws the list, so the cleared row loses
							// its check mark and delete button.
							lvPayment.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					tvNegative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(v1);
					dialog.show();
				}
			});
			return convertView;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Every position is its own view type, and the type count equals the row count, so
			// rows never share recycled views.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return getCount();
		}
	}
	
	/**
	 * This method changes the value of dp to its corresponding pixel value in integer.
	 * 
	 * @param dp
	 * @return pixel value of the dp as an integer
	 */
	public int convertDpToPixel(float dp){
		Resources resources = getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    
	    // densityDpi / 160 is the scale against the 160 dpi baseline, and the cast truncates: 16
	    // dp at 480 dpi gives 48 px, while 1.5 dp at 213 dpi gives 1.996875 and so 1 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}
	
	/**
	 * Checks the typed voucher code with the server off the UI thread, stores the parsed result in
	 * voucherEntity, and then updates the totals on the UI thread.
	 */
	class CheckVoucherCode extends AsyncTask<Void, Void, Void>{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(activity);
			// The progress dialog is shown before the request and dismissed in onPostExecute
			// whatever the outcome.
			UDF.setProgressDialog(pd, R.layout.progress_dialog, "Please wait...", activity);
		}
		
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site",URLS.SITE));
			// The request carries the site constant and a message built from the voucher code and
			// paymentFor.
			nameValuePairs.add(new BasicNameValuePair("message",UDF.createCheckVoucherRequest(etVoucher.getText().toString(),paymentFor)));
			
			InputStream s = null;
			try {
				// Excursion vouchers are sent to a different endpoint from the one used for every
				// other booking kind.
				if(paymentFor.equalsIgnoreCase("Excursion"))
				{
					s = UDF.getResponseStream(nameValuePairs,URLS.insuranceRegionUrl,activity);
				}
				else
				{
					s = UDF.getResponseStream(nameValuePairs,URLS.flightSearchUrl,activity);
				}
				
			} catch (Exception e) {
				// A failed request is only logged; s stays null and is still passed to the parser.
				Log.i("Error", "::"+e);
			}
			// Without a stream the parser reports the failure and returns null, so an earlier
			// voucher is not taken as this code's result.
			voucherEntity = XMLCheckVoucherResponse.parseVoucherResponse(s, activity);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null result shows nothing and leaves the totals as they were.
			if(voucherEntity!=null)
			{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Status "Y" (any case) means the voucher is accepted. Anything else,
						// including a missing status, clears the field, reports it as invalid and
						// shows the undiscounted totals again.
						if(voucherEntity.getStatus()!=null && voucherEntity.getStatus().equalsIgnoreCase("Y"))
						{
							// A non-empty title from the response is shown in a dialog before the
							// totals change.
							if(voucherEntity.getTitle()!=null && voucherEntity.getTitle().length()>0)
							{
								UDF.getdialog(voucherEntity.getTitle(), activity);	
							}
							// An accepted voucher without a discount leaves the totals unchanged.
							if(voucherEntity.getDiscount()!=null)
							{
								if(paymentFor.equals("Flight")){
									// The discount is taken from the original price, not from the
									// amount shown, so a second voucher replaces the first instead
									// of stacking. For example, a total of "123.45" and a discount of
									// "15" show £108.45; "120" and "15" show £105. Both strings must
									// be plain decimal numbers. The hotel, car, parking, insurance
									// and transfer prices are trimmed first.
									BigDecimal afterDiscount = new BigDecimal(flightDetailEntity.getTotalPrice()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									// The discount is not capped at the price: a price of 10 and a
									// discount of 15 show the pound sign followed by -5.
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Excursion")){
									BigDecimal afterDiscount = new BigDecimal(excursionShoppingBasket.getTotalPrice()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Hotel")){
									// The hotel discount applies to the selected room's price, the
									// same figure that mappingData displayed.
									BigDecimal afterDiscount = new BigDecimal(hotelDetailEntity.getRooms().get(selectedRoomNumber).getPrice().trim()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Car")){
									BigDecimal afterDiscount = new BigDecimal(carDetailEntity.getCarEntity().getPrice().trim()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Parking")){
									BigDecimal afterDiscount = new BigDecimal(parkingEntity.getPrice().trim()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Insurance")){
									BigDecimal afterDiscount = new BigDecimal(insuranceDetailsEntity.getTotalPrice().trim()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}else if(paymentFor.equals("Transfer")){
									BigDecimal afterDiscount = new BigDecimal(transferBookingDetailsEntity.getTotalPrice().trim()).subtract(new BigDecimal(voucherEntity.getDiscount()));
									
									tvTotalPaymentAmount.setText(getResources().getString(R.string.pound) + afterDiscount);
									tvTotalPrice.setText(getResources().getString(R.string.pound) + afterDiscount);
								}
							}
						}
						else
						{
							UDF.getdialog("Invalid Discount Voucher Code", activity);
							etVoucher.setText("");
							tvTotalPaymentAmount.setText(undiscountedTotal);
							tvTotalPrice.setText(undiscountedTotal);
						}
					}
				});
			}
		}
	}
}
