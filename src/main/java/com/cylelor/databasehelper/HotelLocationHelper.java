/*
 * Stores and looks up hotel locations in the Hotellocation SQLite table, turning each row into a
 * HotelLocation and back. open() must run before any insert, update, delete or query, because
 * those methods use mDb directly and it stays null until then; close() then releases the database
 * helper. The read methods all follow one path: run SQL, walk the cursor from its first row until
 * it is past the last, and copy the six text columns into a new HotelLocation. The search methods
 * differ only in their WHERE clauses.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.HotelLocation;

import java.util.ArrayList;

public class HotelLocationHelper{

	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public static final String DATABASE_TABLE = "Hotellocation";
	public static final String KEY_CODE = "code";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_AIRPORT = "airport";
	public static final String KEY_NAME = "name";
	
	public static final String DROP_TABLE="DROP TABLE IF EXISTS Hotellocation";
	/**
	 * code is the primary key, so there is at most one row per code; latitude and longitude are
	 * stored as TEXT, not as numbers.
	 */
	public static final String CREATE_TABLE="CREATE TABLE IF NOT EXISTS Hotellocation (code TEXT PRIMARY KEY  NOT NULL, latitude TEXT, longitude TEXT, distance TEXT, airport TEXT, name TEXT)";
			
	public HotelLocationHelper(Context ctx)
	{
		this.mCtx = ctx;
	}
	
	/**
	 * Each call builds a new DatabaseHelperAssets and takes its writable database, and returns
	 * this so it can be chained, as in new HotelLocationHelper(ctx).open().
	 */
	public HotelLocationHelper open() throws SQLException
	{
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Returns false before open() has run, since mDb is still null then.
	 */
	public boolean isOpen()
	{
		if(mDb != null)
		return mDb.isOpen();
		else
			return false;
	}
   
	public void close()
	{
		mDbHelper.close();
	}
	/**
	 * Runs raw SQL with no bound arguments and returns null if open() has not run; the caller must
	 * close the returned cursor.
	 */
	public Cursor executeQuery(String sql)
	{
	    if(mDb != null)
		return mDb.rawQuery(sql, null);
	    else
	    	return null;
	}
	/**
	 * With CONFLICT_REPLACE, inserting a code that already exists replaces that row instead of
	 * failing. The result is the new row ID, or -1 on error. Unlike updateLocation, the code is
	 * stored untrimmed.
	 */
	public long insertLocation(HotelLocation location){
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, location.getCode());
		cv.put(KEY_LATITUDE, location.getLatitude());
		cv.put(KEY_LONGITUDE, location.getLongitude());
		cv.put(KEY_DISTANCE,  location.getDistance());
		cv.put(KEY_AIRPORT, location.getAirport());
		cv.put(KEY_NAME, location.getName());
		
		Log.i("CODE", "::"+location.getCode());
		
		long fareId = mDb.insertWithOnConflict(DATABASE_TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
		return fareId;
	}
	/**
	 * Returns the number of rows deleted: 1 if the code exists and 0 if it does not, since code is
	 * unique.
	 */
	public int deleteLocations(String code){
		int fareId = mDb.delete(DATABASE_TABLE, KEY_CODE
				+ "=?", new String[] { code });
		return fareId;
	}

	/**
	 * The code is trimmed both in the stored value and in the WHERE match, so a location whose
	 * code is " ABC " updates the row "ABC". Returns the number of rows changed; 0 means no row
	 * matched.
	 */
	public int updateLocation(HotelLocation location){
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, location.getCode().trim());
		cv.put(KEY_LATITUDE, location.getLatitude());
		cv.put(KEY_LONGITUDE, location.getLongitude());
		cv.put(KEY_DISTANCE,  location.getDistance());
		cv.put(KEY_AIRPORT, location.getAirport());
		cv.put(KEY_NAME, location.getName());
		
		int fareId = mDb.updateWithOnConflict(DATABASE_TABLE, cv, KEY_CODE
				+ "=?", new String[] { location.getCode().trim() },
				SQLiteDatabase.CONFLICT_REPLACE);
		
		Log.i("fareId", "::"+fareId);
		return fareId;
	}
	
	/**
	 * GROUP BY code yields one row per code and ORDER BY sorts by code; an empty table gives an
	 * empty list, not null.
	 */
	public ArrayList<HotelLocation> getAllLocations(){
		ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
		String query = "SELECT *  FROM " + DATABASE_TABLE + " GROUP BY code ORDER BY code";
		Log.i("query", "::"+query);
		Cursor c = mDb.rawQuery(query,null);
		if(c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					HotelLocation location = new HotelLocation();
					location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					location.setLatitude(c.getString(c.getColumnIndex(KEY_LATITUDE)));
					location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					location.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
					location.setAirport(c.getString(c.getColumnIndex(KEY_AIRPORT)));
					location.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					locations.add(location);
					c.moveToNext();

				}
			}
		}
		c.close();
		return locations;
	}
	
	/**
	 * Never returns null: when no row has exactly this code, the result is a new HotelLocation
	 * with no fields set.
	 */
	public HotelLocation getLocationFromCode(String code){
		HotelLocation location = new HotelLocation();
		Cursor c = mDb.query(DATABASE_TABLE, null,KEY_CODE + " = ?", new String[]{code},null, null, null);
		if(c != null) {
			if (c.moveToFirst()) {
				location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
				location.setLatitude(c.getString(c.getColumnIndex(KEY_LATITUDE)));
				location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
				location.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
				location.setAirport(c.getString(c.getColumnIndex(KEY_AIRPORT)));
				location.setName(c.getString(c.getColumnIndex(KEY_NAME)));

			}
		}
		c.close();
		return location;
	}

	/**
	 * Matches str as a substring of code, name or airport; for example "par" becomes "%par%" and
	 * matches any row containing it. A % or _ inside str also acts as a wildcard.
	 */
	public ArrayList<HotelLocation> getLocationFromString(String str){
		ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
		String query = "SELECT *  FROM " + DATABASE_TABLE + " where code LIKE  ? OR name LIKE  ? OR airport LIKE  ? GROUP BY code ORDER BY code";
		String pattern = "%"+str+"%";
		Log.i("query", "::"+query);
		Cursor c = mDb.rawQuery(query,new String[] { pattern, pattern, pattern });
		if(c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					HotelLocation location = new HotelLocation();
					location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					location.setLatitude(c.getString(c.getColumnIndex(KEY_LATITUDE)));
					location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					location.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
					location.setAirport(c.getString(c.getColumnIndex(KEY_AIRPORT)));
					location.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					locations.add(location);
					c.moveToNext();

				}
			}
		}
		c.close();
		return locations;
	}
	
	/**
	 * The single bound value in NOT IN (?) excludes exactly one code; a comma-separated string is
	 * compared as one whole code, not split into several.
	 */
	public ArrayList<HotelLocation> getLocationFromString(String str, String exceptString){
		ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
		String query = "SELECT *  FROM " + DATABASE_TABLE + " where (code LIKE  ? OR name LIKE  ? OR airport LIKE  ? ) AND code NOT IN (?) GROUP BY code ORDER BY code";
		String pattern = "%"+str+"%";
		Log.i("query", "::"+query);
		Cursor c = mDb.rawQuery(query,new String[] { pattern, pattern, pattern, exceptString });
		if(c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					HotelLocation location = new HotelLocation();
					location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					location.setLatitude(c.getString(c.getColumnIndex(KEY_LATITUDE)));
					location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					location.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
					location.setAirport(c.getString(c.getColumnIndex(KEY_AIRPORT)));
					location.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					locations.add(location);
					c.moveToNext();

				}
			}
		}
		c.close();
		return locations;
	}
	
	/**
	 * The bounds are strict, so a row lying exactly on an edge is left out. The doubles are joined
	 * into the SQL text, e.g. minLat 10.0 and maxLat 20.0 give "latitude > 10.0 AND latitude <
	 * 20.0".
	 */
	public ArrayList<HotelLocation> getLocationsInLatLongRange(double minLat, double maxLat, double minLong, double maxLong){
		ArrayList<HotelLocation> locations = new ArrayList<HotelLocation>();
		String query = "SELECT *  FROM " + DATABASE_TABLE + " where latitude > "+minLat+" AND latitude < "+maxLat+" AND longitude > "+minLong+" AND longitude < "+maxLong+" GROUP BY code ORDER BY code";
		Cursor c = mDb.rawQuery(query,null);
		Log.i("query", c.getCount()+"::"+query);
		if(c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					HotelLocation location = new HotelLocation();
					location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					location.setLatitude(c.getString(c.getColumnIndex(KEY_LATITUDE)));
					location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					location.setDistance(c.getString(c.getColumnIndex(KEY_DISTANCE)));
					location.setAirport(c.getString(c.getColumnIndex(KEY_AIRPORT)));
					location.setName(c.getString(c.getColumnIndex(KEY_NAME)));
					locations.add(location);
					c.moveToNext();

				}
			}
		}
		c.close();
		return locations;
	}
}
