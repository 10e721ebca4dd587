/*
 * Edits the adults and children of one room, received as a serialized Room plus a childCount, and
 * returns the edited room to the caller. onCreate reads both extras, then mappingWidgets binds
 * views and listeners, then mappingData sets picker ranges and fills them from the room. That
 * order matters because mappingData uses the fields that mappingWidgets assigns. While the user
 * scrolls, onValueChange swaps singular and plural labels and shows or hides the child-age rows.
 * Done rebuilds the child list from the pickers and returns the room under "roomDetail"; Close
 * leaves through onBackPressed with a slide-down exit.
 */
package com.cylelor.hotel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.Child;
import com.cylelor.entities.Room;
import com.cylelor.tpukapp.R;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class HotelRooms extends Activity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {
	Activity activity;
	NumberPicker npAdult, npChild, npChildAge1, npChildAge2, npChildAge3;
	LinearLayout ll_child_age, ll_Room;
	Button btnClose, btnDone;
	TextView tvRoom, tvAdultText, tvChildText, tvChildtxt1, tvChildtxt2,
			tvChildtxt3;
	/**
	 * Replaced in onCreate by the room from the intent.
	 */
	Room room = new Room();
	int childCount=0;

	/**
	 * The API calls this suppresses run only inside the SDK_INT 21 check in onCreate.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_rooms);
		activity = this;
		// mappingData dereferences room without a null check, so the caller must supply the "Room"
		// extra.
		room = (Room) getIntent().getSerializableExtra("Room");
		childCount = getIntent().getIntExtra("childCount", 0);
		mappingWidgets();
		mappingData();

		// setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
		// set, and the translucent flag cleared, for the color to show.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
		}
	}

	public void mappingWidgets() {
		npAdult = (NumberPicker) findViewById(R.id.npAdult);
		npChild = (NumberPicker) findViewById(R.id.npChild);
		npChildAge1 = (NumberPicker) findViewById(R.id.npChildAge1);
		npChildAge2 = (NumberPicker) findViewById(R.id.npChildAge2);
		npChildAge3 = (NumberPicker) findViewById(R.id.npChildAge3);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnDone = (Button) findViewById(R.id.btnDone);
		tvRoom = (TextView) findViewById(R.id.tvRoom);
		tvAdultText = (TextView) findViewById(R.id.tvAdultText);
		tvChildText = (TextView) findViewById(R.id.tvChildText);
		tvChildtxt1 = (TextView) findViewById(R.id.tvChildtxt1);
		tvChildtxt2 = (TextView) findViewById(R.id.tvChildtxt2);
		tvChildtxt3 = (TextView) findViewById(R.id.tvChildtxt3);
		ll_child_age = (LinearLayout) findViewById(R.id.ll_child_age);
		ll_Room = (LinearLayout) findViewById(R.id.ll_Room);
		// Set Listener
		btnClose.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		npAdult.setOnValueChangedListener(this);
		npChild.setOnValueChangedListener(this);
	}

	/**
	 * Uses one loaded animation for both the age rows and the room block, so they slide up
	 * together.
	 */
	public void showChildAgeView() {
		ll_child_age.setVisibility(View.VISIBLE);
		Animation animSlideUp = AnimationUtils.loadAnimation(activity,
				R.anim.slide_up);
		ll_child_age.startAnimation(animSlideUp);
		ll_Room.startAnimation(animSlideUp);
	}

	public void mappingData() {

		npAdult.setMaxValue(4);
		npAdult.setMinValue(1);
		npAdult.setFocusable(true);
		npAdult.setWrapSelectorWheel(false);
		npAdult.setFocusableInTouchMode(true);
		npAdult.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// At most 3 children per room, and at most 10 children in total
		int childs=0;
		if (room.getChild()!=null) {
			// With childCount at most 7, 10 - childCount is at least 3, so this branch always
			// yields 3.
			if (childCount<=7) {
				if ((10-childCount)>3) {
					childs=3;
				}else {
					childs=10-childCount;
				}
			}else {
				// Adds this room's own children back to the remaining total. For example,
				// childCount 9 with 2 children here gives 1 + 2 = 3, and childCount 10 with 1
				// child gives 1.
				int temp=(10-childCount)+(room.getChild().size());
				if (temp>3) {
					childs=3;
				}else {
					childs=(10-childCount)+(room.getChild().size());
				}
			}
		}else {
			// With no child list, none of childCount belongs to this room. For example, childCount
			// 8 gives a maximum of 2.
			if ((10-childCount)>3) {
				childs=3;
			}else {
				childs=10-childCount;
			}
		}
		npChild.setMaxValue(childs);
		npChild.setMinValue(0);
		npChild.setFocusable(true);
		npChild.setWrapSelectorWheel(false);
		npChild.setFocusableInTouchMode(true);
		npChild.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// All three age pickers share the 2 to 12 range, and their values become Child ages on
		// Done.
		npChildAge1.setMaxValue(12);
		npChildAge1.setMinValue(2);
		npChildAge1.setFocusable(true);
		npChildAge1.setWrapSelectorWheel(false);
		npChildAge1.setFocusableInTouchMode(true);
		npChildAge1
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		npChildAge2.setMaxValue(12);
		npChildAge2.setMinValue(2);
		npChildAge2.setFocusable(true);
		npChildAge2.setWrapSelectorWheel(false);
		npChildAge2.setFocusableInTouchMode(true);
		npChildAge2
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		npChildAge3.setMaxValue(12);
		npChildAge3.setMinValue(2);
		npChildAge3.setFocusable(true);
		npChildAge3.setWrapSelectorWheel(false);
		npChildAge3.setFocusableInTouchMode(true);
		npChildAge3
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		tvRoom.setText("Room " + room.getRoomNumber());

		// Initialize Data
		npAdult.setValue(room.getAdult());
		Log.i("Child", "::"
				+ (room.getChild() != null ? room.getChild().size() : 0));
		npChild.setValue(room.getChild() != null ? room.getChild().size() : 0);
		// The first age row's visibility is never changed in this file, so it comes from the
		// layout. Rows 2 and 3 are revealed only for children who exist.
		if (room.getChild() != null) {

			if (room.getChild().size() > 0) {
				showChildAgeView();
			}

			// Only indices 0 to 2 have a picker, so any child past the third is not shown.
			for (int i = 0; i < room.getChild().size(); i++) {
				if (i == 0) {
					npChildAge1.setValue(room.getChild().get(i).getChildAge());
				} else if (i == 1) {
					tvChildtxt2.setVisibility(View.VISIBLE);
					npChildAge2.setVisibility(View.VISIBLE);
					npChildAge2.setValue(room.getChild().get(i).getChildAge());
				} else if (i == 2) {
					tvChildtxt3.setVisibility(View.VISIBLE);
					npChildAge3.setVisibility(View.VISIBLE);
					npChildAge3.setValue(room.getChild().get(i).getChildAge());
				}
			}
		}

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		// The label changes only on a 1 to 2 or 2 to 1 transition, so it reads plural for every
		// value from 2 up.
		if (picker == npAdult) {
			if (newVal == 2 && oldVal == 1) {
				textFadeAnimation(tvAdultText, "Adults");
			}
			if (newVal == 1 && oldVal == 2) {
				textFadeAnimation(tvAdultText, "Adult");
			}
		}

		if (picker == npChild) {
			if (newVal == 2 && oldVal == 1) {
				textFadeAnimation(tvChildText, "Children");
			}
			if (newVal == 1 && oldVal == 2) {
				textFadeAnimation(tvChildText, "Child");
			}
			if (newVal > 0 && oldVal == 0) {
				showChildAgeView();
			}
			// The age block is hidden only after the slide-down finishes. Setting GONE at once
			// would cut the animation short.
			if (newVal == 0 && oldVal == 1) {
				Animation animSlideDown = AnimationUtils.loadAnimation(activity,
						R.anim.slide_down);
				animSlideDown.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ll_child_age.setVisibility(View.GONE);
					}
				});
				ll_child_age.startAnimation(animSlideDown);
				ll_Room.startAnimation(animSlideDown);
			}

			// Hiding row 2 at value 1 and row 3 at value 2 collapses the rows step by step as the
			// count falls.
			if (newVal == 1) {
				tvChildtxt2.setVisibility(View.GONE);
				npChildAge2.setVisibility(View.GONE);
			}
			if (newVal == 2) {
				tvChildtxt2.setVisibility(View.VISIBLE);
				npChildAge2.setVisibility(View.VISIBLE);
				tvChildtxt3.setVisibility(View.GONE);
				npChildAge3.setVisibility(View.GONE);
			}
			if (newVal == 3) {
				tvChildtxt3.setVisibility(View.VISIBLE);
				npChildAge3.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == btnDone) {
			room.setAdult(npAdult.getValue());
			// A fresh list replaces the room's children, so ages are read only from the pickers.
			// childNumber is 1-based.
			ArrayList<Child> childs = new ArrayList<Child>();

			if (npChild.getValue() > 0) {
				for (int i = 0; i < npChild.getValue(); i++) {
					final Child child = new Child();
					child.setChildNumber(i + 1);
					if (i == 0) {
						child.setChildAge(npChildAge1.getValue());
					} else if (i == 1) {
						child.setChildAge(npChildAge2.getValue());
					} else if (i == 2) {
						child.setChildAge(npChildAge3.getValue());
					}
					childs.add(child);
				}
			}
			room.setChild(childs);
			Intent intent = new Intent();
			intent.putExtra("roomDetail", room);
			// The edited room travels back in the intent under "roomDetail", with result code 1.
			setResult(1, intent);
			finish();
		} else if (v == btnClose) {
			// Close goes through onBackPressed so it gets the same slide-down exit as the back
			// key.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_down);
	}

	/** Text Fade Animation */
	public void textFadeAnimation(final TextView tv, final String afterText) {

		// Both animations last 300 ms and keep their end alpha, so the text stays hidden between
		// fade-out and fade-in and stays visible afterwards.
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);

		fadeIn.setDuration(300);
		fadeIn.setFillAfter(true);

		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);

		// fadeIn starts once fadeOut, which lasts 300 ms, has ended.
		fadeIn.setStartOffset(fadeOut.getStartOffset());

		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-in starts from the fade-out's end callback, which chains the two
				// animations.
				tv.startAnimation(fadeIn);
			}
		});

		tv.startAnimation(fadeOut);

		// This listener is attached right after the fade-out starts but before that 300 ms
		// fade-out can end, so it is in place when the fade-in begins.
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The text is swapped at fade-in start, while the view is still transparent, so
				// the change is not seen.
				tv.setText(afterText);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

}
