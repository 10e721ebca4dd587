/*
 * Keeps a short history of recent transfer searches in a SQLite table. open() gets a writable
 * database from DatabaseHelperAssets and must run before insertHistory or getRecentHistory,
 * because mDb stays null until then. insertHistory writes a TransferRequest as one row and then
 * trims the table to the 15 highest rowids. getRecentHistory reads those rows back, newest first,
 * into TransferRequest objects. Two searches with the same pickup code, dropoff code, arrival date
 * and departure date share a primary key, so the later one replaces the earlier one.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.TransferRequest;

import java.util.ArrayList;

public class TransferHistoryHelper {
	
	/**
	 * SQLite's implicit row identifier. CREATE_TABLE never declares it, yet the trim in
	 * insertHistory and the ordering in getRecentHistory both depend on it, so rows inserted later
	 * are treated as newer.
	 */
	public static String KEY_ROWID = "rowid";
	
	public static String KEY_PICKUPAIRPORT = "pickupairport";
	public static String KEY_PICKUPAIRPORTCODE = "pickupairportcode";
	public static String KEY_DROPOFFLOCATION = "dropofflocation";
	public static String KEY_DROPOFFLOCATIONCODE = "dropofflocationcode";
	public static String KEY_TYPE = "type";
	public static String KEY_ARRIVALDATE = "arrivaldate";
	public static String KEY_ARRIVALTIME = "arrivaltime";
	public static String KEY_DEPARTUREDATE = "departuredate";
	public static String KEY_DEPARTURETIME = "departuretime";
	public static String KEY_ADULTS = "adults";
	public static String KEY_CHILDREN = "children";
	public static String KEY_INFANTS = "infants";
		
	
    private final Context mCtx;
    
    public static final String DATABASE_TABLE = "Tranfersearch";
    private SQLiteDatabase mDb;
    /**
     * Every column is TEXT. The primary key covers only the two codes and the two dates, so two
     * searches that differ only in times, names, type or passenger counts count as duplicates.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE+" ("
    										+KEY_PICKUPAIRPORT+" TEXT, "
    										+KEY_PICKUPAIRPORTCODE+" TEXT, "
    										+KEY_DROPOFFLOCATION+" TEXT, "
    										+KEY_DROPOFFLOCATIONCODE+" TEXT, "
    										+KEY_TYPE+" TEXT, "
    										+KEY_ARRIVALDATE+" TEXT, "
    										+KEY_ARRIVALTIME+" TEXT, "
    										+KEY_DEPARTUREDATE+" TEXT, "
    										+ KEY_DEPARTURETIME+" TEXT, "
    										+ KEY_ADULTS+" TEXT, "
    				 							+ KEY_CHILDREN+" TEXT, "
    				 							+ KEY_INFANTS+" TEXT, "
    										+" PRIMARY KEY("+KEY_PICKUPAIRPORTCODE+", "+KEY_DROPOFFLOCATIONCODE+", "+KEY_ARRIVALDATE+", "+KEY_DEPARTUREDATE+"))";
    
    /**
     * Set only by open(); close() relies on open() having been called first.
     */
    private DatabaseHelperAssets mDbHelper;

    public TransferHistoryHelper(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Each call creates a fresh DatabaseHelperAssets. It returns this so a call like new
     * TransferHistoryHelper(ctx).open() can be chained.
     */
    public TransferHistoryHelper open() throws SQLException {
    	
        mDbHelper = new DatabaseHelperAssets(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        
        return this;
    }
    
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Runs the SQL with no bind arguments and returns null if open() has not been called. The
     * caller owns the returned cursor and must close it.
     */
    public Cursor executeQuery(String sql){
    	return (mDb!=null?mDb.rawQuery(sql, null):null);
    }
    
    public void insertHistory(TransferRequest history){
    	
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_PICKUPAIRPORT, history.getPickupAirport());
        	cv.put(KEY_PICKUPAIRPORTCODE, history.getPickupAirportCode());
	        cv.put(KEY_DROPOFFLOCATION, history.getDropoffLocation());
	        cv.put(KEY_DROPOFFLOCATIONCODE, history.getDropoffLocationCode());
	        cv.put(KEY_TYPE, history.getType());
	        cv.put(KEY_ARRIVALDATE, history.getArrivalDate());
	        cv.put(KEY_ARRIVALTIME, history.getArrivalTime());
	        cv.put(KEY_DEPARTUREDATE, history.getDepartureDate());
	        cv.put(KEY_DEPARTURETIME, history.getDepartureTime());
	        cv.put(KEY_ADULTS, history.getAdults());
	        cv.put(KEY_CHILDREN, history.getChildren());
	        cv.put(KEY_INFANTS, history.getInfants());
	        
	        
	        // On a primary-key clash, REPLACE deletes the old row and inserts this one, so a
	        // repeated search is stored again as a new row.
	        mDb.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	        
	        //keep only recent 15 records
	        try{
		        // The subquery keeps the 15 largest rowids and everything else is deleted. For
		        // example, with rowids 1 to 16 present, only rowid 1 is removed; with 15 or fewer
		        // rows, nothing is removed.
		        String sql = "DELETE FROM "+DATABASE_TABLE+" WHERE "+ KEY_ROWID+" NOT IN (SELECT "+KEY_ROWID+" from "+DATABASE_TABLE+" ORDER BY "+KEY_ROWID+" DESC LIMIT 15)";
		        mDb.execSQL(sql);
	        }catch (Exception e) {
	        	// A failure of the trim is only logged, so the insert above still stands.
	        	Log.d("deleteException", "no rows to delete");
		}
    }
    
    public ArrayList<TransferRequest> getRecentHistory(){
    	ArrayList <TransferRequest> histories= new ArrayList<TransferRequest>();
    	// Newest first by rowid, capped at the same 15 rows that the trim in insertHistory keeps.
    	String query = "SELECT *  FROM "+DATABASE_TABLE+" ORDER BY "+KEY_ROWID+" DESC LIMIT 15 ";
    	Cursor cursor= mDb.rawQuery(query, null);
		
		if (cursor != null) {
		// An empty table makes moveToFirst return false, so an empty list is returned rather than
		// null.
		if(cursor.moveToFirst()) {		
			while(!cursor.isAfterLast()){
				TransferRequest history = new TransferRequest();
				
				// Columns are looked up by name, so the order of columns in CREATE_TABLE does not
				// matter here.
				history.setPickupAirport(cursor.getString(cursor.getColumnIndex(KEY_PICKUPAIRPORT)));
				history.setPickupAirportCode(cursor.getString(cursor.getColumnIndex(KEY_PICKUPAIRPORTCODE)));
				
				history.setDropoffLocation(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFLOCATION)));
				history.setDropoffLocationCode(cursor.getString(cursor.getColumnIndex(KEY_DROPOFFLOCATIONCODE)));
				
				history.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
				
				history.setArrivalDate(cursor.getString(cursor.getColumnIndex(KEY_ARRIVALDATE)));
				history.setArrivalTime(cursor.getString(cursor.getColumnIndex(KEY_ARRIVALTIME)));
				
				history.setDepartureDate(cursor.getString(cursor.getColumnIndex(KEY_DEPARTUREDATE)));
				history.setDepartureTime(cursor.getString(cursor.getColumnIndex(KEY_DEPARTURETIME)));
				
				history.setAdults(cursor.getString(cursor.getColumnIndex(KEY_ADULTS)));
				history.setChildren(cursor.getString(cursor.getColumnIndex(KEY_CHILDREN)));
				history.setInfants(cursor.getString(cursor.getColumnIndex(KEY_INFANTS)));
				
				histories.add(history);
							
				cursor.moveToNext();				
			}
		}
		}
		// The cursor is closed once every row has been copied into TransferRequest objects, so the
		// returned list does not depend on it.
		cursor.close();
		return histories;
    }
    
    
}
