/*
 * Keeps a short history of insurance searches in the Insurancesearch table. insertHistory stores
 * one request and then trims the table to the 15 newest rows by rowid, and getRecentHistory reads
 * those rows back newest first. open() must be called before either of them, because both use mDb.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.InsuranceRequest;

import java.util.ArrayList;

public class InsuranceHistoryHelper {

	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public static final String DATABASE_TABLE = "Insurancesearch";

	/**
	 * rowid is SQLite's implicit row ID and is not declared in CREATE_TABLE; the trim step and the
	 * read step both order by it as insertion order.
	 */
	public static String KEY_ROWID = "rowid";
	public static String KEY_REGION = "region";
	public static String KEY_COUNTRYNAME = "countryname";
	public static String KEY_FROMDATE = "fromdate";
	public static String KEY_TODATE = "todate";
	public static String KEY_TRAVELLER = "traveller";

	public static String INSURANCESEARCH = "Insurancesearch";

	/**
	 * Two searches count as the same when country, from date and to date match, even if region or
	 * traveller differ.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSURANCESEARCH + " (" + KEY_REGION + " TEXT, "
			+ KEY_COUNTRYNAME + " TEXT, " + KEY_FROMDATE + " TEXT, "
			+ KEY_TODATE + " TEXT, " + KEY_TRAVELLER + " TEXT, "
			+ " PRIMARY KEY(" + KEY_COUNTRYNAME + ", " + KEY_FROMDATE + ", "
			+ KEY_TODATE + "))";

	public InsuranceHistoryHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public InsuranceHistoryHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor executeQuery(String sql) {
		if (mDb != null)
			return mDb.rawQuery(sql, null);
		else
			return null;
	}

	/**
	 * A repeated search replaces the old row. That row is deleted and the new one gets a new
	 * rowid, so the repeat moves to the newest end of the history.
	 */
	public void insertHistory(InsuranceRequest history) {
		ContentValues cv = new ContentValues();

		cv.put(KEY_REGION, history.getRegion());
		cv.put(KEY_COUNTRYNAME, history.getCountryname());
		cv.put(KEY_FROMDATE, history.getFromdate());
		cv.put(KEY_TODATE, history.getTodate());
		cv.put(KEY_TRAVELLER, history.getTraveller());

		mDb.insertWithOnConflict(DATABASE_TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		// Deletes every row outside the 15 highest rowids. On the 16th insert, the row with the
		// lowest rowid goes. Any failure is only logged.
		try {
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE "
					+ KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " from "
					+ DATABASE_TABLE + " ORDER BY " + KEY_ROWID
					+ " DESC LIMIT 15)");
		} catch (Exception e) {
			Log.d("deleteException", "no rows to delete");
		}
	}

	/**
	 * Returns at most 15 requests, newest first, or an empty list when no history exists.
	 */
	public ArrayList<InsuranceRequest> getRecentHistory() {
		ArrayList<InsuranceRequest> histories = new ArrayList<InsuranceRequest>();
		String query = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY "
				+ KEY_ROWID + " DESC LIMIT 15 ";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					InsuranceRequest history = new InsuranceRequest();
					history.setRegion(cursor.getString(cursor
							.getColumnIndex(KEY_REGION)));
					history.setCountryname(cursor.getString(cursor
							.getColumnIndex(KEY_COUNTRYNAME)));
					history.setFromdate(cursor.getString(cursor
							.getColumnIndex(KEY_FROMDATE)));
					history.setTodate(cursor.getString(cursor
							.getColumnIndex(KEY_TODATE)));
					history.setTraveller(cursor.getString(cursor
							.getColumnIndex(KEY_TRAVELLER)));
					histories.add(history);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();
		return histories;
	}
}
