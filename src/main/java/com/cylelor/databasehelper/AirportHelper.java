/*
 * Reads and writes airport rows, each with a code, country, description, coordinates, display and
 * fares values and a sort order, and turns query results into Airport objects. open must be called
 * first to obtain the writable database; isOpen and executeQuery cope with a missing database,
 * while the other methods expect it to be there. Search methods match text anywhere in the code,
 * description or country, a range query picks airports inside a coordinate box, and single lookups
 * go by code. Every list result is ordered by code and then by fares.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Airport;

import java.util.ArrayList;

public class AirportHelper 
{
	
	public static final String DATABASE_TABLE = "Airport";
	public static final String KEY_CODE = "code";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LATTITUDE = "lat";
	public static final String KEY_LONGITUDE = "lng";
	public static final String KEY_DISPLAY="display";
	public static final String KEY_FARES="fares";
	public static final String KEY_SORT_ORDER="sortorder";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS Airport";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Airport (code TEXT, country TEXT, description TEXT)";
	
	private SQLiteDatabase mDb;
	private DatabaseHelperAssets mDbHelper;
	
	private final Context mCtx;
	
	public AirportHelper(Context ctx) 
	{
		mCtx = ctx;
	}

	public AirportHelper open() throws SQLException 
	{
		// A new DatabaseHelperAssets is created on each open, so a later close releases the most
		// recent one.
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public boolean isOpen(){
		return (this.mDb != null ? this.mDb.isOpen() : false);
	}
	
	public void close(){
		
		mDbHelper.close();
	}

	

	public long insertAirport(Airport airport) 
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, airport.getCode());
		cv.put(KEY_DESCRIPTION, airport.getDescription());
		cv.put(KEY_COUNTRY, airport.getCountry());
		cv.put(KEY_DISPLAY, airport.getDisplay());
		cv.put(KEY_FARES, airport.getFares());
		cv.put(KEY_LATTITUDE, airport.getLattitude());
		cv.put(KEY_LONGITUDE, airport.getLongitude());
		// The sort order is always written as 0 here, and updateAirport does the same.
		cv.put(KEY_SORT_ORDER,0);
	    
		// Returns the id of the inserted row, or -1 on failure, and a conflicting row is replaced.
		long fareId = mDb.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		return  fareId;
	}  
	
	public int deleteAirport(String code) 
	{
		 // Returns the count of rows deleted for that code, or 0 when nothing matched.
		 int fareId = mDb.delete(DATABASE_TABLE, KEY_CODE + "=?", new String[]{code});
		 
		return fareId;
		
	}  
	
	public int updateAirport(Airport airport)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, airport.getCode().trim());
		cv.put(KEY_DESCRIPTION, airport.getDescription());
		cv.put(KEY_COUNTRY, airport.getCountry());
		cv.put(KEY_DISPLAY, airport.getDisplay());
		cv.put(KEY_FARES, airport.getFares());
		cv.put(KEY_LATTITUDE, airport.getLattitude());
		cv.put(KEY_LONGITUDE, airport.getLongitude());
		cv.put(KEY_SORT_ORDER, 0);
	      
		// Rows are matched on the trimmed code, and the trimmed code is written back. Returns
		// the count of rows changed.
		int fareId = mDb.updateWithOnConflict(DATABASE_TABLE, cv, KEY_CODE + "=?",  new String[]{airport.getCode().trim()}, SQLiteDatabase.CONFLICT_REPLACE);
		Log.i("fareId", "::"+fareId);
	
		return fareId;
	}
	
	public Cursor executeQuery(String query) 
	{
		// Runs raw SQL without bound arguments, and returns null if open has not been called.
		return (this.mDb != null ? this.mDb.rawQuery(query,null) : null);
	}

	


	public ArrayList<Airport> getAllAirports() 
	{
		ArrayList<Airport> airports = new ArrayList<Airport>();
		
		// Every row is returned, sorted by code and then by fares, so rows that share a code sit
		// next to each other.
		String qry = "SELECT * from "+DATABASE_TABLE+" ORDER BY "+KEY_CODE+","+KEY_FARES;
		Cursor c = mDb.rawQuery(qry, null);
		
		
		
		if (c!=null && c.moveToFirst()) {
			
				while (!c.isAfterLast()) 
				{
					Airport airport = new Airport();
					// Only the code, country, description and coordinates are read into each
					// Airport, so display, fares and sort order are not read.
					airport.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					airport.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
					airport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
					airport.setLattitude(c.getString(c.getColumnIndex(KEY_LATTITUDE)));
					airport.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					airports.add(airport);
					c.moveToNext();
					
				}
			
		}
		c.close();
		return airports;
	}

	public ArrayList<Airport> getAirportsFromString(String searchText) 
	{
		ArrayList<Airport> airports = new ArrayList<Airport>();
		
		// search text is bound as an argument so quotes in it cannot break the query
		String pattern = "%"+searchText+"%";
		// All three placeholders get the same %text% pattern, so a search for lon matches any row
		// whose code, description or country contains lon, and SQLite LIKE ignores case for ASCII
		// letters.
		String qry = "SELECT * from "+DATABASE_TABLE+" WHERE  ("+KEY_CODE+" like ? OR "+KEY_DESCRIPTION+" like ? OR "+KEY_COUNTRY+" like ? ) ORDER BY "+KEY_CODE+","+KEY_FARES;
		Cursor c = mDb.rawQuery(qry, new String[]{pattern, pattern, pattern});
		
		
		
		// An empty result skips the loop and returns an empty list, not null.
		if (c!=null && c.moveToFirst()) {
			
				while (!c.isAfterLast()) 
				{
					Airport airport = new Airport();
					airport.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					airport.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
					airport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
					airport.setLattitude(c.getString(c.getColumnIndex(KEY_LATTITUDE)));
					airport.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					airports.add(airport);
					c.moveToNext();
					
				}
			
		}
		
		c.close();
		return airports;
	}
	
	public ArrayList<Airport> getAirportsFromString(String searchText,String exceptString) 
	{
		ArrayList<Airport> airports = new ArrayList<Airport>();
		
		Log.d("exceptString", "::"+exceptString);
		
		// search text is bound as an argument so quotes in it cannot break the query
		String pattern = "%"+searchText+"%";
		// NOT IN (?) binds exceptString as one value, so only a row whose code equals the whole
		// string is dropped; for example, ABC excludes ABC, but ABC,XYZ excludes neither.
		String qry = "SELECT * from "+DATABASE_TABLE+" WHERE  ("+KEY_CODE+" like ? OR "+KEY_DESCRIPTION+" like ? OR "+KEY_COUNTRY+" like ? ) AND "+KEY_CODE+" NOT IN (?) ORDER BY "+KEY_CODE+","+KEY_FARES;
		Cursor c = mDb.rawQuery(qry, new String[]{pattern, pattern, pattern, exceptString});
		
		
		
		if (c!=null && c.moveToFirst()) {
			
				while (!c.isAfterLast()) 
				{
					Airport airport = new Airport();
					airport.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					airport.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
					airport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
					airport.setLattitude(c.getString(c.getColumnIndex(KEY_LATTITUDE)));
					airport.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					airports.add(airport);
					c.moveToNext();
					
				}
			
		}

		c.close();
		return airports;
	}
	
	public String getAirportDescription(String code)
	{
		// Returns the empty string when no airport has that code, and otherwise the first matching
		// row's description.
		String description ="";
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_DESCRIPTION }, KEY_CODE + " = ?",
		        new String[] {code}, null, null, null);
		if(cursor!=null && cursor.moveToFirst())
		{
			description = cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION));
		}
		
		cursor.close();
		
		return description;
	}
	
	
	public Airport getAirportFromCode(String code)
	{
		// An unknown code returns a blank Airport, not null, so callers must check its fields to
		// detect a miss.
		Airport airport=new Airport();
		Cursor cursor = mDb.query(DATABASE_TABLE, null, KEY_CODE + " = ?",
				new String[] {code}, null, null, null);
		if(cursor!=null && cursor.moveToFirst())
		{
			airport.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
			airport.setCountry(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
			airport.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
			airport.setLattitude(cursor.getString(cursor.getColumnIndex(KEY_LATTITUDE)));
			airport.setLongitude(cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
		}

		cursor.close();

		return airport;
	}	
	
	public ArrayList<Airport> getLocationsInLatLongRange(double minLat, double maxLat, double minLong, double maxLong) {

		ArrayList<Airport> airportLocations = new ArrayList<Airport>();

		// The bounds are exclusive and written into the SQL as numbers: with minLat 10 and maxLat
		// 20, an airport at lat 10 is left out and one at 10.5 is kept. GROUP BY code keeps one
		// row per code.
		String query = "SELECT *  FROM "+DATABASE_TABLE+" where " +
				KEY_LATTITUDE + " > " + minLat + 
				" AND " + KEY_LATTITUDE+ " < " + maxLat + 
				" AND " + KEY_LONGITUDE + " > " + minLong + 
				" AND " + KEY_LONGITUDE + " < " + maxLong+
				" GROUP BY "+KEY_CODE+" ORDER BY "+KEY_CODE+","+KEY_FARES;
		
		Cursor c = mDb.rawQuery(query, null);
		
		Log.i("query", c.getCount()+"::"+query);
		
		
		
		
		// SQLite has already filtered out rows outside the box, so this loop only converts the
		// results into Airport objects, in code order.
		if (c!=null && c.moveToFirst()) {
			
				while (!c.isAfterLast()) 
				{
					Airport location = new Airport();
					location.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
					location.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
					location.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
					location.setLattitude(c.getString(c.getColumnIndex(KEY_LATTITUDE)));
					location.setLongitude(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
					
					airportLocations.add(location);
					c.moveToNext();
					
				}
			
		}
		c.close();
		return airportLocations;
	}	
}
