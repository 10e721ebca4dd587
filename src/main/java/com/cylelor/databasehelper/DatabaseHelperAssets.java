package com.cylelor.databasehelper;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cylelor.utilities.ApplicationPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens CyleLor.sqlite for every helper in this package. It can also overwrite that file with a
 * copy bundled in the assets.
 */
public class DatabaseHelperAssets extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DB_PATH;

	public static final String DATABASE_NAME = "CyleLor.sqlite";
	public static final String DATABASE_NAME1 = "CyleLor.jpg";
	public String databasePath = "/databases";

	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "DatabaseHelperAssets Class";

	public DatabaseHelperAssets(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// DB_PATH is static and is rewritten by every construction. copyDataBaseFromAssets writes
		// to whatever path the most recent constructor set.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "Creating DataBase: ");
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// dropTables only logs, so existing tables and rows survive. onCreate then runs
		// createTables on the existing file.
		dropTables(db);
		onCreate(db);
		// alter Passenger table
		switch (oldVersion) {
		// Only an upgrade from version 1 rebuilds Passenger. Other old versions skip that step.
		case 1:
			alterPassengerTablePrimaryKeys(db);
			break;
		}
	}

	public void createTables(SQLiteDatabase db) {
		Log.i(TAG, "Creating Tables: ");
		db.execSQL(InsuranceHistoryHelper.CREATE_TABLE);
		db.execSQL(TransferHistoryHelper.CREATE_TABLE);
		db.execSQL(ExcursionSearchHistoryHelper.CREATE_TABLE);
	}

	public void dropTables(SQLiteDatabase db) {
		Log.i(TAG, "dropTables: ");
	}

	/**
	 * Rebuilds Passenger with an autoincrement rec_id key. The order matters: copy the rows first,
	 * then drop the old table, then rename, because the name Passenger must be free. rec_id is not
	 * copied, so rows get fresh ids 1..n.
	 */
	public void alterPassengerTablePrimaryKeys(SQLiteDatabase db) {
		String queryCreateCopyTable = "CREATE TABLE \"Passenger_copy\" (\"rec_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "\"title\" TEXT ,\"firstname\" TEXT ," + "\"lastname\" TEXT ,\"dateofbirth\" TEXT , \"gender\" TEXT,"
				+ " \"specialassistance\" TEXT, \"specialdietaryrequirements\" TEXT," + " \"status\" TEXT)";
		db.execSQL(queryCreateCopyTable);

		String queryInsertCopyData = "INSERT INTO Passenger_copy"
				+ " (title,firstname, dateofbirth, lastname, gender, specialassistance, specialdietaryrequirements, status)"
				+ " SELECT title,firstname, dateofbirth, lastname, gender, specialassistance, specialdietaryrequirements, status"
				+ " FROM Passenger";
		db.execSQL(queryInsertCopyData);

		String queryDropPassenger = "DROP TABLE Passenger";
		db.execSQL(queryDropPassenger);

		String queryRenameTempTable = "ALTER TABLE Passenger_copy RENAME TO Passenger";
		db.execSQL(queryRenameTempTable);
	}

	/**
	 * Copies the database from the local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring ByteStream.
	 * */
	public boolean copyDataBaseFromAssets(Context c) throws IOException {

		File f=c.getDatabasePath(DATABASE_NAME);
		
		
		String hotelDataAdded =ApplicationPreferences.getValue("hotelDataAdded", c);
		// The copy runs only when the file is missing or the preference is unset. The preference
		// is set once the copy is done, so a copy that fails is tried again at the next launch.
		if(!f.exists() || hotelDataAdded==null){
			
		String pathToDatabaseFileInAssetFolder = DATABASE_NAME1;
		String pathToDatabaseFileInSystem = DB_PATH;
		InputStream inputStream;
		OutputStream outputStream;
		byte[] buffer;
		int length;
		// Opening the database first creates the databases directory and the file, so
		// FileOutputStream can write there. The asset bytes then overwrite that file.
		SQLiteDatabase dbAssets = this.getWritableDatabase();

		AssetManager assets = c.getResources().getAssets();

		try {
			inputStream = assets.open(pathToDatabaseFileInAssetFolder);

			if (inputStream == null) {
				return false;
			}
		} catch (IOException ex) {
			Log.i("Exception", "::" + ex);
			return false;
		}
		outputStream = new FileOutputStream(pathToDatabaseFileInSystem);
		buffer = new byte[1024];
		// Copies 1024 bytes at a time until read returns -1.
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		outputStream.close();
		inputStream.close();
		dbAssets.close();
		ApplicationPreferences.setValue("hotelDataAdded", "hotelDataAddedon16012015", c);	
		Log.d(TAG, "Database is copied");
		return true;
		}
		// Returns false when no copy was needed.
		return false;

	}

}
