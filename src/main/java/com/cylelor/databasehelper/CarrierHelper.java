/*
 * Maintains the Carrier table, which holds a description and a prompt for each code. Rows are
 * inserted or replaced, updated and deleted by code, and single rows are looked up by code. Every
 * method goes through the mDb handle that open() sets.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Carrier;

public class CarrierHelper {
	public static final String KEY_CODE = "code";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_PROMPT = "prompt";

	public static final String DATABASE_TABLE = "Carrier";
	

	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	public CarrierHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public CarrierHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns false before open() has run and after close().
	 */
	public boolean isOpen() {
		if (mDb != null) {
			return mDb.isOpen();
		} else {
			return false;
		}
	}

	/**
	 * Returns the new row ID, or -1 when the insert fails; a clashing row is replaced rather than
	 * rejected.
	 */
	public long insertCarrier(Carrier carrier) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, carrier.getCode());
		initialValues.put(KEY_DESCRIPTION, carrier.getDescription());
		initialValues.put(KEY_PROMPT, carrier.getPrompt());
		long id = mDb.insertWithOnConflict(DATABASE_TABLE, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	/**
	 * Returns the number of rows removed, or 0 when no row had this code.
	 */
	public int deleteCarrier(String code) {
		int deleted = mDb.delete(DATABASE_TABLE, "" + KEY_CODE + "=?", new String[] { code });
		return deleted;
	}

	public int updateCarrier(Carrier carrier) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, carrier.getCode().trim());
		initialValues.put(KEY_DESCRIPTION, carrier.getDescription());
		initialValues.put(KEY_PROMPT, carrier.getPrompt());
		// The match and the written code both use the trimmed code. A null code
		// throws a NullPointerException. Returns the number of rows changed.
		int fareId = mDb.updateWithOnConflict(DATABASE_TABLE, initialValues, "" + KEY_CODE + "=?",
				new String[] { carrier.getCode().trim() }, SQLiteDatabase.CONFLICT_REPLACE);
		Log.i("fareId", "::" + fareId);
		return fareId;
	}

	public Cursor executeQuery(String query) {
		return mDb != null ? mDb.rawQuery(query, null) : null;
	}

	/**
	 * Reads only the first row with the given code; when none exists, a new Carrier with unset
	 * fields is returned rather than null.
	 */
	public Carrier getAirportsSource(String code) {
		Carrier carrier = new Carrier();
		String qry = "SELECT * from " + DATABASE_TABLE + " WHERE " + KEY_CODE + " = ?";
		Log.i("QUERY", "::" + qry);
		// String.valueOf turns a null code into the text "null", so the query then looks for that
		// literal code instead of failing on a null argument.
		Cursor c = mDb.rawQuery(qry, new String[] { String.valueOf(code) });
		if (c != null) {
			if (c.moveToFirst()) {
				carrier.setCode(c.getString(c.getColumnIndex(KEY_CODE)));
				carrier.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
				carrier.setPrompt(c.getString(c.getColumnIndex(KEY_PROMPT)));
			}

		}
		c.close();
		return carrier;
	}
}
