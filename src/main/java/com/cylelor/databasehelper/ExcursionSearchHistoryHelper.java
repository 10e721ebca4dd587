/*
 * Keeps a history of excursion searches in a local SQLite table, newest first and capped at 15
 * rows. open gets a writable database from DatabaseHelperAssets and stores it in mDb.
 * insertHistory, both readers and executeQuery all use mDb, so open must run before them and close
 * after it. insertHistory flattens an ExcursionSearchRequest into one row, replacing any row with
 * the same destination name, and then trims the table. getRecentHistory and
 * getRecentHistoryForSearch read rows back into new request objects, up to 15 and 4 respectively,
 * most recent first.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.ExcursionSearchRequest;

import java.util.ArrayList;

public class ExcursionSearchHistoryHelper
{

    /**
     * Table name used in every statement here; its schema is CREATE_TABLE below.
     */
    public static final String DATABASE_TABLE  = "Excursionsearch";

    /**
     * rowid is SQLite's implicit row identifier, not a declared column. A new row normally gets a
     * rowid above the current largest, so ordering by it descending puts the most recently
     * inserted rows first.
     */
    public static String       KEY_ROWID       = "rowid";
    public static String       KEY_DESTINATION_ID  = "destinationid";
    public static String       KEY_DESTINATION_NAME  = "destinationname";
    public static String       KEY_DESTINATION_TYPE  = "destinationtype";
    public static String       KEY_CATID = "catid";
    public static String       KEY_SUBCATID = "subcatid";
    public static String       KEY_CURRENCYCODE  = "currencycode";
    public static String       KEY_ITEMREF  = "itemref";
    public static String       KEY_EXCURSIONCODE  = "excursioncode";
    public static String       KEY_TYPEORDER  = "typeorder";
    public static String       KEY_PARENTID  = "parentid";
    /**
     * Every column is TEXT except typeorder. destinationname is the primary key, so the table
     * holds at most one row per destination name. No INTEGER PRIMARY KEY is declared, so the table
     * keeps its implicit rowid, which the ordering and trimming below rely on.
     */
    public static String       CREATE_TABLE = "CREATE TABLE IF NOT EXISTS" + " " + DATABASE_TABLE + " (" + KEY_DESTINATION_ID + " TEXT, " + KEY_DESTINATION_NAME + " TEXT, "+ KEY_DESTINATION_TYPE + " TEXT, " + KEY_CATID + " TEXT, "  + KEY_SUBCATID + " TEXT, " + KEY_CURRENCYCODE + " TEXT, " + KEY_ITEMREF + " TEXT, "+ KEY_EXCURSIONCODE + " TEXT, "+ KEY_TYPEORDER + " NUMERIC, "+ KEY_PARENTID+ " TEXT,  PRIMARY KEY(" + KEY_DESTINATION_NAME + "))";

    private final Context      mCtx;
    private DatabaseHelperAssets     mDbHelper;
    /**
     * Null until open runs; insertHistory and the two readers use it without a check, while
     * executeQuery checks it first.
     */
    private SQLiteDatabase     mDb;

    public ExcursionSearchHistoryHelper(Context c)
    {
        this.mCtx = c;
    }


    /**
     * Creates a new DatabaseHelperAssets on each call and keeps its writable database. It returns
     * this so a caller can chain open() with the next call, and it declares SQLException for a
     * database that cannot be opened.
     */
    public ExcursionSearchHistoryHelper open() throws SQLException
    {
        mDbHelper = new DatabaseHelperAssets(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes through the helper that open created, so open must have been called first.
     */
    public void close()
    {
        mDbHelper.close();
    }

    /**
     * Runs the given SQL with no bind arguments and hands the open Cursor to the caller, who must
     * close it; returns null when open has not been called.
     */
    public Cursor executeQuery(String query)
    {
        if (mDb != null)
        {
            Cursor cursor = mDb.rawQuery(query, null);
            return cursor;

        }
        return null;
    }

    /**
     * Every field of the request is written to its column. The insert runs first and the trim
     * second, so the new row is among the 15 that are kept.
     */
    public void insertHistory(ExcursionSearchRequest excursionSearchRequest)
    {
        ContentValues cv = new ContentValues();

        cv.put(KEY_DESTINATION_ID, excursionSearchRequest.getDestinationId());
        cv.put(KEY_DESTINATION_NAME, excursionSearchRequest.getDestinationName());
        cv.put(KEY_DESTINATION_TYPE, excursionSearchRequest.getDestinationType());
        cv.put(KEY_CATID, excursionSearchRequest.getCatId());
        cv.put(KEY_SUBCATID, excursionSearchRequest.getSubCatId());
        cv.put(KEY_CURRENCYCODE, excursionSearchRequest.getCurrencyCode());
        cv.put(KEY_ITEMREF, excursionSearchRequest.getItemRef());
        cv.put(KEY_EXCURSIONCODE, excursionSearchRequest.getExcursionCode());
        cv.put(KEY_TYPEORDER, excursionSearchRequest.getTypeOrder());
        cv.put(KEY_PARENTID, excursionSearchRequest.getParentId());


        // With CONFLICT_REPLACE, an existing row with the same destination name is deleted and the
        // new row inserted. The new row gets a fresh rowid, so a repeated search moves to the top
        // of the history instead of failing.
        mDb.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);


        try
        {
            // Keeps only the 15 highest rowids. For example, with rowids 1 to 16 present, the
            // subquery selects 16 down to 2 and row 1 is deleted; with 15 or fewer rows nothing
            // matches.
            mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " from " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID + " DESC LIMIT 15)");
        }
        catch (Exception e)
        {
            // A failing trim is only logged at debug level and not rethrown, so the inserted row
            // stays either way.
            Log.d("deleteException", "no rows to delete");
        }
    }

    /**
     * Returns up to 15 requests, most recent first, one per row; an empty table gives an empty
     * list.
     */
    public ArrayList<ExcursionSearchRequest> getRecentHistory()
    {
        ArrayList<ExcursionSearchRequest> excursionList = new ArrayList<ExcursionSearchRequest>();

        String query;

        query = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID + " DESC LIMIT 15 ";

        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // moveToFirst has already returned true, so the loop reads the first row and then
                // advances one row per pass until it is past the last.
                while (cursor.isAfterLast() == false)
                {
                    ExcursionSearchRequest excursionSearchRequest = new ExcursionSearchRequest();

                    excursionSearchRequest.setDestinationId(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_ID)));
                    excursionSearchRequest.setDestinationName(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_NAME)));
                    excursionSearchRequest.setDestinationType(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_TYPE)));
                    excursionSearchRequest.setCatId(cursor.getString(cursor
                            .getColumnIndex(KEY_CATID)));
                    excursionSearchRequest.setSubCatId(cursor.getString(cursor
                            .getColumnIndex(KEY_SUBCATID)));
                    excursionSearchRequest.setCurrencyCode(cursor.getString(cursor
                            .getColumnIndex(KEY_CURRENCYCODE)));
                    excursionSearchRequest.setItemRef(cursor.getString(cursor
                            .getColumnIndex(KEY_ITEMREF)));
                    excursionSearchRequest.setExcursionCode(cursor.getString(cursor
                            .getColumnIndex(KEY_EXCURSIONCODE)));

                    excursionSearchRequest.setParentId(cursor.getString(cursor
                            .getColumnIndex(KEY_PARENTID)));

                    // typeorder is the NUMERIC column, so it is read with getInt; every other
                    // column is read as a string.
                    excursionSearchRequest.setTypeOrder(cursor.getInt(cursor
                            .getColumnIndex(KEY_TYPEORDER)));


                    excursionList.add(excursionSearchRequest);
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();

        return excursionList;
    }

    /**
     * Same mapping as getRecentHistory, but capped at the 4 most recent rows.
     */
    public ArrayList<ExcursionSearchRequest> getRecentHistoryForSearch()
    {
        ArrayList<ExcursionSearchRequest> excursionList = new ArrayList<ExcursionSearchRequest>();

        String query;

        query = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID + " DESC LIMIT 4 ";

        Cursor cursor = mDb.rawQuery(query, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                while (cursor.isAfterLast() == false)
                {
                    ExcursionSearchRequest excursionSearchRequest = new ExcursionSearchRequest();

                    excursionSearchRequest.setDestinationId(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_ID)));
                    excursionSearchRequest.setDestinationName(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_NAME)));
                    excursionSearchRequest.setDestinationType(cursor.getString(cursor
                            .getColumnIndex(KEY_DESTINATION_TYPE)));
                    excursionSearchRequest.setCatId(cursor.getString(cursor
                            .getColumnIndex(KEY_CATID)));
                    excursionSearchRequest.setSubCatId(cursor.getString(cursor
                            .getColumnIndex(KEY_SUBCATID)));
                    excursionSearchRequest.setCurrencyCode(cursor.getString(cursor
                            .getColumnIndex(KEY_CURRENCYCODE)));
                    excursionSearchRequest.setItemRef(cursor.getString(cursor
                            .getColumnIndex(KEY_ITEMREF)));
                    excursionSearchRequest.setExcursionCode(cursor.getString(cursor
                            .getColumnIndex(KEY_EXCURSIONCODE)));

                    excursionSearchRequest.setParentId(cursor.getString(cursor
                            .getColumnIndex(KEY_PARENTID)));

                    excursionSearchRequest.setTypeOrder(cursor.getInt(cursor
                            .getColumnIndex(KEY_TYPEORDER)));


                    excursionList.add(excursionSearchRequest);
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();

        return excursionList;
    }
}
