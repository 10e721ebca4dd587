/*
 * Builds the hotel overview screen: it reads the search request, hotel summary and hotel detail
 * from the HotelDetail host activity, then fills the header and adds one row per room. The header
 * shows the main image, gallery count, first-room price, rooms and nights, star rating and review
 * rating. Each room row can open cancellation rules through GetRules, or a slide-in info panel
 * whose smoking and bed choices are written back into the shared hotelDetailEntity. Price taps run
 * CheckBookingRequest, and a successful hold opens PassengerDetail with that entity and
 * selectedRoomNumber. onCreateView must map widgets before data, because mappingData writes into
 * the widget fields.
 */
package com.cylelor.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylelor.entities.BedOption;
import com.cylelor.entities.CheckBookingEntity;
import com.cylelor.entities.HotelDetailEntity;
import com.cylelor.entities.HotelEntity;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.RoomDetail;
import com.cylelor.entities.SmokingOption;
import com.cylelor.parsers.XMLHotelRuleParser;
import com.cylelor.passenger.PassengerDetail;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.ImageLoader;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Header widgets share the single onClick below, while each room row gets its own anonymous
 * listeners that capture that row's RoomDetail and index.
 */
public class OverviewFragment extends Fragment implements OnClickListener {

	/**
	 * Cached in onCreateView and used as the Context for loaders, inflaters, dialogs and string
	 * lookups, including inside the AsyncTasks.
	 */
	Activity activity;

	/**
	 * Taken from the HotelDetail host in mappingData; hotelDetailEntity is later changed by the
	 * option listeners and sent whole to PassengerDetail.
	 */
	HotelRequest request;

	HotelEntity hotelEntity;
	HotelDetailEntity hotelDetailEntity;
	CheckBookingEntity checkBookingEntity;

	ScrollView svRoomDesc;
	/**
	 * llRoomInfo is the slide-in room panel, and llRooms receives one inflated row per room.
	 */
	LinearLayout llRooms, llPriceBar, llRoomInfo;
	/**
	 * Both groups are emptied and refilled each time a room's info button is pressed, so they only
	 * ever hold the options of the last room opened.
	 */
	RadioGroup llSmoking, llBed;

	ImageView ivHotelImage;
	TextView tvGallery, tvTotalPrice, tvRoomNight, tvStarHotel, tvReview,
			tvRoomTypeTitle, tvRoomInfoDecs;

	RatingBar rbStarRating, rbTARating;
	Button btnRoomDone, btnBookNow, btnSmoking, btnBed;
	/**
	 * Progress dialog of CheckBookingRequest; each run replaces it in onPreExecute and dismisses
	 * it in onPostExecute.
	 */
	ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.overview_fragment, container, false);
		activity = getActivity();
		// Must run before mappingData, which sets text and listeners on the views found here.
		mappingWidgets(v);
		mappingData();
		return v;
	}

	public void mappingWidgets(View v) {
		svRoomDesc = (ScrollView) v.findViewById(R.id.svRoomDesc);
		llRooms = (LinearLayout) v.findViewById(R.id.llRooms);

		ivHotelImage = (ImageView) v.findViewById(R.id.ivHotelImage);

		tvGallery = (TextView) v.findViewById(R.id.tvGallery);
		tvTotalPrice = (TextView) v.findViewById(R.id.tvTotalPrice);
		tvRoomNight = (TextView) v.findViewById(R.id.tvRoomNight);
		tvStarHotel = (TextView) v.findViewById(R.id.tvStarHotel);
		tvReview = (TextView) v.findViewById(R.id.tvReview);
		tvRoomTypeTitle = (TextView) v.findViewById(R.id.tvRoomType);
		tvRoomInfoDecs = (TextView) v.findViewById(R.id.tvRoomInfoDecs);

		rbStarRating = (RatingBar) v.findViewById(R.id.rbStarRating);
		rbTARating = (RatingBar) v.findViewById(R.id.rbTARating);

		btnRoomDone = (Button) v.findViewById(R.id.btnRoomDone);
		btnBookNow = (Button) v.findViewById(R.id.btnBookNow);
		btnSmoking = (Button) v.findViewById(R.id.btnSmoking);
		btnBed = (Button) v.findViewById(R.id.btnBed);
		llPriceBar = (LinearLayout) v.findViewById(R.id.llPriceBar);
		llRoomInfo = (LinearLayout) v.findViewById(R.id.llRoomInfo);
		llSmoking = (RadioGroup) v.findViewById(R.id.llSmoking);
		llBed = (RadioGroup) v.findViewById(R.id.llBed);

		// These registrations send the taps to this fragment's onClick, which tells the widgets
		// apart by reference.
		tvGallery.setOnClickListener(this);
		ivHotelImage.setOnClickListener(this);
		ivHotelImage.setOnClickListener(this);
		btnRoomDone.setOnClickListener(this);
		btnBookNow.setOnClickListener(this);
		llPriceBar.setOnClickListener(this);

		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.scroll_down);
		llPriceBar.setAnimation(animation);
	}

	/**
	 * Casts the host to HotelDetail, so the fragment only works inside that activity; it also
	 * reads rooms.get(0), so the rooms list needs at least one entry.
	 */
	public void mappingData() {
		request = ((HotelDetail) getActivity()).request;
		hotelEntity = ((HotelDetail) getActivity()).hotelEntity;
		hotelDetailEntity = ((HotelDetail) getActivity()).detailEntity;

		ImageLoader loader = new ImageLoader(activity, R.drawable.no_image);

		if (hotelEntity.getImage() != null
				&& hotelEntity.getImage().length() > 0) {
			// Swaps the image suffix, e.g. "123t.jpg" becomes "123b.jpg"; replace changes every
			// "t.jpg" in the trimmed string.
			String imgUrl = hotelEntity.getImage().trim().replace("t.jpg", "b.jpg");
			loader.DisplayImage(imgUrl, ivHotelImage);
		}

		if (hotelDetailEntity.getImageUrls() != null
				&& hotelDetailEntity.getImageUrls().size() > 0) {
			tvGallery.setText("" + hotelDetailEntity.getImageUrls().size());
		} else {
			tvGallery.setText("" + "0");
		}

		// The header price is always the first room's price, matching the room that Book Now
		// holds.
		tvTotalPrice
				.setText(""
						+ getResources().getString(R.string.pound)
						+ hotelDetailEntity.getRooms().get(0).getPrice());

		// The "rooms" count comes from preferences named after the package, defaulting to "1" when
		// never stored.
		SharedPreferences pref = activity.getSharedPreferences(
					activity.getPackageName(), Context.MODE_PRIVATE);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// validates both dates before the nights are counted
			simpleDateFormat.parse(((HotelDetail) getActivity()).request.getArrival());
			simpleDateFormat.parse(((HotelDetail) getActivity()).request.getDepart());
			
			String totalDay = UDF.calcDayBetweenTwoDate(((HotelDetail) getActivity()).request.getArrival(),((HotelDetail) getActivity()).request.getDepart());
			
			String rooms = pref.getString("rooms", "1");
			
			// Pluralises each part on its own, e.g. rooms "2" and totalDay "1" give "2 rooms 1
			// night".
			tvRoomNight.setText(""+ rooms 
					+ (Integer.parseInt(rooms) <= 1 ? " room " : " rooms ") + totalDay 
					+ (Integer.parseInt(totalDay) <= 1 ? " night" : " nights"));
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// Only a whole-number rating is shown; "0" shows "No Stars Available".
		if(hotelDetailEntity.getRating()!=null && hotelDetailEntity.getRating().matches("\\d+")){
			rbStarRating.setRating(Integer.parseInt(hotelDetailEntity.getRating()));
			if(Integer.parseInt(hotelDetailEntity.getRating())!=0)
				tvStarHotel.setText(""+Integer.parseInt(hotelDetailEntity.getRating()) + " Star Hotel");	
			else
				tvStarHotel.setText("No Stars Available ");	
		}
		else{
			rbStarRating.setRating(0);			
			tvStarHotel.setText("No Stars Available ");
		}
		
		// Expects "score/count": "4.5/120" gives rating 4.5 and "Based on 120 reviews", while
		// "4.5" alone gives 4.5 and "No Review Available".
		if (hotelDetailEntity.getTripAdvisor() != null && hotelDetailEntity.getTripAdvisor().length() > 0){
			// split drops trailing empty strings, so a value of "/" yields an empty array and
			// lands in the else branch.
			if (hotelDetailEntity.getTripAdvisor().split("/").length > 0) {
				rbTARating.setRating(Float.parseFloat(hotelDetailEntity.getTripAdvisor().split("/")[0]));

				if (hotelDetailEntity.getTripAdvisor().split("/").length > 1)
					tvReview.setText("Based on " + hotelDetailEntity.getTripAdvisor().split("/")[1] + " reviews");
				else
					tvReview.setText("No Review Available");
			} else {
				tvReview.setText("No Review Available");
				rbTARating.setRating(0);
			}
		}
		else{
			rbTARating.setRating(0);
			tvReview.setText("No Review Available");
		}
		
		// roomNumber is copied into a final local so the listeners below can index back into
		// hotelDetailEntity.getRooms().
		for (int i = 0; i < hotelDetailEntity.getRooms().size(); i++) {
			final RoomDetail roomDetail = hotelDetailEntity.getRooms().get(i);
			final int roomNumber = i;

			LayoutInflater inflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; llRooms.addView at the end of the loop attaches it.
			View v = inflator.inflate(R.layout.hotel_detail_room, null);

			ImageView ivRoomImage = (ImageView) v.findViewById(R.id.ivRoomImage);

			TextView tvRefundable = (TextView) v.findViewById(R.id.tvRefundable);
			TextView tvRoomType = (TextView) v.findViewById(R.id.tvRoomType);
			TextView tvBedType = (TextView) v.findViewById(R.id.tvBedType);
			TextView tvCancellationRule = (TextView) v.findViewById(R.id.tvCancellationRule);
			TextView tvRoomPrice = (TextView) v.findViewById(R.id.tvRoomPrice);
			Button btnRoomInfo = (Button) v.findViewById(R.id.btnRoomInfo);
			final Button btnRoomPrice = (Button) v.findViewById(R.id.btnRoomPrice);

			ImageLoader loaderRoom = new ImageLoader(activity, R.drawable.no_image);
			
			// The bed-type line uses only the text of the first strong tag in the description;
			// with no such tag it is blank.
			if (roomDetail.getRoomTypeDescription() != null && roomDetail.getRoomTypeDescription().length() > 0) {
				Log.i("RoomDescription0","::" + roomDetail.getRoomTypeDescription());
				
				// For "<strong>Double or Twin</strong> Sea view" this yields "Double or Twin".
				String desc = getDataFromTag(roomDetail.getRoomTypeDescription());
				
				Log.i("RoomDescription","::" + desc);

				if (desc != null && desc.length() > 0) {
					// This adds a space after every standalone "or". An "or" inside a word is
					// left as it is, so "Door" stays "Door".
					tvBedType.setText(Html.fromHtml(desc).toString().contains("or") ? Html.fromHtml(desc).toString().replaceAll("\\bor\\b", "or ") : Html.fromHtml(desc).toString());
				} else {
					tvBedType.setText("");
				}
			} else
				tvBedType.setText("");
			
			if (roomDetail.getRoomTypeImage() != null && roomDetail.getRoomTypeImage().length() > 0)
				loaderRoom.DisplayImage(roomDetail.getRoomTypeImage(), ivRoomImage);

			// "N" in any case means refundable and any other value non-refundable; a null leaves
			// the layout text.
			if (roomDetail.getNonRefundable() != null)
				tvRefundable
						.setText(roomDetail.getNonRefundable().equalsIgnoreCase("N") ? getResources().getString(R.string.refundable)
								: getResources().getString(R.string.non_refundable));

			tvRoomType.setText(roomDetail.getRoom());
			
			tvRoomPrice.setText(getResources().getString(R.string.pound) + roomDetail.getPrice());

			// Each tap starts a fresh GetRules task for this row's room.
			tvCancellationRule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new GetRules(roomDetail).execute();

				}
			});

			// Opens the info panel for this room: it scrolls to the top, fills title and
			// description, then rebuilds both option groups.
			btnRoomInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					svRoomDesc.fullScroll(ScrollView.FOCUS_UP);
					svRoomDesc.pageScroll(ScrollView.FOCUS_UP);

					tvRoomTypeTitle.setText(roomDetail.getRoom());
														
					if (roomDetail.getRoomTypeDescription() != null && roomDetail.getRoomTypeDescription().length() > 0){
						 // Shows only the text after the first closing strong tag, e.g.
						 // "<strong>Double</strong> Sea view" shows "Sea view"; without that tag
						 // the whole description is used.
						 if(roomDetail.getRoomTypeDescription().split("</strong>").length > 1) {
							 tvRoomInfoDecs.setText(Html.fromHtml(roomDetail.getRoomTypeDescription().toString().split("</strong>")[1]).toString().trim());
							 Log.i("SPLIT", "1");
						} else {
							tvRoomInfoDecs.setText(Html.fromHtml(roomDetail.getRoomTypeDescription()).toString().trim());
						
							 Log.i("SPLIT", "1");
						}
					}

					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
					llRoomInfo.setVisibility(View.VISIBLE);
					llRoomInfo.startAnimation(animation);

					// Cleared first so options from a previously opened room are not appended to.
					llSmoking.removeAllViews();
					llBed.removeAllViews();

					if (roomDetail.getSmokingOptions().size() > 0) {
						btnSmoking.setVisibility(View.VISIBLE);
						for (int j = 0; j < roomDetail.getSmokingOptions().size(); j++) {
							final int optionNumber = j;
							final RadioButton rbBtn = new RadioButton(activity);
							LayoutParams pm = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							rbBtn.setLayoutParams(pm);
							// An empty StateListDrawable hides the radio circle; selection is
							// shown instead by the check drawable that the listener sets on the
							// right.
							rbBtn.setButtonDrawable(new StateListDrawable());
							rbBtn.setPadding(10, 0, 10, 0);
							
							String textValue = "";
							
							// "NS" in any case is shown as No Smoking; every other flag is shown
							// as Smoking.
							if(roomDetail.getSmokingOptions().get(j).getSmokingFlag().equalsIgnoreCase("NS"))
								textValue = "No Smoking";
							else
								textValue = "Smoking";
							
							rbBtn.setText("" + textValue);
							rbBtn.setTextColor(getResources().getColor(R.color.black));
							rbBtn.setTextSize(11);
							// The index doubles as the view id, which RadioGroup uses to keep one
							// button checked.
							rbBtn.setId(j);
							final SmokingOption option = roomDetail.getSmokingOptions().get(j);
							// Writes 1 or 0 into the option's status, so the choice survives
							// closing and reopening the panel and travels with the entity to
							// PassengerDetail.
							rbBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												rbBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.check, 0);
												hotelDetailEntity.getRooms().get(roomNumber).getSmokingOptions().get(optionNumber).setStatus(1);
											} else {
												rbBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.color.white, 0);
												hotelDetailEntity.getRooms().get(roomNumber).getSmokingOptions().get(optionNumber).setStatus(0);
											}

										}
									});

							// status 2 marks the default choice; select the first option once
							if (j == 0) {
								if (hotelDetailEntity.getRooms().get(roomNumber).getSmokingOptions().get(optionNumber).getStatus() == 2) {
									rbBtn.setChecked(true);
									hotelDetailEntity.getRooms().get(roomNumber).getSmokingOptions().get(optionNumber).setStatus(1);
								}
							}

							// Restores the stored state; e.g. statuses [2, 0] become [1, 0] on
							// first open, and on later opens the first button is rechecked from
							// its status of 1.
							rbBtn.setChecked(roomDetail.getSmokingOptions().get(j).getStatus() == 1 ? true : false);
							
							llSmoking.addView(rbBtn);

							// Adds a 1-pixel gray divider between options but not after the last
							// one.
							if (j != roomDetail.getSmokingOptions().size() - 1) {
								View view = new View(activity);
								view.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT, 1));
								view.setBackgroundColor(getResources().getColor(R.color.flight_detail_gray));
								llSmoking.addView(view);
							}
						}
					} else {
						btnSmoking.setVisibility(View.GONE);
					}

					// Bed options follow the same build, default and restore rules as the smoking
					// options above.
					if (roomDetail.getBedOptions().size() > 0) {
						btnBed.setVisibility(View.VISIBLE);
						for (int j = 0; j < roomDetail.getBedOptions().size(); j++) {
							final int optionNumber = j;
							final RadioButton rbBtn = new RadioButton(activity);
							LayoutParams pm = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							rbBtn.setLayoutParams(pm);
							rbBtn.setButtonDrawable(new StateListDrawable());
							rbBtn.setPadding(10, 0, 10, 0);
							// The bed type text is shown as supplied, with no mapping.
							rbBtn.setText("" + roomDetail.getBedOptions().get(j).getBedType());
							rbBtn.setTextColor(getResources().getColor(R.color.black));
							rbBtn.setTextSize(11);
							rbBtn.setId(j);
							final BedOption option = roomDetail.getBedOptions().get(j);
							rbBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												rbBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
												hotelDetailEntity.getRooms().get(roomNumber).getBedOptions().get(optionNumber).setStatus(1);
											} else {
												rbBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.color.white, 0);
												hotelDetailEntity.getRooms().get(roomNumber).getBedOptions().get(optionNumber).setStatus(0);
											}

										}
									});

							// As with smoking, only the first bed option can be promoted from
							// status 2 to selected.
							if (j == 0) {
								if (hotelDetailEntity.getRooms().get(roomNumber).getBedOptions().get(optionNumber).getStatus() == 2) {
									rbBtn.setChecked(true);
									hotelDetailEntity.getRooms().get(roomNumber).getBedOptions().get(optionNumber).setStatus(1);
								}
							}
							rbBtn.setChecked(roomDetail.getBedOptions().get(j).getStatus() == 1 ? true : false);
							llBed.addView(rbBtn);

							if (j != roomDetail.getBedOptions().size() - 1) {
								View view = new View(activity);
								view.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT, 1));
								view.setBackgroundColor(getResources().getColor(R.color.flight_detail_gray));
								llBed.addView(view);
							}
						}
					} else {
						btnBed.setVisibility(View.GONE);
					}
				}
			});
			
			// selectedRoomNumber is set before the task starts so onPostExecute passes this row's
			// index on.
			btnRoomPrice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (hotelDetailEntity != null && hotelDetailEntity.getRooms() != null) {
						selectedRoomNumber = roomNumber;								
						new CheckBookingRequest().execute(roomDetail);
					}
				}
			});
			
			// A tap anywhere on the row acts like the price button.
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btnRoomPrice.performClick();
				}
			});
			
			llRooms.addView(v);
		}
		
	}

	/**
	 * Handles header taps; the price bar and Book Now both lead to holding the first room.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnRoomDone) {
			// The panel stays visible while it slides out and is hidden only when the animation
			// ends.
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
			llRoomInfo.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llRoomInfo.setVisibility(View.GONE);
				}
			});

		} else if (v == tvGallery || v == (ivHotelImage)) {
			// The list is copied into a String array because the gallery reads it as the "URLS"
			// extra.
			if (hotelDetailEntity.getImageUrls() != null) {
				String[] urls = new String[hotelDetailEntity.getImageUrls()
						.size()];

				String[] allImage = hotelDetailEntity.getImageUrls().toArray(
						urls);

				startActivity(new Intent(activity,
						RoomImageGallery.class).putExtra("URLS", allImage));
			}
		}

		if (v == btnBookNow) {
			if (hotelDetailEntity != null && hotelDetailEntity.getRooms() != null) {
				// Book Now always holds room 0, the same room whose price the header shows.
				selectedRoomNumber = 0;
				new CheckBookingRequest().execute(hotelDetailEntity.getRooms().get(0));				
			}
		} else if (v == llPriceBar) {
			btnBookNow.performClick();
		}
	}

	/**
	 * Posts a hold check for one room and treats the room as available only when the reply
	 * contains "<HoldStatus>OK</HoldStatus>".
	 */
	class CheckBookingRequest extends AsyncTask<RoomDetail, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * results visible to the UI thread.
		 */
		InputStream inputStream = null;
		String content = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd = new ProgressDialog(activity);
			UDF.setProgressDialog(pd, R.layout.progress_dialog,
					getString(R.string.check_availability), activity);
		}

		@Override
		protected Void doInBackground(RoomDetail... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The XML body for the chosen room is built by UDF from the RoomDetail passed to
			// execute.
			nameValuePairs.add(new BasicNameValuePair("message",
					UDF.createCheckHotelsXmlRequest(params[0])));

			try {
				inputStream = UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
				content = UDF.convertToString(inputStream);

			} catch (Exception e) {
				Log.i("Error","::"+e);
				inputStream = null;
				content = null;
			}

			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A missing stream or a reply without the OK hold status both end in the same
			// hotel_not_available message.
			if (inputStream != null){
				 if(content!=null && content.contains("<HoldStatus>OK</HoldStatus>"))
					startActivity(new Intent(activity,PassengerDetail.class).putExtra("HotelDetail",hotelDetailEntity).putExtra("RoomNumber", selectedRoomNumber));
				else
					UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
			} else {
				UDF.getdialog(activity.getResources().getString(R.string.hotel_not_available), activity);
			}
			
			// Dismissed after either branch, once the result has been handled.
			pd.dismiss();
		}
	}
	
	/**
	 * Fetches and shows the cancellation rules of one room, looked up by its item reference.
	 */
	class GetRules extends AsyncTask<Void, Void, Void> {
		RoomDetail roomDetail;

		public GetRules(RoomDetail roomDetail) {
			this.roomDetail = roomDetail;
		}

		String RuleDetails;
		boolean requestFailed;
		/**
		 * Built when the task object is created, which happens in the row's click listener on the
		 * UI thread.
		 */
		ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			UDF.setProgressDialog(progressDialog, R.layout.progress_dialog,
					activity.getString(R.string.please_wait), activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("site", URLS.SITE));
			// The request message is assembled inline from URLS.SOURCE and the room's item
			// reference.
			nameValuePairs
					.add(new BasicNameValuePair(
							"message",
							"<Request>"
									+ "<HotelGetRules>"
									+ "<Source>"
									+ URLS.SOURCE
									+ "</Source>"
									+ "<Reference>" + roomDetail.getItemRef() + "</Reference>"
									+ "<Type>F</Type>"
									+ "</HotelGetRules>"
									+ "</Request>"));

			InputStream inputStream = null;
			try {
				inputStream = UDF.getResponseStream(nameValuePairs, URLS.flightSearchUrl, activity);
			} catch (Exception e1) {
				e1.printStackTrace();
				requestFailed = true;
			}

			// A failed request leaves RuleDetails null and says the server did not answer.
			if (inputStream != null){
				RuleDetails = XMLHotelRuleParser.parseHotelRule(inputStream,activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed and dropped before any result dialog is shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A null or empty result shows the timeout text only when the request threw; a reply
			// that parses to nothing shows "No Rule Specified".
			if (RuleDetails == null || RuleDetails.equalsIgnoreCase("")) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						UDF.ShowMessageDailog(requestFailed ? activity.getString(R.string.err_server_timeout) : "No Rule Specified", UDF.onClickListener, activity);
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UDF.getInfoDialog(getResources().getString(R.string.show_cancellation_rules),
								RuleDetails, activity);
					}
				});
			}
		}
	}
	
	/**
	 * Index into hotelDetailEntity.getRooms() sent as "RoomNumber"; Book Now sets it to 0 and a
	 * room row sets it to that row's index.
	 */
	int selectedRoomNumber = 0;
	
	/**
	 * Returns the text inside the first strong tag; the lazy group stops at the first closing tag,
	 * so "<strong>A</strong><strong>B</strong>" gives "A". An empty tag pair or a tag split across
	 * lines does not match and gives "".
	 */
	public String getDataFromTag(String in){
		Pattern regex = Pattern.compile("<strong>(.+?)</strong>");
		String output = "";
		Matcher regexMatcher = regex.matcher(in);
		regexMatcher.find();
		// group() throws when nothing matched; the empty result is kept then
		try{
		output = (regexMatcher.group(1) != null) ?  regexMatcher.group(1) : "";
		} catch(Exception e){}
		return output;
	}

}
