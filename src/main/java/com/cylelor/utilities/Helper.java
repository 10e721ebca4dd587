package com.cylelor.utilities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date state here is static and shared, so only one picker or date read should be in progress at a
 * time.
 */
public class Helper {

	static int mDay;
	static int mMonth;
	static int mYear;
	/**
	 * Reset to the current time before the picker opens and before getcurrentdate reads it, so
	 * both reflect the moment of the call.
	 */
	static Calendar c = Calendar.getInstance();
	static String dateString = "";

	public final static class Dates {
		private static TextView tvDate;

		static public void setdate(Context cntxt, TextView tvdate) {
			// The listener writes into the TextView from the most recent setdate or getcurrentdate
			// call.
			tvDate = tvdate;
			c.setTimeInMillis(System.currentTimeMillis());
			new DatePickerDialog(cntxt, setdate, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

		}

		static DatePickerDialog.OnDateSetListener setdate = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				// DatePicker months are zero-based, so month index 2 becomes 3 and is shown as
				// "03". Day 5 is shown as "05".
				mMonth = mMonth + 1;

				if (mMonth >= 10) {
					if (mDay >= 10) {
						dateString = new StringBuilder().append(mDay)
								.append("/").append(mMonth).append("/")
								.append(mYear).toString();
						tvDate.setText(dateString.toString()); // Date will be in format DD/MM/YYYY
					} else if (mDay <= 9) {
						dateString = "0" + mDay + "/" + mMonth + "/" + mYear; // Date will be in format DD/MM/YYYY
						tvDate.setText(dateString.toString());
					}
				} else if (mMonth <= 9) {
					if (mDay >= 10) {
						dateString = new StringBuilder().append(mDay)
								.append("/0").append(mMonth).append("/")
								.append(mYear).toString(); // Date will be in format DD/MM/YYYY
						tvDate.setText(dateString.toString()); // single-digit month is padded to two digits, e.g. 01
					} else if (mDay <= 9) {
						dateString = "0" + mDay + "/0" + mMonth + "/" + mYear; // Date will be in format DD/MM/YYYY
						tvDate.setText(dateString.toString());
					}
				}

			}
		};

		/**
		 * Returns the formatted string without setting it on tvdate.
		 */
		static public String getcurrentdate(Context cntxt, TextView tvdate) {
			tvDate = tvdate;

			c.setTimeInMillis(System.currentTimeMillis());
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			mMonth = mMonth + 1;

			if (mMonth >= 10) {
				if (mDay >= 10) {
					dateString = new StringBuilder().append(mDay).append("/")
							.append(mMonth).append("/").append(mYear)
							.toString();
				} else if (mDay <= 9) {
					dateString = "0" + mDay + "/" + mMonth + "/" + mYear;
				}
			} else if (mMonth <= 9) {
				if (mDay >= 10) {
					dateString = new StringBuilder().append(mDay).append("/0")
							.append(mMonth).append("/").append(mYear)
							.toString();
				} else if (mDay <= 9) {
					dateString = "0" + mDay + "/0" + mMonth + "/" + mYear;
				}
			}
			return dateString;
		}

	}
}
