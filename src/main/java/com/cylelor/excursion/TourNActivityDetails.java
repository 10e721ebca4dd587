/*
 * Reads booking questions, a request entity and age bands from the launching intent, then builds
 * one inflated answer row per question into a vertical container. When Continue is pressed,
 * required answers are checked; if all are present, each answer is written back into the question
 * list and the request and age bands go on to ExcursionSummary. onCreate fixes the order: widgets
 * are bound first, then intent data, then the action bar, and rows are built only for a non-empty
 * question list. Rows are found again by walking the container's children, so row order must match
 * the question list order.
 */
package com.cylelor.excursion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.entities.AgeBandEntity;
import com.cylelor.entities.BookingQuestionEntity;
import com.cylelor.entities.ExcursionChoiceRequestEntity;
import com.cylelor.tpukapp.BaseActivity;
import com.cylelor.tpukapp.R;
import com.cylelor.utilities.Tags;
import com.cylelor.utilities.UDF;

import java.util.ArrayList;

/**
 * Activity that shows one answer row per booking question from the intent and passes the answers
 * on to ExcursionSummary. The static field holds the most recently created instance until it is
 * destroyed.
 */
public class TourNActivityDetails extends BaseActivity implements
		View.OnClickListener {

	// Context references

	public static ActionBarActivity activity;

	// Widgets references
	LinearLayout llToursActivityQuestionary;
	Button btnContinue;
	/**
	 * These three fields are reassigned on every pass of the row loop in setUpQuestionary, so
	 * afterwards they refer only to the last row; other rows are reached through
	 * getViewByPosition.
	 */
	TextView tvQuestion;
	TextView tvExample;
	EditText etAnswer;

	// ArrayList references
	ArrayList<BookingQuestionEntity> alBookingQuestions = new ArrayList<BookingQuestionEntity>();
	/**
	 * Request taken from the intent; the answered question list is attached to it just before it
	 * is sent to ExcursionSummary.
	 */
	ExcursionChoiceRequestEntity excursionChoiceRequestEntity;
	/**
	 * Shared by every row's text watcher and by onClick; each of them resets it to true and
	 * recomputes it before reading it.
	 */
	boolean isFilled = true;

	/**
	 * Age bands are never read here, only passed through unchanged to ExcursionSummary.
	 */
	ArrayList<AgeBandEntity> alAgeBand = new ArrayList<AgeBandEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excursion_tours_activity);
		// Must be assigned before actionBarSetting and setUpQuestionary run, because both get the
		// layout inflater through this static field.
		activity = this;
		mappingWidgets();
		mappingData();
		actionBarSetting();
		// getSerializableExtra returns null when the extra is absent, so the null check keeps
		// setUpQuestionary from running on a missing list; an empty list simply builds no rows.
		if (alBookingQuestions != null && alBookingQuestions.size() > 0)
			setUpQuestionary();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer instance created before
		// this one is destroyed keeps its reference.
		if (activity == this)
			activity = null;
		super.onDestroy();
	}

	/**
	 * method is used for creating book questionary option form. This will
	 * generate one row per booking question, each with its own answer field.
	 */
	public void setUpQuestionary() {
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Removing old rows first means a second call rebuilds the form instead of appending a
		// duplicate set of rows.
		llToursActivityQuestionary.removeAllViews();
		for (int i = 0; i < alBookingQuestions.size(); i++) {
			View view = inflator.inflate(R.layout.excursion_tour_activity_row,
					null);
			tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
			tvExample = (TextView) view.findViewById(R.id.tvExample);
			etAnswer = (EditText) view.findViewById(R.id.etAnswer);
			tvQuestion.setText(Html.fromHtml(alBookingQuestions.get(i)
					.getMessage().trim()));
			tvExample.setText(Html.fromHtml(alBookingQuestions.get(i)
					.getSubTitle().trim()));
			etAnswer.setHint(Html.fromHtml(alBookingQuestions.get(i).getTitle()
					.trim()));
			etAnswer.setHintTextColor(activity.getResources().getColor(
					R.color.tour_activity_hint));
			// The tag holds the question index, which onClick uses to look up that field's
			// required flag and title.
			etAnswer.setTag(i);
			etAnswer.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				// updates the continue button look depending on whether every answer is filled
				public void afterTextChanged(Editable s) {
					// Each watcher scans all rows, not just its own, so any edit re-evaluates the
					// whole form; for example, with three rows and the second empty, the scan
					// stops at row two and the hover background is shown.
					isFilled = true;
					for (int j = 0; j < llToursActivityQuestionary
							.getChildCount(); j++) {
						EditText etText = (EditText) getViewByPosition(j,
								llToursActivityQuestionary).findViewById(
								R.id.etAnswer);
						if ((etText.getText() == null)
								|| (etText.getText().toString().trim()
										.equalsIgnoreCase(""))) {
							isFilled = false;
							break;
						}
					}
					if (isFilled) {
						btnContinue.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.rounded_corners));
					} else {
						btnContinue.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.rounded_corners_hover));
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}
			});
			// The last row gets the Done action and earlier rows get Next, so the keyboard steps
			// through the fields and closes on the final one.
			if (i == alBookingQuestions.size() - 1)
				etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			else
				etAnswer.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			llToursActivityQuestionary.addView(view);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		getMenuInflater().inflate(R.menu.excursion_tour_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ACTION_CALL places the call directly to the number in Tags.CALLTOHELPEXCURSION and needs
		// the CALL_PHONE permission.
		if (item.getItemId() == R.id.call_to_help) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ Tags.CALLTOHELPEXCURSION.trim()));
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			// The home icon is set to the back button in actionBarSetting, so pressing it closes
			// this screen.
			activity.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method is used for initializing the reference of the widget using their
	 * ids.<br>
	 * The method will put the reference of all widgets used in the following
	 * layout
	 */
	public void mappingWidgets() {
		llToursActivityQuestionary = (LinearLayout) findViewById(R.id.llToursActivityQuestionary);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnContinue.setOnClickListener(this);

	}

	/**
	 * Method is used for fetching the data from the intent.
	 */
	@SuppressWarnings("unchecked")
	public void mappingData() {
		// Each initial allocation is replaced by the cast extra on the following line, so a
		// missing extra leaves the field null rather than empty.
		alBookingQuestions = new ArrayList<BookingQuestionEntity>();
		alBookingQuestions = (ArrayList<BookingQuestionEntity>) getIntent()
				.getSerializableExtra("bookingQestions");
		excursionChoiceRequestEntity = new ExcursionChoiceRequestEntity();
		excursionChoiceRequestEntity = (ExcursionChoiceRequestEntity) getIntent()
				.getSerializableExtra("ExcursionChoiceRequestEntity");
		alAgeBand = new ArrayList<AgeBandEntity>();
		alAgeBand = (ArrayList<AgeBandEntity>) getIntent().getSerializableExtra(
				"ageBands");

	}

	/**
	 * This method provides the setting to the actionbar
	 */
	public void actionBarSetting() {
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.actionbar_title_color)));
		getSupportActionBar().setHomeButtonEnabled(true);
		// Custom view display is enabled and the title hidden so that the layout set at the end
		// takes the title's place.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setIcon(R.drawable.back_btn);
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(
				R.layout.excursion_activity_detail_action_bar, null);
		getSupportActionBar().setCustomView(v);
	}

	@Override
	public void onClick(View v) {
		if (v == btnContinue) {
			// The labelled block lets the first missing required answer leave both the check loop
			// and the forwarding step with a single break.
			move: {
			int j = 0;
			isFilled = true;
			for (j = 0; j < llToursActivityQuestionary
					.getChildCount(); j++) {
				EditText etText = (EditText) getViewByPosition(j,
						llToursActivityQuestionary).findViewById(
						R.id.etAnswer);
				// Only questions whose required value equals "1", ignoring case, are checked;
				// optional fields may stay empty.
				if (alBookingQuestions.get((Integer) etText.getTag())
						.getRequired().equalsIgnoreCase("1")) {
					if ((etText.getText().toString() == null)
							|| (etText.getText().toString().trim()
									.equals(""))) {
						isFilled = false;
						// Shows a dialog made of the please_enter string and the question title,
						// then focuses that field, so missing answers are reported one at a time
						// in row order.
						UDF.getdialog(
								activity.getResources().getString(
										R.string.please_enter)
										+ " "
										+ alBookingQuestions
												.get(
														(Integer) etText.getTag())
												.getTitle().trim(), activity);
						etText.requestFocus();
						break move;
					}
				}
			}
			if (isFilled) {
				for (j = 0; j < llToursActivityQuestionary
						.getChildCount(); j++) {
					EditText etText = (EditText) getViewByPosition(j,
							llToursActivityQuestionary).findViewById(
							R.id.etAnswer);
					String answer = etText.getText().toString();
					// Answers are stored by row position j, which matches the question index
					// because row j was built from question j.
					alBookingQuestions.get(j).setAnswer("" + answer);
				}
				// This activity is not finished here, so it stays on the back stack beneath
				// ExcursionSummary.
				excursionChoiceRequestEntity.setAlBooking(alBookingQuestions);
				Intent i = new Intent(activity, ExcursionSummary.class);
				i.putExtra("ExcursionChoiceRequestEntity",
						excursionChoiceRequestEntity);
				i.putExtra("ageBands", alAgeBand);
				startActivity(i);

			}
			}
		}

	}

	/**
	 * Placeholder for validating the booking answers; always returns false.
	 */
	public boolean validateBookingAnswer() {
		return false;
	}

	/**
	 * Returns the child at the given index, or null when the index is out of range, as
	 * LinearLayout.getChildAt does.
	 */
	public View getViewByPosition(int childPosition, LinearLayout listView) {
		return (View) listView.getChildAt(childPosition);
	}
}
