/*
 * Keeps a history of car-hire searches in the Carsearch table. insertHistory stores one CarRequest
 * and then trims the table to the fifteen newest rows. getRecentHistory reads those rows back,
 * newest first, as CarRequest objects. Both methods rely on SQLite's rowid growing with each
 * insert and on open() having set mDb first.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.CarRequest;

import java.util.ArrayList;

public class CarHireHistoryHelper {

	public static final String DATABASE_TABLE = "Carsearch";

	/**
	 * rowid is SQLite's built-in row number; a new row normally gets one more than the largest
	 * existing rowid, which is why ordering by it follows insertion order.
	 */
	public static String Key_ROWID = "rowid";
	public static String KEY_PICKUPCODE = "pickupcode";
	public static String KEY_PICKUPNAME = "pickupname";
	public static String KEY_DROPOFFCODE = "dropoffcode";
	public static String KEY_DROPOFFNAME = "dropoffname";
	public static String KEY_PICKUPDATE = "pickupdate";
	public static String KEY_PICKUPTIME = "pickuptime";
	public static String KEY_DROPOFFDATE = "dropoffdate";
	public static String KEY_DROPOFFTIME = "dropofftime";
	public static String KEY_AGE = "age";
	public static String KEY_CITIZENSHIPCODE = "citizenshipcode";

	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	public CarHireHistoryHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public CarHireHistoryHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor executeQuery(String query) {
		return mDb != null ? mDb.rawQuery(query, null) : null;
	}

	public void insertHistory(CarRequest carHistory) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PICKUPCODE, carHistory.getPickupCity());
		initialValues.put(KEY_PICKUPNAME, carHistory.getPickupLocation());
		initialValues.put(KEY_DROPOFFCODE, carHistory.getDropoffCity());
		initialValues.put(KEY_DROPOFFNAME, carHistory.getDropoffLocation());
		initialValues.put(KEY_PICKUPDATE, carHistory.getPickupDate());
		initialValues.put(KEY_PICKUPTIME, carHistory.getPickupTime());
		initialValues.put(KEY_DROPOFFDATE, carHistory.getDropoffDate());
		initialValues.put(KEY_DROPOFFTIME, carHistory.getDropoffTime());
		initialValues.put(KEY_AGE, carHistory.getDriverAge());
		initialValues.put(KEY_CITIZENSHIPCODE, carHistory.getCitizenShip());
		// With CONFLICT_REPLACE, a row that breaks a uniqueness rule replaces the row it clashes
		// with instead of failing; the returned row ID is not checked.
		mDb.insertWithOnConflict(DATABASE_TABLE, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		// keep only the 15 most recent searches
		try {
			// With rowids 1 to 16 after the sixteenth insert, the subquery keeps 16 down to 2 and
			// row 1 is deleted; with fifteen or fewer rows nothing is removed.
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE " + Key_ROWID + " NOT IN (SELECT " + Key_ROWID
					+ " from " + DATABASE_TABLE + " ORDER BY " + Key_ROWID + " DESC LIMIT 15)");
		} catch (Exception ex) {
			// Any failure of the trim is logged and ignored, and the row inserted above stays.
			Log.d("deleteException", "no rows to delete");
		}
	}

	public ArrayList<CarRequest> getRecentHistory() {
		ArrayList<CarRequest> histories = new ArrayList<CarRequest>();
		CarRequest history;
		// LIMIT 15 matches the trim in insertHistory, so the list holds at most fifteen searches
		// with the latest first.
		String QUERY = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY " + Key_ROWID + " DESC LIMIT 15 ";
		Cursor cursor = mDb.rawQuery(QUERY, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					history = new CarRequest();
					history.setPickupCity(cursor.getString(cursor.getColumnIndex(KEY_PICKUPCODE)));
					history.setPickupLocation(cursor.getString(cursor.getColumnIndex(KEY_PICKUPNAME)));
					history.setDropoffCity(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFCODE)));
					history.setDropoffLocation(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFNAME)));
					history.setPickupDate(cursor.getString(cursor.getColumnIndex(KEY_PICKUPDATE)));
					history.setPickupTime(cursor.getString(cursor.getColumnIndex(KEY_PICKUPTIME)));
					history.setDropoffDate(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFDATE)));
					history.setDropoffTime(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFTIME)));
					// cursor.getString returns the age as text, whatever type was stored.
					history.setDriverAge(cursor.getString(cursor.getColumnIndex(KEY_AGE)));
					history.setCitizenShip(cursor.getString(cursor.getColumnIndex(KEY_CITIZENSHIPCODE)));

					histories.add(history);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return histories;

	}

}
