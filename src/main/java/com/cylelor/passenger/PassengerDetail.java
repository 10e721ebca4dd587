/*
 * Collects the details of each traveller for a flight, excursion, hotel, car, parking or transfer
 * booking before payment. onCreate binds the views and reads the booked item from the launching
 * Intent, which sets paymentFor; every later step branches on that value. It then builds one
 * SwipeListTypeClass row per expected traveller and shows the rows through PassengerAdapter in a
 * SwipeListView. Tapping a row opens SelectPassenger or EditPassenger, and onActivityResult writes
 * the returned details into that row; a filled row can be swiped to show a delete button. Once
 * every row is filled, flag becomes true and Proceed runs SaveNames, which posts the names to the
 * server and, on an OK status, opens PaymentDetail with the rows and the booked item.
 */
package com.cylelor.passenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelor.entities.AgeBandChoiceEntity;
import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.CarDetailEntity;
import com.cylelor.entities.ExcursionShoppingBasketEntity;
import com.cylelor.entities.ExcusrionChoiceDetailEntity;
import com.cylelor.entities.FlightDetailEntity;
import com.cylelor.entities.FlightRequest;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.NameConfigField;
import com.cylelor.entities.NamesResponseEntity;
import com.cylelor.entities.ParkingEntity;
import com.cylelor.entities.Passenger;
import com.cylelor.entities.Payment;
import com.cylelor.entities.RoomDetail;
import com.cylelor.entities.SwipeListTypeClass;
import com.cylelor.entities.TransferBookingDetailsEntity;
import com.cylelor.entities.TransferRequest;
import com.cylelor.parsers.XMLSaveNames;
import com.cylelor.payment.PaymentDetail;
import com.cylelor.swipelistview.BaseSwipeListViewListener;
import com.cylelor.swipelistview.SwipeListView;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.SwipeDetector;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity that keeps the whole traveller list in alSwipeListTypeClasses. The adapter, the swipe
 * listener, the result handler and the delete dialog all read and write that one list on the main
 * thread. SaveNames.doInBackground reads it off the main thread to build the save request.
 */
public class PassengerDetail extends BaseActivity implements View.OnClickListener{
	Button btnDelete, btnProceed;
	TextView tvTitle,tvWarning,tvTotalAmountText,tvIncludeTax,tvAmount,tvDates,itemName,tvTotalPrice;
	SwipeListView lvPassengers;
	ImageView imgPassenger,imageView2;
	LinearLayout llSpecialAssistance;
	Activity activity;
	/**
	 * Width in pixels of a row's delete button, measured once in mappingWidget and used by
	 * setPassangerList to size the swipe offset.
	 */
	int btnDeleteWidth;
	int btnEditWidth;
	FlightDetailEntity flightDetailEntity;
	HotelDetailEntity hotelDetailEntity;
	PassengerAdapter passengerAdapter;
	CarDetailEntity carDetailEntity;
	ParkingEntity parkingEntity;
	AgeBandChoiceEntity ageBandEntity;
	ExcursionShoppingBasketEntity excursionShoppingBasket;
	TransferBookingDetailsEntity transferBookingDetailsEntity;
	/**
	 * paymentFor holds the product key set in mappingData: Flight, Excursion, Hotel, Car, Parking
	 * or Transfer. Every other method compares against these exact strings.
	 */
	String adultStatus = null,childStatus = null, infantStatus = null,paymentFor;
	ArrayList<AgeBandChoiceEntity> alAgeBand = new ArrayList<AgeBandChoiceEntity>();
	ExcusrionChoiceDetailEntity excursionChoiceDetails;
	int total;
	/**
	 * Request code for the select and edit screens; onActivityResult handles only this code.
	 */
	final int PICK_DETAIL = 1;
	final int PICK_PAY = 2;
	double totalAmount = 0; 
	ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	Payment payment = new Payment();
	/**
	 * One entry per traveller row, in display order. An entry's passenger stays null until the
	 * user supplies details, and that null is what the swipe listener, the delete button, the
	 * Proceed scan and the completion check all test.
	 */
	ArrayList<SwipeListTypeClass> alSwipeListTypeClasses = new ArrayList<SwipeListTypeClass>();
	ArrayList<NameConfigField> nameConfigFields = new ArrayList<NameConfigField>();
	/**
	 * Parsed reply of the save call, written in SaveNames.doInBackground and read in its
	 * onPostExecute.
	 */
	NamesResponseEntity namesResponseEntity  = new NamesResponseEntity();
	ProgressDialog pd;
	/**
	 * True only when the last completion check found every row filled; onClick uses it to choose
	 * between saving the names and pointing at the first empty row.
	 */
	boolean flag = false;
	SwipeDetector swipeDetector;
	int adults = 0;
	int child = 0;
	int infant = 0;
	FlightRequest request = new FlightRequest();
	TransferRequest transferRequest = new TransferRequest();
	HotelRequest hotelRequest = new HotelRequest();
	/**
	 * Index of the chosen room in hotelDetailEntity's rooms, taken from the RoomNumber extra,
	 * which defaults to 0.
	 */
	int selectedRoomNumber = 0;
	/**
	 * Row last tapped, so onActivityResult knows which entry to fill; -1 means no row has been
	 * tapped and any result is ignored.
	 */
	int clickedPosition=-1;
	/**
	 * Age bands passed on to the select and edit screens, and only when paymentFor is Excursion.
	 */
	ArrayList<AgeBandEntity> alAgeBands=new ArrayList<AgeBandEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_detail);
		activity =PassengerDetail.this;
		// The order matters: mappingData writes into price views that mappingWidget binds, and
		// actionBarSetting and setPassangerList both branch on the paymentFor that mappingData
		// sets.
		mappingWidget();
		mappingData();
		actionBarSetting();

		// Displaying List
		setPassangerList();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	public void mappingWidget()
	{
		// A passenger_row is inflated outside any list only so its delete button can be measured
		// without constraints. The btnDelete field is reassigned later by
		// PassengerAdapter.getView, so the width has to be captured here, before any row is drawn.
		LayoutInflater layoutInflater = (LayoutInflater)PassengerDetail.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = layoutInflater.inflate(R.layout.passenger_row, null);
		btnDelete = (Button)vi.findViewById(R.id.btnDelete);
		btnDelete.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		btnDeleteWidth = btnDelete.getMeasuredWidth();
		Log.d("btnDeleteWidth", "::" + btnDeleteWidth);
		btnProceed = (Button)findViewById(R.id.btnProceed); 
		lvPassengers = (SwipeListView) findViewById(R.id.lvPassengers);
		tvWarning = (TextView)findViewById(R.id.tvWarning);
		tvTotalAmountText = (TextView)findViewById(R.id.tvTotalAmountText);
		tvIncludeTax = (TextView)findViewById(R.id.tvIncludeTax);
		tvAmount = (TextView)findViewById(R.id.tvAmount);
		tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
		btnProceed.setOnClickListener(this);
		swipeDetector = new SwipeDetector(activity);

		// Listener for swipe and tap gestures on rows; the positions it receives index
		// alSwipeListTypeClasses directly.
		lvPassengers.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				{
					// A row without a passenger has nothing to delete, so it is closed again as
					// soon as it opens; only filled rows stay swiped open.
					if(alSwipeListTypeClasses.get(position).getPassenger()==null)
					{
						lvPassengers.closeAnimate(position);
						lvPassengers.closeOpenedItems();
					}
				}
			}
			@Override
			public void onClosed(int position, boolean fromRight) {
			}
			@Override
			public void onListChanged() {}
			@Override
			public void onMove(int position, float x) {}
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Closing every open row before another starts to open keeps at most one delete
				// button showing at a time.
				lvPassengers.closeOpenedItems();
			}
			@Override
			public void onStartClose(int position, boolean right) {
			}
			@Override
			public void onClickFrontView(int position) {
				// Recorded before either screen launches so the returned details can be written
				// back to this row.
				clickedPosition=position;
				// A filled row opens EditPassenger with the stored Passenger and its record id. An
				// empty row opens SelectPassenger with its placeholder text. Both use request code
				// 1, which onActivityResult treats as PICK_DETAIL.
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					Intent passengerDetail = new Intent(activity, EditPassenger.class);
					// Only excursion launches carry the age bands.
					if(paymentFor.equalsIgnoreCase("Excursion")){
						passengerDetail.putExtra("ageBands",alAgeBands);
					}
					passengerDetail.putExtra("Type", alSwipeListTypeClasses.get(position).getPassengerType().toString().trim());
					passengerDetail.putExtra("paymentFor",paymentFor);
					passengerDetail.putExtra("recordId", alSwipeListTypeClasses.get(position).getPassenger().getRec_id());
					passengerDetail.putExtra("nameConfigFields", nameConfigFields);
					passengerDetail.putExtra("passengerEntity",alSwipeListTypeClasses.get(position).getPassenger());
					passengerDetail.putExtra("passengerName",alSwipeListTypeClasses.get(position).getPassenger().getFirstname().toString());
					startActivityForResult(passengerDetail,1);//1 for passengerDetail,2 for PaymentDetail
				}
				else
				{
					// For an empty row, the placeholder text and the type tell the picker which
					// traveller slot is being filled.
					Intent passengerDetail = new Intent(activity, SelectPassenger.class);
					if(paymentFor.equalsIgnoreCase("Excursion")){
						passengerDetail.putExtra("ageBands",alAgeBands);
					}
					passengerDetail.putExtra("paymentFor",paymentFor);
					passengerDetail.putExtra("Passenger", alSwipeListTypeClasses.get(position).getPassengerText().toString().trim());
					passengerDetail.putExtra("Type", alSwipeListTypeClasses.get(position).getPassengerType().toString().trim());
					passengerDetail.putExtra("nameConfigFields", nameConfigFields);
					startActivityForResult(passengerDetail,1);//1 for passengerDetail,2 for PaymentDetail
				}
			}
			@Override
			public void onClickBackView(int position) {
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
			}

		});		
	}
	/**
	 * Builds a custom action bar view whose title, and the warning text under the list, depend on
	 * paymentFor; Car and Parking share the driver wording. It must run after mappingData, which
	 * sets paymentFor.
	 */
	public void actionBarSetting()
	{
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The back arrow is set as the home icon; onOptionsItemSelected finishes the screen when
		// it is tapped.
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.flight_search_action_bar, null);
		TextView title = (TextView)v.findViewById(R.id.tvTitle);
		if(paymentFor.equals("Flight"))
		{
			tvWarning.setText(R.string.passenger_detail_info);
			title.setText(getResources().getString(R.string.passenger_detail));
		}
		else if(paymentFor.equals("Excursion"))
		{
			tvWarning.setText(R.string.passenger_detail_info1);
			title.setText(getResources().getString(R.string.traveller_details));
		}
		else if(paymentFor.equals("Hotel"))
		{
			title.setText(getResources().getString(R.string.guest_detail));
			tvWarning.setText(R.string.passenger_detail_info_hotel);
		}
		else if(paymentFor.equals("Car"))
		{
			tvWarning.setText(R.string.passenger_detail_info1);
			title.setText(getResources().getString(R.string.driver_detail));
		}
		else if(paymentFor.equals("Parking"))
		{
			tvWarning.setText(R.string.passenger_detail_info1);
			title.setText(getResources().getString(R.string.driver_detail));
		}
		else if(paymentFor.equals("Transfer"))
		{
			tvWarning.setText(R.string.passenger_detail_info);
			title.setText(getResources().getString(R.string.traveller_details));
		}
		getSupportActionBar().setCustomView(v);
	}
	/**
	 * Picks the product from whichever Intent extra is present, checked in the fixed order flight,
	 * excursion, hotel, car, parking, transfer, so only the first match is used. Each branch
	 * stores the product entity, shows its price in both price views and sets paymentFor. The
	 * flight, hotel and transfer branches also load the saved search request from
	 * ApplicationPreferences, which gives setPassangerList its traveller counts.
	 */
	public void mappingData()
	{
		if(getIntent().hasExtra("FlightDetail"))
		{
			// The name field configuration is passed on to the select and edit screens; only the
			// flight branch reads it from the Intent.
			nameConfigFields=(ArrayList<NameConfigField>)getIntent().getSerializableExtra("nameConfigFields");
			request = ApplicationPreferences.getFlightRequest(activity);
			flightDetailEntity = (FlightDetailEntity)getIntent().getSerializableExtra("FlightDetail");
			// Prices are shown as the pound string followed by the trimmed price text, with no
			// number parsing.
			tvTotalPrice.setText(getResources().getString(R.string.pound)+""+flightDetailEntity.getTotalPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+flightDetailEntity.getTotalPrice().trim());
			paymentFor = "Flight";
		}
		else if(getIntent().hasExtra("ExcursionDetail"))
		{
			alAgeBands=new ArrayList<AgeBandEntity>();
			alAgeBands = (ArrayList<AgeBandEntity>) getIntent().getSerializableExtra("ageBands");	
			excursionShoppingBasket = new ExcursionShoppingBasketEntity();
			excursionShoppingBasket = (ExcursionShoppingBasketEntity)getIntent().getSerializableExtra("ExcursionDetail");
			tvTotalPrice.setText(getResources().getString(R.string.pound)+""+excursionShoppingBasket.getTotalPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+excursionShoppingBasket.getTotalPrice().trim());
			paymentFor = "Excursion";
		}
		else if(getIntent().hasExtra("HotelDetail"))
		{
			hotelRequest = ApplicationPreferences.getHotelRequest(activity);
			hotelDetailEntity = (HotelDetailEntity)getIntent().getSerializableExtra("HotelDetail");
			selectedRoomNumber = getIntent().getIntExtra("RoomNumber", 0);
			// The hotel price comes from the selected room; for example, RoomNumber 1 shows the
			// price of the second room in the list.
			tvTotalPrice.setText(getResources().getString(R.string.pound)+
					""+((RoomDetail)hotelDetailEntity.getRooms().get(selectedRoomNumber)).getPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+
					((RoomDetail)hotelDetailEntity.getRooms().get(selectedRoomNumber)).getPrice().trim());
			paymentFor = "Hotel";
		}
		else if(getIntent().hasExtra("carDetail"))
		{
			carDetailEntity = (CarDetailEntity)getIntent().getSerializableExtra("carDetail");
			tvTotalPrice.setText(getResources().getString(R.string.pound)+""+carDetailEntity.getCarEntity().getPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+carDetailEntity.getCarEntity().getPrice().trim());
			paymentFor = "Car";
		}
		else if(getIntent().hasExtra("parkingEntity"))
		{
			parkingEntity = (ParkingEntity)getIntent().getSerializableExtra("parkingEntity");
			tvTotalPrice.setText(getResources().getString(R.string.pound)+""+parkingEntity.getPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+parkingEntity.getPrice().trim());
			paymentFor = "Parking";
		}
		else if(getIntent().hasExtra("transferBookingDetailsEntity"))
		{
			transferRequest = ApplicationPreferences.getTransferRequest(activity);
			transferBookingDetailsEntity = (TransferBookingDetailsEntity)getIntent().getSerializableExtra("transferBookingDetailsEntity");
			tvTotalPrice.setText(getResources().getString(R.string.pound)+""+transferBookingDetailsEntity.getTotalPrice().trim());
			tvAmount.setText(getResources().getString(R.string.pound)+""+transferBookingDetailsEntity.getTotalPrice().trim());
			paymentFor = "Transfer";
		}
	}
	/**
	 * Builds the traveller rows for the current product, attaches a new PassengerAdapter and then
	 * sets the swipe offsets. For flight, hotel, car, parking and transfer, rows are built only
	 * while the list is still empty, so calling this again adds no duplicates.
	 */
	@SuppressLint("NewApi")
	public void setPassangerList()
	{
		if(paymentFor.equals("Flight"))
		{
			// Counts come from the saved flight request as strings; a null count means zero. For 2
			// adults, 1 child and 0 infants, the rows are Adult 1 Details, Adult 2 Details and
			// Child 1 Details, in that order.
			adults = request.getAdults()!=null?Integer.parseInt(request.getAdults()):0;
			child = request.getChildrens()!=null?Integer.parseInt(request.getChildrens()):0;
			infant = request.getInfants()!=null?Integer.parseInt(request.getInfants()):0;
			if(alSwipeListTypeClasses.size()<1)
			{
				for (int i = 0; i < adults; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Adult");
					swipeListTypeClass.setPassengerText("Adult "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				for (int i = 0; i < child; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Child");
					swipeListTypeClass.setPassengerText("Child "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				for (int i = 0; i < infant; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Infant");
					swipeListTypeClass.setPassengerText("Infant "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				passengerAdapter = new PassengerAdapter();
				lvPassengers.setAdapter(passengerAdapter);
			}
		}
		else if(paymentFor.equals("Excursion"))
		{
			// Excursion rows come from the basket's age-band choices, with count rows per band,
			// each typed by the band description. Bands Adult with count 2 and Child with count 1
			// give Adult 1 Details, Adult 2 Details and Child 1 Details. With no choice details or
			// no bands, no adapter is set and the list stays empty.
			excursionChoiceDetails=new ExcusrionChoiceDetailEntity();
			excursionChoiceDetails=excursionShoppingBasket.getExcusrionChoiceDetailEntity();
			if(excursionChoiceDetails!=null)
			{
				alAgeBand=new ArrayList<AgeBandChoiceEntity>();
				alAgeBand=excursionChoiceDetails.getAgeBandChoiceEntities();
				if(alAgeBand!=null && alAgeBand.size()>0)
				{
					for (int i = 0; i < alAgeBand.size(); i++)
					{
						ageBandEntity=new AgeBandChoiceEntity();
						ageBandEntity=alAgeBand.get(i);

						for (int j = 0; j < Integer.parseInt(ageBandEntity.getCount()); j++) {
							SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
							swipeListTypeClass.setPassengerType(ageBandEntity.getDescription());
							swipeListTypeClass.setPassengerText(ageBandEntity.getDescription()+" "+(j+1)+" Details");
							alSwipeListTypeClasses.add(swipeListTypeClass);
						}
					}
					passengerAdapter = new PassengerAdapter();
					lvPassengers.setAdapter(passengerAdapter);
				}

			}
		}
		else if(paymentFor.equals("Hotel"))
		{
			// The hotel person count is split on '~' into one segment per room, and adult and
			// child counts are summed over all segments.
			String strPerson[] = hotelRequest.getPersonCount().split("~");
			adults = 0; child = 0;
			// Subtracting 48, the character code of '0', turns a digit character into its value,
			// so each count is a single digit. Two segments that each have '2' at index 0 and '1'
			// at index 2 give 4 adults and 2 children. A segment shorter than three characters
			// throws.
			for (int i = 0; i < strPerson.length; i++) {
				String person = strPerson[i];
				Log.d("person", "::" + person);
				// first character is the adult count, third the child count
				adults = adults + (person.charAt(0) - 48);
				child = child + (person.charAt(2) - 48);
			}
			if(alSwipeListTypeClasses.size()<1)
			{
				for (int i = 0; i < adults; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Adult");
					swipeListTypeClass.setPassengerText("Adult "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				for (int i = 0; i < child; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Child");
					swipeListTypeClass.setPassengerText("Child "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				passengerAdapter = new PassengerAdapter();
				lvPassengers.setAdapter(passengerAdapter);
			}
		}
		else if(paymentFor.equals("Car") || paymentFor.equals("Parking"))
		{
			// Car and parking bookings get a single driver row.
			if(alSwipeListTypeClasses.size()<1)
			{
				SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
				swipeListTypeClass.setPassengerType("Driver");
				swipeListTypeClass.setPassengerText("Driver Details");
				alSwipeListTypeClasses.add(swipeListTypeClass);
				passengerAdapter = new PassengerAdapter();
				lvPassengers.setAdapter(passengerAdapter);
			}
		}
		if(paymentFor.equals("Transfer"))
		{
			// Transfer counts come from the saved transfer request, with the same rule as flights
			// that a null count means zero.
			adults = transferRequest.getAdults()!=null?Integer.parseInt(transferRequest.getAdults()):0;
			child = transferRequest.getChildren()!=null?Integer.parseInt(transferRequest.getChildren()):0;
			infant = transferRequest.getInfants()!=null?Integer.parseInt(transferRequest.getInfants()):0;

			if(alSwipeListTypeClasses.size()<1)
			{
				for (int i = 0; i < adults; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Adult");
					swipeListTypeClass.setPassengerText("Adult "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				for (int i = 0; i < child; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Child");
					swipeListTypeClass.setPassengerText("Child "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				for (int i = 0; i < infant; i++) {
					SwipeListTypeClass swipeListTypeClass = new SwipeListTypeClass();
					swipeListTypeClass.setPassengerType("Infant");
					swipeListTypeClass.setPassengerText("Infant "+(i+1)+" Details");
					alSwipeListTypeClasses.add(swipeListTypeClass);
				}
				passengerAdapter = new PassengerAdapter();
				lvPassengers.setAdapter(passengerAdapter);
			}
		}
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		mDisplay.getWidth();
		lvPassengers.setSwipeMode(3);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("Width", "::" + metrics.widthPixels+"::"+btnDeleteWidth);
		Log.d("convertDptoPixel", "::" + convertDpToPixel(250));
		Log.d("convertDptoPixel", "::" + (float) (metrics.widthPixels - btnDeleteWidth));
		// With a 1080-pixel-wide screen and a 200-pixel delete button, the left offset is 880, so
		// an opened row leaves a 200-pixel strip where the delete button shows.
		lvPassengers.setOffsetLeft(metrics.widthPixels - btnDeleteWidth);
		lvPassengers.setOffsetRight(metrics.widthPixels);
	}

	/**
	 * Proceed saves the names when flag shows that every row is filled. Otherwise it scans the
	 * rows in order and, at the first row whose passenger is null, shows a prompt naming that row
	 * and scrolls the list to it.
	 */
	@Override
	public void onClick(View v)
	{
		if(v == btnProceed)
		{
			if(flag)
			{
				new SaveNames().execute();
			}
			else
			{
				for (int i=0;i< alSwipeListTypeClasses.size();i++)
				{
					// Flight and transfer check only Adult, Child and Infant rows, hotel only
					// Adult and Child rows, car and parking only the Driver row, and excursion
					// every row whatever its band. If flag is false and the scan finds no empty
					// row, the tap does nothing.
					if(paymentFor.equals("Flight"))
					{
						if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Adult"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}	
						}
						else if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Child"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".",activity);
								lvPassengers.setSelection(i);
								break;
							}	
						}
						else if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Infant"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".",activity);
								lvPassengers.setSelection(i);
								break;
							}	
						}
					}

					else if(paymentFor.equals("Excursion"))					
					{
						if(alSwipeListTypeClasses.get(i).getPassenger()==null)
						{
							UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".",activity);
							lvPassengers.setSelection(i);
							break;
						}	
					}
					else if(paymentFor.equals("Hotel"))
					{
						if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Adult"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
						else if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Child"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
					}
					else if(paymentFor.equals("Car") || paymentFor.equals("Parking"))
					{
						if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Driver"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
					}
					else if(paymentFor.equals("Transfer"))
					{
						if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Adult"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
						else if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Child"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
						else if(alSwipeListTypeClasses.get(i).getPassengerType().equals("Infant"))
						{
							if(alSwipeListTypeClasses.get(i).getPassenger()==null)
							{
								UDF.getdialog("Please Provide "+alSwipeListTypeClasses.get(i).getPassengerText().toString()+".", activity);
								lvPassengers.setSelection(i);
								break;
							}
						}
					}
				}			
			}
		}
	}
	/**
	 * Handles results from the select and edit screens. Only request PICK_DETAIL with result code
	 * 1, after a row was tapped, stores the returned Passenger. Any other result reaches the
	 * default case and changes nothing.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case PICK_DETAIL:
			if (resultCode == 1)
			{
				if(clickedPosition !=-1)
				{
					String type = alSwipeListTypeClasses.get(clickedPosition).getPassengerType().toString().trim();
					// The returned Passenger replaces whatever the row held, so first entry and
					// editing take the same path.
					Passenger  passengerinfo = (Passenger) data.getSerializableExtra("passenger");
					alSwipeListTypeClasses.get(clickedPosition).setPassenger(passengerinfo);
					Log.i("clickedPosition", "::"+clickedPosition);
					if(type.equals("Adult")){adultStatus = "Adult";}
					else if(type.equals("Child")){childStatus = "Child";}
					else if(type.equals("Infant")){infantStatus = "Infant";}
					lvPassengers.closeOpenedItems();
					// Setting the adapter again rebuilds every row view, and the list then scrolls
					// back to the row just filled.
					lvPassengers.setAdapter(passengerAdapter);
					passengerAdapter.notifyDataSetChanged();
					lvPassengers.setSelection(clickedPosition);
					// countVariable counts the filled rows seen so far, so it can equal the list
					// size only at the last index and only when every row is filled. With three
					// filled rows, i = 2 brings the count to 3, the Proceed button turns orange
					// and flag becomes true. If any row is empty, the gray branch runs on every
					// pass and flag ends false. An empty list skips the loop and leaves flag
					// unchanged.
					int countVariable = 0;
					for (int i = 0; i < alSwipeListTypeClasses.size(); i++) {
						if(alSwipeListTypeClasses.get(i).getPassenger() != null)
							countVariable ++;

						if(countVariable == alSwipeListTypeClasses.size())
						{
							btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_orange_proceed_to_payment));
							adultStatus = null;
							childStatus = null;
							infantStatus = null;
							flag=true;
							break;
						}
						else
						{
							btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_gray_proceed_to_payment));
							flag=false;
						}
					}
				}

				break;
			}
		default:
			break;
		}
	}
	/**
	 * Converts density-independent pixels to pixels by scaling with densityDpi over the 160 dpi
	 * baseline, truncating toward zero. For example, 250 dp is 500 px at 320 dpi and 375 px at 240
	 * dpi.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Adapter over alSwipeListTypeClasses with no data of its own, so after the list changes,
	 * calling notifyDataSetChanged or setting the adapter again is enough to refresh it.
	 */
	public class PassengerAdapter extends BaseAdapter{
		TextView tvSpecial;
		ImageView ivArrow;
		@Override
		public int getCount() {
			return alSwipeListTypeClasses.size();
		}
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			return getCount();
		}
		@Override
		public Object getItem(int position) {
			return alSwipeListTypeClasses.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Binds one row. The activity fields itemName, imgPassenger, btnDelete and
			// llSpecialAssistance are reassigned to this row's views on every call, so after
			// drawing they refer to the last row bound.
			final SwipeListTypeClass sltc = alSwipeListTypeClasses.get(position);
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View  vi = convertView;
			if(vi==null)
				vi = layoutInflater.inflate(R.layout.passenger_row, null);
			itemName = (TextView)vi.findViewById(R.id.tvAdultChildInfant);
			imgPassenger = (ImageView)vi.findViewById(R.id.imgPassenger);
			btnDelete = (Button)vi.findViewById(R.id.btnDelete);
			llSpecialAssistance = (LinearLayout)vi.findViewById(R.id.llSpecialAssistance);
			tvSpecial = (TextView)vi.findViewById(R.id.tvSpecialAssistance);
			ivArrow = (ImageView)vi.findViewById(R.id.imageView1);
			// A filled row shows title, first name and last name separated by spaces; an empty row
			// shows its placeholder text, such as Adult 1 Details.
			itemName.setText(alSwipeListTypeClasses.get(position).getPassenger()!=null?
					alSwipeListTypeClasses.get(position).getPassenger().getTitle()+" "+
							alSwipeListTypeClasses.get(position).getPassenger().getFirstname()+" "+
							alSwipeListTypeClasses.get(position).getPassenger().getLastname():
								alSwipeListTypeClasses.get(position).getPassengerText().toString().trim());
			// For each product, a filled row gets a green check and a black name, and the icon is
			// then chosen by the row's type; only flights show the special-assistance line.
			if(paymentFor.equals("Flight"))
			{
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					llSpecialAssistance.setVisibility(View.VISIBLE);
					tvSpecial.setVisibility(View.VISIBLE);
					ivArrow.setBackgroundResource(R.drawable.green_check);
					itemName.setTextColor(getResources().getColor(R.color.black));
					// The flight's special-assistance value is shown after a colon.
					tvSpecial.setText(" : "+alSwipeListTypeClasses.get(position).getPassenger().getSpecialassistance().toString().trim());
				}
				
				
				if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Adult")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Child")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_child));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Infant")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_infant));
				}
			}
			else if(paymentFor.equals("Excursion"))
			{
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					llSpecialAssistance.setVisibility(View.GONE);
					tvSpecial.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.green_check);
					itemName.setTextColor(getResources().getColor(R.color.black));
					tvSpecial.setVisibility(View.GONE);
				}
			  
			// Excursion types are band descriptions, so Adult, Youth and Senior share the adult
			// icon. Any other description leaves whatever icon the layout or the recycled view
			// already had.
			if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Adult") || alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Youth") || alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Senior"))
				{
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Child")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_child));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Infant")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_infant));
				}
			}
			else if(paymentFor.equals("Hotel"))
			{
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					llSpecialAssistance.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.green_check);
					itemName.setTextColor(getResources().getColor(R.color.black));
					tvSpecial.setVisibility(View.GONE);
				}
				if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Adult")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Child")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_child));
				}
			}
			else if(paymentFor.equals("Car") || paymentFor.equals("Parking"))
			{
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					llSpecialAssistance.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.green_check);
					itemName.setTextColor(getResources().getColor(R.color.black));
					tvSpecial.setVisibility(View.GONE);
				}
				if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Driver")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
				}
			}
			else if(paymentFor.equals("Transfer"))
			{
				if(alSwipeListTypeClasses.get(position).getPassenger()!=null)
				{
					llSpecialAssistance.setVisibility(View.GONE);
					tvSpecial.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.green_check);
					itemName.setTextColor(getResources().getColor(R.color.black));
					tvSpecial.setText(" : "+alSwipeListTypeClasses.get(position).getPassenger().getSpecialassistance().toString().trim());
				}
				if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Adult")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_adult));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Child")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_child));
				}
				else if(alSwipeListTypeClasses.get(position).getPassengerType().equalsIgnoreCase("Infant")){
					imgPassenger.setImageDrawable(getResources().getDrawable(R.drawable.image_icon_infant));
				}
			}
			// The delete button shows only on filled rows, matching the swipe listener, which
			// closes empty rows.
			if(alSwipeListTypeClasses.get(position).getPassenger()==null)
			{
				btnDelete.setVisibility(View.INVISIBLE);
			}
			else
			{
				btnDelete.setVisibility(View.VISIBLE);
			}
			// Delete asks for confirmation in a custom dialog with no title bar on a transparent
			// background.
			btnDelete.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					final Dialog dialog = new Dialog(activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View  vi = null;
					if(vi==null)
						vi = layoutInflater.inflate(R.layout.full_custom_dialog, null);
					TextView tvPositive=(TextView)vi.findViewById(R.id.tvPositive);
					TextView tvNegative=(TextView)vi.findViewById(R.id.tvNegative);
					TextView title=(TextView)vi.findViewById(R.id.title);
					TextView message=(TextView)vi.findViewById(R.id.message);
					title.setText(R.string.app_name);
					message.setText("Want to Proceed?");

					tvPositive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
							// Confirming clears this row's passenger, closes its swipe and reruns
							// the completion check. The cleared row keeps the filled count below
							// the list size, so the button goes gray, and flag is set false after
							// the loop in any case.
							alSwipeListTypeClasses.get(position).getPassengerType().toString().trim();
							alSwipeListTypeClasses.get(position).setPassenger(null);
							lvPassengers.closeAnimate(position);
							int countVariable = 0;
							for (int i = 0; i < alSwipeListTypeClasses.size(); i++) {
								if(alSwipeListTypeClasses.get(i).getPassenger() != null)
									countVariable ++;
								if(countVariable == alSwipeListTypeClasses.size())
								{
									btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_orange_proceed_to_payment));
									adultStatus = null;
									if(paymentFor.equals("Flight"))
									{
										childStatus = null;
										infantStatus = null;
									}
									else if(paymentFor.equals("Hotel"))
									{
										childStatus = null;  
									}
									flag=true;
									break;
								}
								else
								{
									btnProceed.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_gray_proceed_to_payment));
									flag=false;
								}

							}
							flag = false;
							lvPassengers.closeOpenedItems();
							// The adapter is set again so the cleared row redraws with its
							// placeholder and a hidden delete button before the dialog closes.
							lvPassengers.setAdapter(passengerAdapter);
							passengerAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});

					tvNegative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)

						{	               	 
							// Cancelling only closes the dialog; the passenger stays in the row.
							dialog.dismiss();
						}
					});
					dialog.setContentView(vi);
					dialog.show();
				}
			});
			return vi;
		}
	}	
	/**
	 * Saves all traveller names in the background. onPreExecute shows a progress dialog on the
	 * main thread. doInBackground posts the request and parses the reply into namesResponseEntity.
	 * onPostExecute reads that field to decide whether to go on to payment.
	 */
	class SaveNames extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog, getString(R.string.please_wait), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The form body carries the site code and a message that UDF.createSaveNamesRequest
			// builds from every row and the product key.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			nameValuePairs.add(new BasicNameValuePair("message", UDF.createSaveNamesRequest(alSwipeListTypeClasses, paymentFor)));
			InputStream inputStream = null;

			try {
				// Transfer and excursion names go to insuranceRegionUrl; every other product goes
				// to flightSearchUrl.
				if(paymentFor.equals("Transfer") || paymentFor.equals("Excursion"))
					inputStream = UDF.getResponseStream(nameValuePairs, URLS.insuranceRegionUrl, activity);
				else
					inputStream = UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
			} catch (Exception e) {
				Log.i("Error", "::"+e);
				// doInBackground runs off the main thread, so the timeout toast is posted with
				// runOnUiThread. The response entity is then set to null so onPostExecute skips
				// navigation.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, getResources().getString(R.string.err_server_timeout), Toast.LENGTH_SHORT).show();
					}
				});
				namesResponseEntity = null;
			}
			// If no stream comes back and no exception is thrown, namesResponseEntity keeps its
			// earlier value.
			if(inputStream != null)
				namesResponseEntity = XMLSaveNames.parseSaveNameResponse(inputStream, activity);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whatever the outcome.
			if(pd != null)
				pd.dismiss();
			if(namesResponseEntity != null){
				// onPostExecute already runs on the main thread, where runOnUiThread runs the
				// block straight away.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Only a status of OK, in any letter case, leads on. The rows and the
							// product entity go to PaymentDetail under product-specific keys, and
							// hotel bookings also pass the room index.
							if(namesResponseEntity.getStatus() != null && namesResponseEntity.getStatus().equalsIgnoreCase("OK"))
							{
								if(paymentFor.equals("Flight"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("flightDetailEntity", flightDetailEntity);
									startActivity(paymentDetail);
								}
								else if(paymentFor.equals("Excursion"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("ExcursionDetails", excursionShoppingBasket);
									startActivity(paymentDetail);
								}
								else if(paymentFor.equals("Hotel"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("hotelDetailEntity", hotelDetailEntity);
									paymentDetail.putExtra("selectedRoomNumber", selectedRoomNumber);
									startActivity(paymentDetail);
								}
								else if(paymentFor.equals("Car"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("carDetailEntity", carDetailEntity);
									startActivity(paymentDetail);
								}
								else if(paymentFor.equals("Parking"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("parkingEntity", parkingEntity);
									startActivity(paymentDetail);
								}
								else if(paymentFor.equals("Transfer"))
								{
									Intent paymentDetail = new Intent(activity, PaymentDetail.class);
									paymentDetail.putExtra("alSwipeListTypeClasses", alSwipeListTypeClasses);
									paymentDetail.putExtra("transferBookingDetailsEntity", transferBookingDetailsEntity);
									startActivity(paymentDetail);
								}
							}
							else
							{
								// Any other status, including a missing one, shows an error whose
								// wording says traveller for transfer and excursion and passenger
								// otherwise.
								if(paymentFor.equals("Transfer") || paymentFor.equals("Excursion"))
									UDF.getdialog("Wrong Traveller Detail", activity);
								else
									UDF.getdialog("Wrong Passenger Detail", activity);
							}
						} catch (Exception e) {
							// An exception while building or starting the next screen shows the
							// same error wording.
							e.printStackTrace();
							if(paymentFor.equals("Transfer") || paymentFor.equals("Excursion"))
								UDF.getdialog("Wrong Traveller Detail", activity);
							else
								UDF.getdialog("Wrong Passenger Detail", activity);
						}
					}
				});	
			}
		}
	}	
}
