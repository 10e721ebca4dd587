/*
 * Reads and writes passenger profiles in the Passenger table, keyed by the rec_id column. open()
 * must run first because it sets the shared handle mDb that every query method uses, and close()
 * releases it. Inserts copy a Passenger's fields straight into columns, and updates and deletes
 * target one rec_id. The two readers walk a full-table cursor and build a Passenger per row, with
 * getPassengersFromString keeping only rows whose id matches.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Passenger;

import java.util.ArrayList;

public class PassengerHelper {

    private SQLiteDatabase mDb;
    private DatabaseHelperAssets mDbHelper;
    private final Context mCtx;

    public PassengerHelper(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Builds the assets-backed helper and opens a writable database; the other methods use mDb
     * directly, so this must have run before them.
     */
    public PassengerHelper open() throws SQLException {

        mDbHelper = new DatabaseHelperAssets(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Runs the SQL text unchanged with no bind arguments; it returns null before open(), and the
     * caller must close the cursor it gets.
     */
    public Cursor executeQuery(String query) {

        if (mDb != null) {
            return (mDb.rawQuery(query, null));
        }

        return null;
    }

    public static final String DATABASE_TABLE = "Passenger";

    public static final String KEY_REC_ID = "rec_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_FIRSTNAME = "firstname";
    public static final String KEY_LASTNAME = "lastname";
    public static final String KEY_DATEOFBIRTH = "dateofbirth";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_SPECIALASSISTANCE = "specialassistance";
    public static final String KEY_SPECIALDIETARYREQUIREMENTS = "specialdietaryrequirements";
    public static final String KEY_STATUS = "status";

    /**
     * A null status is stored as an empty string, while other null fields are stored as SQL NULL.
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insertPassenger(Passenger pass) {

        ContentValues cv = new ContentValues();

        cv.put(KEY_TITLE, pass.getTitle());
        cv.put(KEY_FIRSTNAME, pass.getFirstname());
        cv.put(KEY_LASTNAME, pass.getLastname());
        cv.put(KEY_DATEOFBIRTH, pass.getDateofbirth());
        cv.put(KEY_GENDER, pass.getGender());
        cv.put(KEY_SPECIALASSISTANCE, pass.getSpecialassistance());
        cv.put(KEY_SPECIALDIETARYREQUIREMENTS, pass.getSpecialdietaryrequirements());
        cv.put(KEY_STATUS, (pass.getStatus() != null) ? pass.getStatus() : "");

        long fareId = mDb.insert(DATABASE_TABLE, null, cv);

        return fareId;

    }

    //update the filtered record based on the rec_id
    public long updatePassenger(Passenger pass, String rec_id) {
        long f = 0;
        String where = "rec_id" + "=?";
        Log.i("PassengerRec1", "::" + rec_id);

        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TITLE, pass.getTitle());
        contentValues.put(KEY_FIRSTNAME, pass.getFirstname());
        contentValues.put(KEY_LASTNAME, pass.getLastname());
        contentValues.put(KEY_DATEOFBIRTH, pass.getDateofbirth());
        contentValues.put(KEY_GENDER, pass.getGender());
        contentValues.put(KEY_SPECIALASSISTANCE, pass.getSpecialassistance());
        contentValues.put(KEY_SPECIALDIETARYREQUIREMENTS, pass.getSpecialdietaryrequirements());
        // Unlike insertPassenger, the status goes in as given, so a null status writes NULL here.
        contentValues.put(KEY_STATUS, pass.getStatus());

        // update returns how many rows matched rec_id, widened to long; 0 means no passenger had
        // that id.
        f = mDb.update(DATABASE_TABLE, contentValues, where, new String[]{String.valueOf(rec_id)});
        Log.i("PassengerRec2", "::" + f);
        return f;

    }

    //Delete the filtered record based on the rec_id
    public int deletePassenger(String rec_id) {

        int f = 0;
        try {
            // Any exception from the delete is printed and swallowed, so the caller sees 0 both
            // when no row matched and when the delete failed.
            f = mDb.delete(DATABASE_TABLE, KEY_REC_ID + " = ?",
                    new String[]{rec_id});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Returns every row in the table, in whatever order SQLite yields without ORDER BY, and an
     * empty list for an empty table.
     */
    public ArrayList<Passenger> getPassengers() {

        ArrayList<Passenger> passengers = new ArrayList<Passenger>();

        String qry = "SELECT * from " + DATABASE_TABLE;
        Cursor c = mDb.rawQuery(qry, null);

        // moveToFirst is false on an empty result, which skips the loop and leaves the list empty.
        if (c != null && c.moveToFirst()) {

            while (!c.isAfterLast()) {

                Passenger passenger = new Passenger();

                passenger.setRec_id(c.getString(c.getColumnIndex(KEY_REC_ID)));
                passenger.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
                passenger.setFirstname(c.getString(c.getColumnIndex(KEY_FIRSTNAME)));
                passenger.setLastname(c.getString(c.getColumnIndex(KEY_LASTNAME)));
                passenger.setDateofbirth(c.getString(c.getColumnIndex(KEY_DATEOFBIRTH)));
                passenger.setGender(c.getString(c.getColumnIndex(KEY_GENDER)));
                passenger.setSpecialassistance(c.getString(c.getColumnIndex(KEY_SPECIALASSISTANCE)));
                passenger.setSpecialdietaryrequirements(c.getString(c.getColumnIndex(KEY_SPECIALDIETARYREQUIREMENTS)));
                passenger.setStatus(c.getString(c.getColumnIndex(KEY_STATUS)));

                passengers.add(passenger);
                c.moveToNext();

            }

        }

        c.close();
        return passengers;
    }


    /**
     * Filters in Java rather than SQL: each row is read and its rec_id is compared
     * case-insensitively, so "ab" matches "AB". A null argument matches nothing and yields an
     * empty list.
     */
    public ArrayList<Passenger> getPassengersFromString(String rec_id) {

        ArrayList<Passenger> passengers = new ArrayList<Passenger>();

        String qry = "SELECT * from " + DATABASE_TABLE;
        Cursor c = mDb.rawQuery(qry, null);

        if (c != null && c.moveToFirst()) {

            while (!c.isAfterLast()) {
                String rec_idDb = c.getString(c.getColumnIndex(KEY_REC_ID));
                Log.i("Passenger", "::" + rec_idDb);
                if (rec_idDb.equalsIgnoreCase(rec_id)) {

                    Passenger passenger = new Passenger();
                    passenger.setRec_id(c.getString(c.getColumnIndex(KEY_REC_ID)));
                    passenger.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
                    passenger.setFirstname(c.getString(c.getColumnIndex(KEY_FIRSTNAME)));
                    passenger.setLastname(c.getString(c.getColumnIndex(KEY_LASTNAME)));
                    passenger.setDateofbirth(c.getString(c.getColumnIndex(KEY_DATEOFBIRTH)));
                    passenger.setGender(c.getString(c.getColumnIndex(KEY_GENDER)));
                    passenger.setSpecialassistance(c.getString(c.getColumnIndex(KEY_SPECIALASSISTANCE)));
                    passenger.setSpecialdietaryrequirements(c.getString(c.getColumnIndex(KEY_SPECIALDIETARYREQUIREMENTS)));
                    passenger.setStatus(c.getString(c.getColumnIndex(KEY_STATUS)));

                    passengers.add(passenger);

                }
                c.moveToNext();

            }

        }

        c.close();
        return passengers;
    }

}
