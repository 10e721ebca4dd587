/*
 * Records flight searches in the Flightsearch table and reads back the latest 15 as FlightRequest
 * objects, newest first. open gets the writable database from DatabaseHelperAssets and stores it
 * in mDb. insertHistory, getRecentHistory and executeQuery all use mDb, so open must come before
 * them, and close must follow open. insertHistory stores one row per request and then deletes all
 * but the 15 highest rowids.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.FlightRequest;

import java.util.ArrayList;

public class FlightHistoryHelper {

	public static final String DATABASE_TABLE = "Flightsearch";

	/**
	 * Refers to SQLite's implicit rowid; sorting by it descending lists the most recently inserted
	 * rows first.
	 */
	public static String Key_ROWID = "rowid";
	public static String KEY_FROM = "fromcode";
	public static String KEY_FROMNAME = "fromname";
	public static String KEY_TO = "tocode";
	public static String KEY_TONAME = "toname";
	public static String KEY_JOURNEY = "journey";
	public static String KEY_FROMDATE = "fromdate";
	public static String KEY_TODATE = "todate";
	public static String KEY_ADULTS = "adults";
	public static String KEY_CHILDREN = "children";
	public static String KEY_INFANTS = "infants";
	public static String KEY_CABIN = "cabin";
	public static String KEY_FLIGHTTYPE = "flighttype";

	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	public FlightHistoryHelper(Context c) {
		this.mCtx = c;
	}

	public FlightHistoryHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Hands the caller an open Cursor that the caller must close, or returns null before open has
	 * run.
	 */
	public Cursor executeQuery(String query) {
		if (mDb != null) {
			Cursor cursor = mDb.rawQuery(query, null);
			return cursor;

		}
		return null;
	}

	public void insertHistory(FlightRequest flightRequest) {
		ContentValues cv = new ContentValues();

		cv.put(KEY_FROM, flightRequest.getFrom());
		cv.put(KEY_FROMNAME, flightRequest.getFromDesc());
		cv.put(KEY_TO, flightRequest.getTo());
		cv.put(KEY_TONAME, flightRequest.getToDesc());
		cv.put(KEY_JOURNEY, flightRequest.getJourney());
		cv.put(KEY_FROMDATE, flightRequest.getDepDate());
		// A missing return date is stored as an empty string, so getRecentHistory reads it back as
		// "" rather than null.
		cv.put(KEY_TODATE,
				flightRequest.getRetDate() != null ? flightRequest.getRetDate()
						: "");
		cv.put(KEY_ADULTS, flightRequest.getAdults());
		cv.put(KEY_CHILDREN, flightRequest.getChildrens());
		cv.put(KEY_INFANTS, flightRequest.getInfants());
		cv.put(KEY_CABIN, flightRequest.getCabin());
		cv.put(KEY_FLIGHTTYPE, flightRequest.getDirectFlights());

		// CONFLICT_REPLACE removes any existing row that clashes with a unique constraint of the
		// table before inserting, so a clash replaces the old row instead of failing.
		mDb.insertWithOnConflict(DATABASE_TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		try {
			// Trims to the 15 highest rowids. For example, with rowids 3 to 19 present, the
			// subquery keeps 19 down to 5 and rows 3 and 4 are deleted.
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE "
					+ Key_ROWID + " NOT IN (SELECT " + Key_ROWID + " from "
					+ DATABASE_TABLE + " ORDER BY " + Key_ROWID
					+ " DESC LIMIT 15)");
		} catch (Exception e) {
			// A failed trim is logged and swallowed, leaving the inserted row in place.
			Log.d("deleteException", "no rows to delete");
		}

	}

	public ArrayList<FlightRequest> getRecentHistory() {
		ArrayList<FlightRequest> traveldaysList = new ArrayList<FlightRequest>();

		String query;

		query = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY " + Key_ROWID
				+ " DESC LIMIT 15 ";

		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					FlightRequest flightRequest = new FlightRequest();

					flightRequest.setFrom(cursor.getString(cursor
							.getColumnIndex(KEY_FROM)));
					flightRequest.setFromDesc(cursor.getString(cursor
							.getColumnIndex(KEY_FROMNAME)));
					flightRequest.setTo(cursor.getString(cursor
							.getColumnIndex(KEY_TO)));
					flightRequest.setToDesc(cursor.getString(cursor
							.getColumnIndex(KEY_TONAME)));
					flightRequest.setJourney(cursor.getString(cursor
							.getColumnIndex(KEY_JOURNEY)));
					flightRequest.setDepDate(cursor.getString(cursor
							.getColumnIndex(KEY_FROMDATE)));
					flightRequest.setRetDate(cursor.getString(cursor
							.getColumnIndex(KEY_TODATE)));
					// Passenger counts come back through getString, so the setters receive text
					// whatever type was stored.
					flightRequest.setAdults(cursor.getString(cursor
							.getColumnIndex(KEY_ADULTS)));
					flightRequest.setChildrens(cursor.getString(cursor
							.getColumnIndex(KEY_CHILDREN)));
					flightRequest.setInfants(cursor.getString(cursor
							.getColumnIndex(KEY_INFANTS)));
					flightRequest.setCabin(cursor.getString(cursor
							.getColumnIndex(KEY_CABIN)));
					flightRequest.setDirectFlights(cursor.getString(cursor
							.getColumnIndex(KEY_FLIGHTTYPE)));
					traveldaysList.add(flightRequest);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();

		return traveldaysList;
	}

}
