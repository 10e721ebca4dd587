/*
 * Saves and searches airport parking entries in the Parkingairport table, mapping each row to a
 * ParkingAirportEntity with four text columns: code, description, optgroup and sublevel. open()
 * must run before any insert or query, since they use mDb. insertParkingAirport writes a whole
 * list, and the two lookups read rows back, one by exact code and one by substring.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.ParkingAirportEntity;

import java.util.ArrayList;

public class ParkingAirportHelper {

	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public static final String DATABASE_TABLE = "Parkingairport";

	public static String KEY_CODE = "code";
	public static String KEY_DESCRIPTION = "description";
	public static String KEY_OPTGROUP = "optgroup";
	public static String KEY_SUBLEVEL = "sublevel";

	public ParkingAirportHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call makes a new DatabaseHelperAssets and takes its writable database, and returns this
	 * so calls can be chained.
	 */
	public ParkingAirportHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs raw SQL without arguments and returns null before open(); the caller closes the cursor.
	 */
	public Cursor executeQuery(String sql) {
		if (mDb != null)
			return mDb.rawQuery(sql, null);
		else
			return null;
	}

	/**
	 * Inserts one row per list element with a plain insert, using no conflict strategy and no
	 * transaction, so each row is written on its own. An empty list writes nothing.
	 */
	public void insertParkingAirport(ArrayList<ParkingAirportEntity> alParkingAirportEntity) {
		for(int i=0;i<alParkingAirportEntity.size();i++)
		{
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, alParkingAirportEntity.get(i).getCode());
		cv.put(KEY_DESCRIPTION, alParkingAirportEntity.get(i).getDescription());
		cv.put(KEY_OPTGROUP, alParkingAirportEntity.get(i).getOptgroup());
		cv.put(KEY_SUBLEVEL, alParkingAirportEntity.get(i).getSublevel());
		
		mDb.insert(DATABASE_TABLE, null, cv);
		}
	}
	
	/**
	 * Copies only the first row that matches the code exactly. If no row matches, a new entity
	 * with no fields set is returned.
	 */
	public ParkingAirportEntity getLocationFromId(String Code) {
		ParkingAirportEntity parkingAirport = new ParkingAirportEntity();
		Cursor c = mDb.query(DATABASE_TABLE, null,
				KEY_CODE + " = ?", new String[] { Code },
				null, null, null);
		Log.d("countOfFunctionCall","true");
		if (c != null) {
			if (c.moveToFirst()) {
				parkingAirport.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
				parkingAirport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
				parkingAirport.setOptgroup(c.getString(c.getColumnIndex(KEY_OPTGROUP)));
				parkingAirport.setSublevel(c.getString(c.getColumnIndex(KEY_SUBLEVEL)));
				
				Log.d("outputOfQuery",":"+parkingAirport.getCode()+":"+parkingAirport.getDescription()+":"+parkingAirport.getOptgroup()+":"+parkingAirport.getSublevel());

				c.close();

			}
		}
		return parkingAirport;
	}
	
	/**
	 * Only code and description are searched; for example "lon" becomes "%lon%". GROUP BY code
	 * keeps one row per code, sorted by code.
	 */
	public ArrayList<ParkingAirportEntity> getLocationFromString(String str) {
		ArrayList<ParkingAirportEntity> parkingLocations = new ArrayList<ParkingAirportEntity>();
		String query = "SELECT * FROM " + DATABASE_TABLE + " where "
				+ KEY_CODE + " LIKE  ? OR " + KEY_DESCRIPTION
				+ " LIKE  ? GROUP BY " + KEY_CODE + " ORDER BY "
				+ KEY_CODE;
		String pattern = "%" + str + "%";
		Log.i("query", "::" + query);
		Cursor c = mDb.rawQuery(query, new String[] { pattern, pattern });
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					ParkingAirportEntity parkingAirport = new ParkingAirportEntity();
					parkingAirport.setCode(c.getString(c
							.getColumnIndex(KEY_CODE)));
					parkingAirport.setDescription(c.getString(c
							.getColumnIndex(KEY_DESCRIPTION)));
					parkingAirport.setOptgroup(c.getString(c
							.getColumnIndex(KEY_OPTGROUP)));
					parkingAirport.setSublevel(c.getString(c
							.getColumnIndex(KEY_SUBLEVEL)));
					parkingLocations.add(parkingAirport);
					c.moveToNext();

				}
			}
		}
		c.close();
		return parkingLocations;
	}
}
