/*
 * Maintains the Car table, which maps a company code to a name and an image path, and answers
 * lookups of either value by code. Single rows are inserted or replaced, updated and deleted by
 * code, and insertLogo adds a whole list. Every method uses the mDb handle that open() sets.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.CarCompany;

import java.util.ArrayList;

public class CarLogoHelper {

	public static final String DATABASE_TABLE = "Car";

	public static String KEY_CODE = "code";
	public static String KEY_NAME = "name";
	public static String KEY_IMAGEPATH = "imagePath";

	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	public CarLogoHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public CarLogoHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Reports false before open() has run, and false again once close() has closed the database.
	 */
	public boolean isOpen() {
		if (mDb != null) {
			return mDb.isOpen();
		} else {
			return false;
		}
	}

	/**
	 * Returns the new row ID, or -1 when the insert fails; a row that clashes on a uniqueness rule
	 * is replaced.
	 */
	public long insertCarCompany(CarCompany company) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, company.getCode());
		initialValues.put(KEY_NAME, company.getName());
		initialValues.put(KEY_IMAGEPATH, company.getImagePath());
		long id = mDb.insertWithOnConflict(DATABASE_TABLE, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		return id;
	}

	/**
	 * Returns how many rows had this code, or 0 when none did.
	 */
	public int deleteCarCompany(String code) {
		int deleted = mDb.delete(DATABASE_TABLE, "" + KEY_CODE + "=?", new String[] { code });
		return deleted;
	}

	public int updateCarCompany(CarCompany company) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, company.getCode().trim());
		initialValues.put(KEY_NAME, company.getName());
		initialValues.put(KEY_IMAGEPATH, company.getImagePath());
		// The match and the written code both use the trimmed code. For example, "
		// ZE " updates row "ZE" and stores "ZE". A null code throws a NullPointerException.
		int fareId = mDb.updateWithOnConflict(DATABASE_TABLE, initialValues, "" + KEY_CODE + "=?",
				new String[] { company.getCode().trim() }, SQLiteDatabase.CONFLICT_REPLACE);
		Log.i("fareId", "::" + fareId);
		return fareId;
	}

	public Cursor executeQuery(String query) {
		return mDb != null ? mDb.rawQuery(query, null) : null;
	}

	/**
	 * Each company is a separate plain insert without replace, so a failing row makes insert()
	 * return -1 and the loop goes on; an empty list writes nothing.
	 */
	public void insertLogo(ArrayList<CarCompany> companies) {

		for (int i = 0; i < companies.size(); i++) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_CODE, companies.get(i).getCode());
			initialValues.put(KEY_NAME, companies.get(i).getName());
			initialValues.put(KEY_IMAGEPATH, companies.get(i).getImagePath());
			mDb.insert(DATABASE_TABLE, null, initialValues);
		}
	}

	/**
	 * Only the first matching row is read; with no match the result is "", and a stored NULL path
	 * comes back as null.
	 */
	public String getLogoUrl(String code) {
		String imageUrl = "";
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_IMAGEPATH }, KEY_CODE + " = ?",
				new String[] { code }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				imageUrl = cursor.getString(0);
			}
		}
		cursor.close();
		return imageUrl;
	}

	/**
	 * Works like getLogoUrl but reads the name column, with the same "" and null results.
	 */
	public String getCompanyName(String code) {
		String companyName = "";
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_NAME }, KEY_CODE + " = ?",
				new String[] { code }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				companyName = cursor.getString(0);

			}
		}
		cursor.close();
		return companyName;
	}
}
