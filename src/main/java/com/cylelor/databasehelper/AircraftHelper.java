/*
 * Wraps the Aircraft table, which pairs a code with a description, with insert, update, delete and
 * lookup by code. open must run before any other call, because it obtains the writable database
 * that every query uses, and close releases the helper afterwards. Lookups, updates and deletes
 * all pick their rows through the code column.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Aircraft;

public class AircraftHelper 
{
	
	public static final String DATABASE_TABLE = "Aircraft";
	public static final String KEY_CODE = "code";
	public static final String KEY_DESCRIPTION = "description";
	
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS Aircraft";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Aircraft (code TEXT, description TEXT)";
	
	private SQLiteDatabase mDb;
	private DatabaseHelperAssets mDbHelper;
	
	private final Context mCtx;
	
	public AircraftHelper(Context ctx) 
	{
		mCtx = ctx;
	}

	public AircraftHelper open() throws SQLException 
	{
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public void  close(){
		
		mDbHelper.close();
	}

	public boolean isOpen(){
		return (this.mDb != null ? this.mDb.isOpen() : false);
	}

	public long insertAircraft(Aircraft aircraft) 
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, aircraft.getCode());
		cv.put(KEY_DESCRIPTION, aircraft.getDescription());
	    
		// Returns the new row id, or -1 if SQLite reports a failure, and a conflicting row is
		// replaced.
		long fareId = mDb.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		return  fareId;
	}  
	
	public int deleteAircraft(String code) 
	{
		 // Returns how many rows matched the code and were removed, or zero if none matched.
		 int fareId = mDb.delete(DATABASE_TABLE, KEY_CODE + "=?", new String[]{code});
		 
		return fareId;
		
	}  
	
	public int updateAircraft(Aircraft aircraft)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_CODE, aircraft.getCode().trim());
		cv.put(KEY_DESCRIPTION, aircraft.getDescription());
	      
		// Rows are matched on the trimmed code, and the trimmed code is written. Returns the
		// number of rows changed.
		int fareId = mDb.updateWithOnConflict(DATABASE_TABLE, cv, KEY_CODE + "=?",  new String[]{aircraft.getCode().trim()}, SQLiteDatabase.CONFLICT_REPLACE);
		Log.i("fareId", "::"+fareId);
	
		return fareId;
	}
	
	public Cursor executeQuery(String query) 
	{
		// Runs raw SQL with no bound arguments, and returns null instead of failing when open was
		// never called.
		return (this.mDb != null ? this.mDb.rawQuery(query,null) : null);
	}

	public String getAircraftDescription(String code)
	{
		String description ="";
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_DESCRIPTION }, KEY_CODE + " = ?",
		        new String[] {code}, null, null, null);
		// With no match the empty string is returned, and with several matches only the first
		// row's description is used.
		if(cursor!=null && cursor.moveToFirst())
		{
			description = cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION));
		}
		
		cursor.close();
		
		return description;
	}	
	
	
}
