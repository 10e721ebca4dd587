/*
 * Stores hotel searches in the Hotelsearch table, capped at the 15 most recent, and rebuilds them
 * as HotelRequest objects with their room lists. Rooms are not stored as objects.
 * generateRoomDetail encodes them into the personCount and childAge strings held on the instance,
 * and insertHistory writes those strings. When getRecentHistory reads a row,
 * createRoomFromRoomDetails parses the strings back into Room and Child objects. open must run
 * first to set mDb, which the database methods use.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.Child;
import com.cylelor.entities.HotelRequest;
import com.cylelor.entities.Room;

import java.util.ArrayList;

public class HotelHistoryHelper {

	public static final String DATABASE_TABLE = "Hotelsearch";

	/**
	 * SQLite's implicit rowid, used to order rows newest first and to trim the table.
	 */
	public static String KEY_ROWID = "rowid";
	public static String KEY_CODE = "code";
	public static String KEY_DESCRIPTION = "description";
	public static String KEY_CHECKIN = "checkindate";
	public static String KEY_CHECKOUT = "checkoutdate";
	public static String KEY_ROOM = "rooms";
	public static String KEY_CHILDAGE = "childage";
	public static String KEY_LATITUDE = "latitude";
	public static String KEY_LONGITUDE = "longitude";
	public static String KEY_RADIUS = "radius";
	private final Context mCtx;
	private DatabaseHelperAssets mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Built up by generateRoomDetail and then written by insertHistory. generateRoomDetail resets
	 * these at the start of each call and then appends to them.
	 */
	String personCount = "";
	String childAge = "";

	public HotelHistoryHelper(Context c) {
		this.mCtx = c;
	}

	public HotelHistoryHelper open() throws SQLException {
		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor executeQuery(String query) {
		if (mDb != null) {
			Cursor cursor = mDb.rawQuery(query, null);
			return cursor;

		}
		return null;
	}

	public void insertHistory(HotelRequest hotelRequest) {
		ContentValues cv = new ContentValues();

		cv.put(KEY_CODE, hotelRequest.getLocationCode());
		cv.put(KEY_DESCRIPTION, hotelRequest.getDescription());
		cv.put(KEY_CHECKIN, hotelRequest.getArrival());
		cv.put(KEY_CHECKOUT, hotelRequest.getDepart());
		// Must run before the two puts below, because they read the fields this call fills.
		generateRoomDetail(hotelRequest.getRooms());
		cv.put(KEY_ROOM, personCount);
		cv.put(KEY_CHILDAGE, childAge);
		cv.put(KEY_LATITUDE, hotelRequest.getLatitude());
		cv.put(KEY_LONGITUDE, hotelRequest.getLongitude());
		cv.put(KEY_RADIUS, hotelRequest.getRadius());

		// CONFLICT_REPLACE deletes any row that clashes on a unique constraint before inserting
		// this one, instead of failing.
		mDb.insertWithOnConflict(DATABASE_TABLE, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		try {
			// Keeps only the 15 highest rowids; any error here is logged at debug level and
			// ignored, so the insert stands.
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE + " WHERE "
					+ KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " from "
					+ DATABASE_TABLE + " ORDER BY " + KEY_ROWID + " DESC LIMIT 15)");
		} catch (Exception e) {
			Log.d("deleteException", "no rows to delete");
		}

	}

	public ArrayList<HotelRequest> getRecentHistory() {
		ArrayList<HotelRequest> traveldaysList = new ArrayList<HotelRequest>();

		String query;

		query = "SELECT *  FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID
				+ " DESC LIMIT 15 ";

		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					HotelRequest hotelRequest = new HotelRequest();

					hotelRequest.setLocationCode(cursor.getString(cursor
							.getColumnIndex(KEY_CODE)));
					hotelRequest.setDescription(cursor.getString(cursor
							.getColumnIndex(KEY_DESCRIPTION)));
					hotelRequest.setArrival(cursor.getString(cursor
							.getColumnIndex(KEY_CHECKIN)));
					hotelRequest.setDepart(cursor.getString(cursor
							.getColumnIndex(KEY_CHECKOUT)));
					hotelRequest.setPersonCount(cursor.getString(cursor
							.getColumnIndex(KEY_ROOM)));
					hotelRequest.setChildAge(cursor.getString(cursor
							.getColumnIndex(KEY_CHILDAGE)));
					hotelRequest.setLatitude(cursor.getString(cursor
							.getColumnIndex(KEY_LATITUDE)));
					hotelRequest.setLongitude(cursor.getString(cursor
							.getColumnIndex(KEY_LONGITUDE)));
					hotelRequest.setRadius(cursor.getString(cursor
							.getColumnIndex(KEY_RADIUS)));
					// Runs after setPersonCount and setChildAge because the rooms are parsed from
					// those two strings on the same request.
					hotelRequest.setRooms(createRoomFromRoomDetails(hotelRequest));
					traveldaysList.add(hotelRequest);
					cursor.moveToNext();
				}
			}
		}
		cursor.close();

		return traveldaysList;
	}

	/**
	 * Always encodes exactly four rooms as adults,children pairs joined by ~, filling missing
	 * rooms with a new Room's default values, and collects all child ages in room order. For
	 * example, one room of 2 adults with a child aged 5 and one of 1 adult with children aged 3
	 * and 7 give a personCount starting 2,1~1,2~ and a childAge of 5,3,7,0,0,0,0,0,0,0.
	 */
	public void generateRoomDetail(ArrayList<Room> roomList) {
		personCount = "";
		childAge = "";
		for (int i = 0; i < 4; i++) {
			Room room;
			if (roomList.size() > i) {
				room = roomList.get(i);
			} else {
				room = new Room();
			}
			personCount = personCount + room.getAdult() + ",";
			personCount = personCount
					+ (room.getChild() != null ? (room.getChild().size() + "")
							: "0");
			if (i != 3) {
				personCount = personCount + "~";
			}
			for (int j = 0; j < (room.getChild() != null ? room.getChild()
					.size() : 0); j++) {
				Child child = (Child) room.getChild().get(j);
				childAge = childAge + child.getChildAge() + ",";
			}
		}
		// Drops the trailing comma. The loop below then appends ,0 until the list has ten entries,
		// and it appends nothing when there are ten or more ages.
		if (childAge.length() > 0)
			childAge = childAge.substring(0, childAge.length() - 1);
		String[] childAgeArray = childAge.split(",");

		for (int j = 0; j < 10 - childAgeArray.length; j++) {
			if (childAgeArray.length < 1 && j == 0) {
				childAge = childAge + "0";
			}
			childAge = childAge + ",0";
		}
	}

	/**
	 * Reverses generateRoomDetail using only the request's personCount and childAge strings.
	 * Groups whose adult count does not start with 0 are counted, with a minimum of one, and that
	 * many groups are rebuilt from the front. Child ages are consumed in order across rooms, so
	 * childIncr also numbers children across the whole booking. From 2,1~1,2~0,0~0,0 and 5,3,7,...
	 * it builds room 1 with 2 adults and child 1 aged 5, and room 2 with 1 adult and children 2
	 * and 3 aged 3 and 7.
	 */
	public static ArrayList<Room> createRoomFromRoomDetails(
			HotelRequest hotelRequest) {
		ArrayList<Room> hotelRoomList = new ArrayList<Room>();

		String roomDetail = hotelRequest.getPersonCount();
		int adultCount = 0, childCount = 0;
		ArrayList<Child> childList;

		String[] roomsTemp = roomDetail.split("~");
		int roomCount = 0;
		for (int i = 0; i < roomsTemp.length; i++) {
			if (roomsTemp[i].charAt(0) != '0') {
				roomCount = roomCount + 1;
			}
		}

		// When every group starts with 0, one room is still rebuilt, from the first group.
		if (roomCount == 0)
			roomCount = 1;
		Log.i("RoomCount", "::" + roomCount);

		String childAge = hotelRequest.getChildAge();
		String[] childAgeTemp = childAge.split(",");

		int childIncr = 0;

		for (int i = 0; i < roomCount; i++) {

			// Each group has the form adults,children, as written by generateRoomDetail.
			String cutv[] = roomsTemp[i].split(",");
			String adultCountTemp = cutv[0];
			String childCountTemp = cutv[1];
			Room room = new Room();

			adultCount = Integer.parseInt(adultCountTemp);
			room.setAdult(adultCount);

			childCount = Integer.parseInt(childCountTemp);
			childList = new ArrayList<Child>();

			for (int j = 0; j < childCount; j++) {
				Child child = new Child();
				child.setChildAge(Integer.parseInt(childAgeTemp[childIncr]));
				child.setChildNumber(childIncr + 1);
				childList.add(child);
				childIncr = childIncr + 1;
			}
			room.setChild(childList);
			room.setRoomNumber(i + 1);
			hotelRoomList.add(room);
		}

		return hotelRoomList;
	}
}
