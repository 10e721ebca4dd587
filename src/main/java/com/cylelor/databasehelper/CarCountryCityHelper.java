/*
 * Reads location rows from the Carcountrycity table and turns each cursor row into a
 * Carcountrycity by copying all thirteen columns, found by name, through its setters. open()
 * builds a DatabaseHelperAssets and keeps its writable handle in mDb, which every query method
 * reads. The two list methods return one entry per distinct code. The two getLocationFromId
 * overloads return a single record, which stays unfilled when nothing matches. The CREATE_TABLE
 * and DROP_TABLE strings describe the table but are not executed in this class.
 */
package com.cylelor.databasehelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Carcountrycity;

import java.util.ArrayList;

/**
 * Wraps the Carcountrycity table in the shared CyleLor database. Call open() before any query
 * and close() afterwards, because every query uses the handle that open() sets.
 */
public class CarCountryCityHelper {
	public static final String KEY_ID = "id";
	public static final String KEY_LOCATIONCODE = "locationCode";
	public static final String KEY_LOCATIONTYPE = "locationType";
	public static final String KEY_CODE = "code";
	public static final String KEY_VALUE = "value";
	public static final String KEY_CITY = "city";
	public static final String KEY_NAME = "name";
	public static final String KEY_ADDR1 = "addr1";
	public static final String KEY_ADDR2 = "addr2";
	public static final String KEY_CITYNAME = "cityName";
	public static final String KEY_STATE = "state";
	public static final String KEY_ZIP = "zip";
	public static final String KEY_ACTIVE = "active";

	public static final String DATABASE_TABLE = "Carcountrycity";
	/**
	 * Every column is TEXT, and id, the primary key, may not be NULL; the other columns accept
	 * NULL, which cursor.getString hands back as null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " (" + KEY_ID
			+ " TEXT PRIMARY KEY  NOT NULL, " + KEY_LOCATIONCODE + " TEXT, " + KEY_LOCATIONTYPE + " TEXT, " + KEY_CODE
			+ " TEXT, " + KEY_VALUE + " TEXT, " + KEY_CITY + " TEXT, " + KEY_NAME + " TEXT, " + KEY_ADDR1 + " TEXT, "
			+ KEY_ADDR2 + " TEXT, " + KEY_CITYNAME + " TEXT, " + KEY_STATE + " TEXT, " + 
			KEY_ZIP + " TEXT," + KEY_ACTIVE + " TEXT)";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;

	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	public CarCountryCityHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new DatabaseHelperAssets and overwrites both mDbHelper and mDb, so
	 * close() acts on the most recent one; returning this allows new
	 * CarCountryCityHelper(ctx).open().
	 */
	public CarCountryCityHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the database it opened, so mDb cannot be used again until open()
	 * runs again.
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs the SQL as given, with no bound arguments, and returns null instead of a cursor when
	 * open() has not run; the caller owns the returned cursor and must close it.
	 */
	public Cursor executeQuery(String query) {
		return mDb != null ? mDb.rawQuery(query, null) : null;
	}

	public ArrayList<Carcountrycity> getAllLocations() {
		ArrayList<Carcountrycity> allCarLocations = new ArrayList<Carcountrycity>();
		Carcountrycity allCarcountrycity;
		// GROUP BY code collapses rows that share a code into one; SQLite fills the other columns
		// from one row of that group, so for a code with several cities only one id, name and
		// address set comes back.
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " GROUP BY " + KEY_CODE + " ORDER BY " + KEY_CODE;
		Log.i("query", "::" + selectQuery);
		Cursor c = mDb.rawQuery(selectQuery, null);
		if (c != null) {
			// An empty table makes moveToFirst() false, so the loop is skipped and an empty list
			// is returned.
			if (c.moveToFirst()) {
				while (c.isAfterLast() == false) {
					allCarcountrycity = new Carcountrycity();
					allCarcountrycity.setId(c.getString(c.getColumnIndex(KEY_ID)));
					allCarcountrycity.setLocationCode(c.getString(c.getColumnIndex(KEY_LOCATIONCODE)));
					allCarcountrycity.setLocationType(c.getString(c.getColumnIndex(KEY_LOCATIONTYPE)));
					allCarcountrycity.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					allCarcountrycity.setValue(c.getString(c.getColumnIndex(KEY_VALUE)));
					allCarcountrycity.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
					allCarcountrycity.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					allCarcountrycity.setAddr1(c.getString(c.getColumnIndex(KEY_ADDR1)));
					allCarcountrycity.setAddr2(c.getString(c.getColumnIndex(KEY_ADDR2)));
					allCarcountrycity.setCityName(c.getString(c.getColumnIndex(KEY_CITYNAME)));
					allCarcountrycity.setState(c.getString(c.getColumnIndex(KEY_STATE)));
					allCarcountrycity.setZip(c.getString(c.getColumnIndex(KEY_ZIP)));
					allCarcountrycity.setActive(c.getString(c.getColumnIndex(KEY_ACTIVE)));
					allCarLocations.add(allCarcountrycity);
					c.moveToNext();
				}

			}
		}
		c.close();
		return allCarLocations;
	}

	public ArrayList<Carcountrycity> getLocationFromString(String searchText) {
		ArrayList<Carcountrycity> carcountrycity = new ArrayList<Carcountrycity>();
		Carcountrycity carcountryc;

		// The same pattern is bound to both placeholders, so a row qualifies when either its code
		// or its value contains the search text; grouping and ordering then work as in
		// getAllLocations.
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " where " + KEY_CODE + " LIKE  ? OR " + KEY_VALUE
				+ " LIKE  ? GROUP BY " + KEY_CODE + " ORDER BY " + KEY_CODE;
		// For searchText "par" the pattern is "%par%", which also matches "PAR" or "Paris" because
		// SQLite LIKE ignores ASCII case; a % or _ inside searchText acts as a wildcard, and a
		// null searchText becomes "%null%".
		String pattern = "%" + searchText + "%";

		Log.i("query", "::" + selectQuery);
		Cursor c = mDb.rawQuery(selectQuery, new String[] { pattern, pattern });
		if (c != null) {
			if (c.moveToFirst()) {
				while (c.isAfterLast() == false) {
					carcountryc = new Carcountrycity();
					carcountryc.setId(c.getString(c.getColumnIndex(KEY_ID)));
					carcountryc.setLocationCode(c.getString(c.getColumnIndex(KEY_LOCATIONCODE)));
					carcountryc.setLocationType(c.getString(c.getColumnIndex(KEY_LOCATIONTYPE)));
					carcountryc.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					carcountryc.setValue(c.getString(c.getColumnIndex(KEY_VALUE)));
					carcountryc.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
					carcountryc.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					carcountryc.setAddr1(c.getString(c.getColumnIndex(KEY_ADDR1)));
					carcountryc.setAddr2(c.getString(c.getColumnIndex(KEY_ADDR2)));
					carcountryc.setCityName(c.getString(c.getColumnIndex(KEY_CITYNAME)));
					carcountryc.setState(c.getString(c.getColumnIndex(KEY_STATE)));
					carcountryc.setZip(c.getString(c.getColumnIndex(KEY_ZIP)));
					carcountryc.setActive(c.getString(c.getColumnIndex(KEY_ACTIVE)));
					carcountrycity.add(carcountryc);
					c.moveToNext();
				}

			}
		}
		c.close();
		return carcountrycity;
	}

	/**
	 * Only the first cursor row is used; when no id matches, the method still returns a new
	 * Carcountrycity whose fields were never set, never null.
	 */
	public Carcountrycity getLocationFromId(String id) {
		Carcountrycity carcountrycity = new Carcountrycity();
		// A null column list selects every column, and the id is bound as an argument rather than
		// pasted into the SQL.
		Cursor cursor = mDb.query(DATABASE_TABLE, null, KEY_ID + " = ?", new String[] { id }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				carcountrycity.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
				carcountrycity.setLocationCode(cursor.getString(cursor.getColumnIndex(KEY_LOCATIONCODE)));
				carcountrycity.setLocationType(cursor.getString(cursor.getColumnIndex(KEY_LOCATIONTYPE)));
				carcountrycity.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
				carcountrycity.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				carcountrycity.setCity(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
				carcountrycity.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				carcountrycity.setAddr1(cursor.getString(cursor.getColumnIndex(KEY_ADDR1)));
				carcountrycity.setAddr2(cursor.getString(cursor.getColumnIndex(KEY_ADDR2)));
				carcountrycity.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITYNAME)));
				carcountrycity.setState(cursor.getString(cursor.getColumnIndex(KEY_STATE)));
				carcountrycity.setZip(cursor.getString(cursor.getColumnIndex(KEY_ZIP)));
				carcountrycity.setActive(cursor.getString(cursor.getColumnIndex(KEY_ACTIVE)));
			}
			cursor.close();
		}

		return carcountrycity;
	}
	
	/**
	 * Works like the one-argument overload, but a row must match both the code and the id, so a
	 * correct id under another code yields the unfilled object.
	 */
	public Carcountrycity getLocationFromId(String Code,String cityId) {
		Carcountrycity carcountrycity = new Carcountrycity();
		Cursor cursor = mDb.query(DATABASE_TABLE, null, KEY_CODE + " = ? and "+KEY_ID+" = ?", new String[] { Code,cityId }, null, null, null);
		Log.d("countOfFunctionCall", "true");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				carcountrycity.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
				carcountrycity.setLocationCode(cursor.getString(cursor.getColumnIndex(KEY_LOCATIONCODE)));
				carcountrycity.setLocationType(cursor.getString(cursor.getColumnIndex(KEY_LOCATIONTYPE)));
				carcountrycity.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
				carcountrycity.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				carcountrycity.setCity(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
				carcountrycity.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
				carcountrycity.setAddr1(cursor.getString(cursor.getColumnIndex(KEY_ADDR1)));
				carcountrycity.setAddr2(cursor.getString(cursor.getColumnIndex(KEY_ADDR2)));
				carcountrycity.setCityName(cursor.getString(cursor.getColumnIndex(KEY_CITYNAME)));
				carcountrycity.setState(cursor.getString(cursor.getColumnIndex(KEY_STATE)));
				carcountrycity.setZip(cursor.getString(cursor.getColumnIndex(KEY_ZIP)));
				carcountrycity.setActive(cursor.getString(cursor.getColumnIndex(KEY_ACTIVE)));
				// Logs the first five fields of the match; nothing is logged when no row matched.
				Log.d("outputOfQuery",
						":" + carcountrycity.getId() + ":" + carcountrycity.getLocationCode() + ":"
								+ carcountrycity.getLocationType() + ":" + carcountrycity.getCode() + ":"
								+ carcountrycity.getValue());
			}
			
			cursor.close();
		}

		return carcountrycity;
	}
	
	
}
