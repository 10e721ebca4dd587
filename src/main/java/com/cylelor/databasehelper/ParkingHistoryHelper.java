/*
 * Stores recent parking searches as rows of the Parkingsearch table and reads them back as
 * ParkingRequest objects, newest first. open() must run first because it sets the shared handle
 * mDb that every other method uses, and close() releases it. insertHistory writes one row and then
 * trims the table to its 15 highest rowids, and getRecentHistory also caps at 15, so it reads back
 * that same window.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.ParkingRequest;

import java.util.ArrayList;

public class ParkingHistoryHelper {

	private SQLiteDatabase mDb;
	private DatabaseHelperAssets mDbHelper;
	private final Context mCtx;

	public ParkingHistoryHelper(Context ctx) {
		mCtx = ctx;
	}

	public ParkingHistoryHelper open() throws SQLException {

		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs the SQL text unchanged with no bind arguments; it returns null before open(), and the
	 * caller must close the returned cursor.
	 */
	public Cursor executeQuery(String query) {

		if (mDb != null) {
			return (mDb.rawQuery(query, null));
		}

		return null;
	}

	public static final String DATABASE_TABLE = "Parkingsearch";
	// Column Names ///////////////////////////////
	public static String Key_ROWID="rowid";
	public static String KEY_AIRPORTCODE = "airportcode";
	public static String KEY_AIRPORTNAME = "airportname";
	public static String KEY_DROPOFFDATE = "dropoffdate";
	public static String KEY_RETURNDATE = "returndate";
	public static String KEY_DROPOFFTIME = "dropofftime";
	public static String KEY_RETURNTIME = "returntime";

	/**
	 * The request's pickup fields fill the dropoff columns and its dropoff fields fill the return
	 * columns; getRecentHistory maps them back the same way.
	 */
	public void insertHistory(ParkingRequest param) {

		ContentValues cv = new ContentValues();

		cv.put(KEY_AIRPORTCODE, param.getPickupCity());
		cv.put(KEY_AIRPORTNAME, param.getPickupCity());
		cv.put(KEY_DROPOFFDATE, param.getPickupDate());
		cv.put(KEY_DROPOFFTIME, param.getPickupTime());
		cv.put(KEY_RETURNDATE, param.getDropoffDate());
		cv.put(KEY_RETURNTIME, param.getDropoffTime());

		// With CONFLICT_REPLACE, a row that clashes with a unique constraint on the table is
		// deleted and this row is inserted in its place, instead of the insert failing.
		mDb.insertWithOnConflict(DATABASE_TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		// keep only the 15 most recent searches
		try {
			// Example: with rows at rowid 1 to 16, the subquery picks 16 down to 2, so only rowid
			// 1 is deleted; with 15 or fewer rows nothing goes.
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE "
					+ Key_ROWID + " NOT IN (SELECT " + Key_ROWID + " from "
					+ DATABASE_TABLE + " ORDER BY " + Key_ROWID
					+ " DESC LIMIT 15)");
		} catch (Exception rs) {

			Log.d("deleteException", "no rows to delete");
		}

	}

	public ArrayList<ParkingRequest> getRecentHistory() {

		ArrayList<ParkingRequest> histories = new ArrayList<ParkingRequest>();

		String query = "SELECT * " + " FROM " + DATABASE_TABLE + " ORDER BY "
				+ Key_ROWID + " DESC LIMIT 15 ";

		Cursor cursor = mDb.rawQuery(query, null);

		if (cursor != null && cursor.moveToFirst()) {

			while (!cursor.isAfterLast()) {

				ParkingRequest history = new ParkingRequest();

				history.setPickupCity(cursor.getString(cursor
						.getColumnIndex(KEY_AIRPORTCODE)));
				history.setPickupLocation(cursor.getString(cursor
						.getColumnIndex(KEY_AIRPORTNAME)));
				history.setPickupDate(cursor.getString(cursor
						.getColumnIndex(KEY_DROPOFFDATE)));
				history.setPickupTime(cursor.getString(cursor
						.getColumnIndex(KEY_DROPOFFTIME)));
				history.setDropoffDate(cursor.getString(cursor
						.getColumnIndex(KEY_RETURNDATE)));
				history.setDropoffTime(cursor.getString(cursor
						.getColumnIndex(KEY_RETURNTIME)));

				histories.add(history);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return histories;
	}
}
