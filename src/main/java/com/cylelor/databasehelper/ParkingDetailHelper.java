package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelor.entities.ParkingDetailEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Database helper for parking detail entries.
 *
 */
public class ParkingDetailHelper {
    public static final String DATABASE_TABLE = "Parkingdetail";
    /**
     * These column names are written by insertParkingDetail and read back by
     * getParkingDetailFromCode. They are not final, so reassigning one changes both the write and
     * the read.
     */
    public static String KEY_CODE = "code";
    public static String KEY_DESCRIPTION = "description";

    /**
     * Both fields stay null until open(). insertParkingDetail and getParkingDetailFromCode use mDb
     * directly and need open() first, while executeQuery checks for null.
     */
    private DatabaseHelperAssets mDbHelper;
    private SQLiteDatabase mDb;

    private final Context mCtx;

    /**
     * The context is kept for the helper's lifetime and handed to a new DatabaseHelperAssets on
     * every open().
     */
    public ParkingDetailHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Each call builds a new DatabaseHelperAssets and replaces both fields, so close() reaches
     * only the latest helper.
     */
    public ParkingDetailHelper open() throws SQLException {
        mDbHelper = new DatabaseHelperAssets(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if open() was never called, since mDbHelper is assigned only
     * there.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Runs a raw query, or returns null when the database is not open.
     */
    public Cursor executeQuery(String query) {

        // Null is the signal that open() has not run. Callers must check for it before using the
        // cursor.
        Cursor cursor = null;
        if (mDb != null) {

            // The query string runs exactly as given, with no bind arguments. The caller owns the
            // returned cursor and must close it.
            cursor = mDb.rawQuery(query, null);
        }
        return cursor;

    }

    /**
     * <br>
     * This method is use for insert parking detail, replacing rows with the same code.
     *
     * @param alParkingDetailEntity
     *            = list of items from parking detail entity
     */
    public void insertParkingDetail(ArrayList<ParkingDetailEntity> alParkingDetailEntity) {
        // No transaction wraps the loop, so each row commits on its own, and an exception midway
        // leaves the earlier rows stored. An empty list inserts nothing. A null list throws
        // NullPointerException.
        for (int i = 0; i < alParkingDetailEntity.size(); i++) {
            // Logs the full stored description of each row before it is written.
            Log.d("count", ": " + alParkingDetailEntity.get(i).getParkingDetail());
            ContentValues cv = new ContentValues();
            // The code and the full description are stored as given. Splitting into fields happens
            // only on read, in getParkingDetailFromCode.
            cv.put(KEY_CODE, alParkingDetailEntity.get(i).getCode());
            cv.put(KEY_DESCRIPTION, alParkingDetailEntity.get(i).getParkingDetail());
            // CONFLICT_REPLACE acts only on a UNIQUE or PRIMARY KEY conflict, where it deletes the
            // old row and inserts the new one. Without such a constraint on code, repeated calls
            // add rows with the same code, and the lookup by code reads only the first of them.
            mDb.insertWithOnConflict(DATABASE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * <br>
     * This method is use for get parking details from parking code.
     *
     * @param code
     *            = parking code
     * @return parking detail entity
     */
    public ParkingDetailEntity getParkingDetailFromCode(String code) {

        // Built before the query so the caller always gets a non-null entity, even when no row
        // matches.
        ParkingDetailEntity parkingDetailEntity = new ParkingDetailEntity();
        // The code is passed as a bind argument, so quotes in it cannot change the statement. The
        // table and column names are concatenated and must stay plain identifiers.
        String query = "SELECT * FROM " + DATABASE_TABLE + " where " + KEY_CODE + "=?";
        // String.valueOf turns a null code into the text "null". That text is bound as a literal
        // and matches only a row whose code is that text.
        Cursor cursor = mDb.rawQuery(query, new String[] { String.valueOf(code) });
        // Only the first matching row is read. With no match, the entity is returned as
        // constructed, with none of its setters called.
        if (cursor != null && cursor.moveToFirst()) {
            // use cursor get your string data here
            String parkingDetailStr = String.valueOf(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            Log.d("parkingDetailStr", "" + parkingDetailStr);

            parkingDetailEntity.setCode(String.valueOf(cursor.getString(cursor.getColumnIndex(KEY_CODE))));
            parkingDetailEntity.setStrName(getName(parkingDetailStr));
            // Each extractor runs twice per field, once for the setter and once for the log, and
            // compiles its pattern again each time. Removing the Log.d lines halves the regex work
            // and leaves the entity unchanged.
            Log.d("parkingDetailStr", "" + getName(parkingDetailStr));

            parkingDetailEntity.setStrLogo(getLogo(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getLogo(parkingDetailStr));

            parkingDetailEntity.setStrIntroduction(getIntroduction(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getIntroduction(parkingDetailStr));

            parkingDetailEntity.setStrWhyBookOne(getWhyBookOne(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getWhyBookOne(parkingDetailStr));

            parkingDetailEntity.setStrWhyBookTwo(getWhyBookTwo(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getWhyBookTwo(parkingDetailStr));

            parkingDetailEntity.setStrWhyBookThree(getWhyBookThree(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getWhyBookThree(parkingDetailStr));

            parkingDetailEntity.setStrWhyBookFour(getWhyBookFour(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getWhyBookFour(parkingDetailStr));

            parkingDetailEntity.setStrSecurityMeasures(getSecurityMeasures(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSecurityMeasures(parkingDetailStr));

            parkingDetailEntity.setStrArrivalProcedures(getArrivalProcedures(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getArrivalProcedures(parkingDetailStr));

            parkingDetailEntity.setStrDepartureProcedures(getDepartureProcedures(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getDepartureProcedures(parkingDetailStr));

            parkingDetailEntity.setStrTransfers(getTransfers(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getTransfers(parkingDetailStr));

            parkingDetailEntity.setStrTransfersFrequency(getTransfersFrequency(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getTransfersFrequency(parkingDetailStr));

            parkingDetailEntity.setStrAddress(getAddress(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getAddress(parkingDetailStr));

            parkingDetailEntity.setStrDirections(getDirections(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getDirections(parkingDetailStr));

            parkingDetailEntity.setStrDisabledFacilities(getDisabledFacilities(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getDisabledFacilities(parkingDetailStr));

            parkingDetailEntity.setStrInformation(getInformation(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getInformation(parkingDetailStr));

            parkingDetailEntity.setStrLatitude(getLattitude(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getLattitude(parkingDetailStr));

            parkingDetailEntity.setStrLongitude(getLongitude(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getLongitude(parkingDetailStr));

            parkingDetailEntity.setStrQr_code(getStrQr_code(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getStrQr_code(parkingDetailStr));

            parkingDetailEntity.setStrFeatures(getFeatures(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getFeatures(parkingDetailStr));

            parkingDetailEntity.setStrOn_airport(getOn_airport(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getOn_airport(parkingDetailStr));

            parkingDetailEntity.setStrOpening_periods(getOpening_periods(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getOpening_periods(parkingDetailStr));

            parkingDetailEntity.setStrSellpoint_location(getSellpoint_location(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSellpoint_location(parkingDetailStr));

            parkingDetailEntity.setStrSellpoint_terminal(getSellpoint_terminal(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSellpoint_terminal(parkingDetailStr));

            parkingDetailEntity.setStrSellpoint_transfers(getSellpoint_transfers(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSellpoint_transfers(parkingDetailStr));

            parkingDetailEntity.setStrSellpoint_parking(getSellpoint_parking(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSellpoint_parking(parkingDetailStr));

            parkingDetailEntity.setStrDistance_miles(getDistance_miles(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getDistance_miles(parkingDetailStr));

            parkingDetailEntity.setStrKeep_keys(getKeep_keys(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getKeep_keys(parkingDetailStr));

            parkingDetailEntity.setStrTransfer_earliest(getTransfer_earliest(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getTransfer_earliest(parkingDetailStr));

            parkingDetailEntity.setStrTransfer_latest(getTransfer_latest(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getTransfer_latest(parkingDetailStr));

            parkingDetailEntity.setStrTransfer_time(getTransfer_time(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getTransfer_time(parkingDetailStr));

            parkingDetailEntity.setStrBus_transfer(getBus_transfer(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getBus_transfer(parkingDetailStr));

            parkingDetailEntity.setStrCar_parked_for_you(getCar_parked_for_you(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getCar_parked_for_you(parkingDetailStr));

            parkingDetailEntity.setStrPostcode(getStrPostcode(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getStrPostcode(parkingDetailStr));

            parkingDetailEntity.setSecurity_cctv(getSecurity_cctv(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSecurity_cctv(parkingDetailStr));

            parkingDetailEntity.setSecurity_patrols(getSecurity_patrols(parkingDetailStr));
            Log.d("parkingDetailStr", "" + getSecurity_patrols(parkingDetailStr));

        }
        // Reached on both the found and the not-found path, so the cursor is closed either way.
        cursor.close();
        return parkingDetailEntity;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return security_patrols from xml
     */
    private String getSecurity_patrols(String parkingDetailStr) {
        String security_patrols = "";
        // The reluctant group takes the first occurrence and stops at the nearest closing tag. For
        // example,
        // "<security_patrols>Yes</security_patrols><security_patrols>No</security_patrols>" yields
        // "Yes". Without DOTALL the dot does not cross line breaks, so a value split over lines is
        // not matched and yields "". The group needs at least one character, so
        // "<security_patrols></security_patrols>" on its own also yields "". Text inside the tags
        // comes back as it stands, with entities not decoded.
        Pattern p = Pattern.compile("<security_patrols>(.+?)</security_patrols>");
        Matcher m = p.matcher(parkingDetailStr);
        // The boolean from find() is ignored. When the tag is absent, group(1) throws
        // IllegalStateException, and the empty catch swallows it, so the method returns "". Every
        // extractor in this class relies on this same path for a missing tag.
        m.find();
        try {
            if (m.group(1) != null) {
                security_patrols = m.group(1);
            }
        } catch (Exception ex) {

        }
        return security_patrols;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return security_cctv from xml
     */
    private String getSecurity_cctv(String parkingDetailStr) {
        String security_cctv = "";
        Pattern p = Pattern.compile("<security_cctv>(.+?)</security_cctv>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                security_cctv = m.group(1);
            }

        } catch (Exception ex) {

        }
        return security_cctv;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return post code from xml
     */
    private String getStrPostcode(String parkingDetailStr) {
        String postcode = "";
        Pattern p = Pattern.compile("<postcode>(.+?)</postcode>");
        // The postcode is returned exactly as stored, including any inner spacing, since nothing
        // trims the captured group.
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                postcode = m.group(1);

            }

        } catch (Exception ex) {

        }
        return postcode;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return car_parked_for_you from xml
     */
    private String getCar_parked_for_you(String parkingDetailStr) {
        String car_parked_for_you = "";
        Pattern p = Pattern.compile("<car_parked_for_you>(.+?)</car_parked_for_you>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                car_parked_for_you = m.group(1);
            }

        } catch (Exception ex) {

        }
        return car_parked_for_you;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return bus_transfer from xml
     */
    private String getBus_transfer(String parkingDetailStr) {
        String bus_transfer = "";
        Pattern p = Pattern.compile("<bus_transfer>(.+?)</bus_transfer>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                bus_transfer = m.group(1);
            }

        } catch (Exception ex) {

        }
        return bus_transfer;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return transfer_time from xml
     */
    private String getTransfer_time(String parkingDetailStr) {
        String transfer_time = "";
        Pattern p = Pattern.compile("<transfer_time>(.+?)</transfer_time>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                transfer_time = m.group(1);
            }

        } catch (Exception ex) {

        }
        return transfer_time;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return transfer_latest from xml
     */
    private String getTransfer_latest(String parkingDetailStr) {
        String transfer_latest = "";
        Pattern p = Pattern.compile("<transfer_latest>(.+?)</transfer_latest>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                transfer_latest = m.group(1);
            }

        } catch (Exception ex) {

        }
        return transfer_latest;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return transfer_earliest from xml
     */
    private String getTransfer_earliest(String parkingDetailStr) {
        String transfer_earliest = "";
        Pattern p = Pattern.compile("<transfer_earliest>(.+?)</transfer_earliest>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                transfer_earliest = m.group(1);
            }

        } catch (Exception ex) {

        }
        return transfer_earliest;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return keep_keys from xml
     */
    private String getKeep_keys(String parkingDetailStr) {
        String keep_keys = "";
        Pattern p = Pattern.compile("<keep_keys>(.+?)</keep_keys>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                keep_keys = m.group(1);
            }

        } catch (Exception ex) {

        }
        return keep_keys;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return distance_miles from xml
     */
    private String getDistance_miles(String parkingDetailStr) {
        String distance = "";
        // Returned as the raw text between the tags, with no unit conversion or number parsing
        // here.
        Pattern p = Pattern.compile("<distance_miles>(.+?)</distance_miles>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                distance = m.group(1);
            }

        } catch (Exception ex) {

        }
        return distance;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return sellpoint_parking from xml
     */
    private String getSellpoint_parking(String parkingDetailStr) {
        String sellpoint_parking = "";
        Pattern p = Pattern.compile("<sellpoint_parking>(.+?)</sellpoint_parking>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                sellpoint_parking = m.group(1);
            }

        } catch (Exception ex) {

        }
        return sellpoint_parking;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return sellpoint_transfers from xml
     */
    private String getSellpoint_transfers(String parkingDetailStr) {
        String sellpoint_transfers = "";
        Pattern p = Pattern.compile("<sellpoint_transfers>(.+?)</sellpoint_transfers>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                sellpoint_transfers = m.group(1);
            }

        } catch (Exception ex) {

        }
        return sellpoint_transfers;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return sellpoint_terminal from xml
     */
    private String getSellpoint_terminal(String parkingDetailStr) {
        String sellpoint_terminal = "";
        Pattern p = Pattern.compile("<sellpoint_terminal>(.+?)</sellpoint_terminal>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                sellpoint_terminal = m.group(1);
            }
        } catch (Exception ex) {

        }
        return sellpoint_terminal;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return sellpoint_location from xml
     */
    private String getSellpoint_location(String parkingDetailStr) {
        String sellpoint_location = "";
        Pattern p = Pattern.compile("<sellpoint_location>(.+?)</sellpoint_location>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                sellpoint_location = m.group(1);
            }

        } catch (Exception ex) {

        }
        return sellpoint_location;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return opening_periods from xml
     */
    private String getOpening_periods(String parkingDetailStr) {
        String opening_periods = "";
        Pattern p = Pattern.compile("<opening_periods>(.+?)</opening_periods>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                opening_periods = m.group(1);
            }

        } catch (Exception ex) {

        }
        return opening_periods;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return on_airport from xml
     */
    private String getOn_airport(String parkingDetailStr) {
        String on_airport = "";
        Pattern p = Pattern.compile("<on_airport>(.+?)</on_airport>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                on_airport = m.group(1);
            }

        } catch (Exception ex) {

        }
        return on_airport;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return features from xml
     */
    private String getFeatures(String parkingDetailStr) {
        String features = "";
        Pattern p = Pattern.compile("<features>(.+?)</features>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                features = m.group(1);
            }

        } catch (Exception ex) {

        }
        return features;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return qr code from xml
     */
    private String getStrQr_code(String parkingDetailStr) {
        String qr_code = "";
        Pattern p = Pattern.compile("<qr_code>(.+?)</qr_code>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                qr_code = m.group(1);
            }

        } catch (Exception ex) {

        }
        return qr_code;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return longitude from xml
     */
    private String getLongitude(String parkingDetailStr) {
        String longitude = "";
        // Returned as text with no numeric parsing, so a malformed coordinate surfaces only where
        // the caller converts it.
        Pattern p = Pattern.compile("<longitude>(.+?)</longitude>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                longitude = m.group(1);
            }

        } catch (Exception ex) {

        }
        return longitude;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return latitude from xml
     */
    private String getLattitude(String parkingDetailStr) {
        String lattitude = "";
        // Reads the <latitude> tag, whatever the method's spelling. The value is returned as text
        // and is not parsed as a number.
        Pattern p = Pattern.compile("<latitude>(.+?)</latitude>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                lattitude = m.group(1);
            }
        } catch (Exception ex) {

        }
        return lattitude;
    }

    /**
     * @param parkingDetailStr = parking detail string from xml
     * @return transfer_frequency from xml
     */
    private String getTransfersFrequency(String parkingDetailStr) {
        String frequency = "";
        // Reads the singular <transfer_frequency> tag, which differs from the method name.
        Pattern p = Pattern.compile("<transfer_frequency>(.+?)</transfer_frequency>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                frequency = m.group(1);
            }
        } catch (Exception ex) {

        }
        return frequency;
    }

    /**
     * <br>
     * This method is use for get string information from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string information from parking detail string
     */
    public String getInformation(String parkingDetailStr) {
        // This public extractor follows the same rules as the private ones. It returns "" for a
        // missing tag or a value spread over lines, and throws NullPointerException on a null
        // argument, because Pattern.matcher rejects null.
        String information = "";
        Pattern p = Pattern.compile("<information>(.+?)</information>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                information = m.group(1);
            }
        } catch (Exception ex) {

        }
        return information;
    }

    /**
     * <br>
     * This method is use for get string disabled facilities from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string disabled facilities from parking detail string
     */
    public String getDisabledFacilities(String parkingDetailStr) {
        String disabled_facilities = "";
        Pattern p = Pattern.compile("<disabled_facilities>(.+?)</disabled_facilities>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                disabled_facilities = m.group(1);
            }
        } catch (Exception ex) {

        }
        return disabled_facilities;
    }

    /**
     * <br>
     * This method is use for get string directions from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string directions from parking detail string
     */
    public String getDirections(String parkingDetailStr) {
        String directions = "";
        Pattern p = Pattern.compile("<directions>(.+?)</directions>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                directions = m.group(1);
            }
        } catch (Exception ex) {

        }
        return directions;
    }

    /**
     * <br>
     * This method is use for get string address from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string address from parking detail string
     */
    public String getAddress(String parkingDetailStr) {
        String address = "";
        Pattern p = Pattern.compile("<address>(.+?)</address>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                address = m.group(1);
            }

        } catch (Exception ex) {

        }
        return address;
    }

    /**
     * <br>
     * This method is use for get string transfers from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string transfers from parking detail string
     */
    public String getTransfers(String parkingDetailStr) {
        String transfers = "";
        Pattern p = Pattern.compile("<transfers>(.+?)</transfers>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                transfers = m.group(1);
            }

        } catch (Exception ex) {

        }
        return transfers;
    }

    /**
     * <br>
     * This method is use for get string departure procedures from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string departure procedures from parking detail string
     */
    public String getDepartureProcedures(String parkingDetailStr) {
        String depart_proc = "";
        Pattern p = Pattern.compile("<departure_procedures>(.+?)</departure_procedures>");

        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                depart_proc = m.group(1);
            }

        } catch (Exception ex) {

        }
        return depart_proc;
    }

    /**
     * <br>
     * This method is use for get string arrival procedures from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string arrival procedures from parking detail string
     */
    public String getArrivalProcedures(String parkingDetailStr) {
        String arrival_proc = "";
        Pattern p = Pattern.compile("<arrival_procedures>(.+?)</arrival_procedures>");

        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                arrival_proc = m.group(1);
            }

        } catch (Exception ex) {

        }
        return arrival_proc;
    }

    /**
     * <br>
     * This method is use for get string security measures from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string security measures from parking detail string
     */
    public String getSecurityMeasures(String parkingDetailStr) {
        String security_measure = "";
        Pattern p = Pattern.compile("<security_measures>(.+?)</security_measures>");

        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                security_measure = m.group(1);
            }

        } catch (Exception ex) {

        }
        return security_measure;
    }

    /**
     * <br>
     * This method is use for get string why book4 from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string why book4 from parking detail string
     */

    public String getWhyBookFour(String parkingDetailStr) {
        String why_book4 = "";

        // The tag names spell the number out: why_bookone, why_booktwo, why_bookthree and
        // why_bookfour.
        Pattern p = Pattern.compile("<why_bookfour>(.+?)</why_bookfour>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                why_book4 = m.group(1);
            }

        } catch (Exception ex) {

        }
        return why_book4;
    }

    /**
     * <br>
     * This method is use for get string why book3 from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string why book3 from parking detail string
     */
    public String getWhyBookThree(String parkingDetailStr) {
        String why_book3 = "";
        Pattern p = Pattern.compile("<why_bookthree>(.+?)</why_bookthree>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                why_book3 = m.group(1);
            }

        } catch (Exception ex) {

        }
        return why_book3;
    }

    /**
     * <br>
     * This method is use for get string why book2 from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string why book2 from parking detail string
     */
    public String getWhyBookTwo(String parkingDetailStr) {
        String why_book2 = "";
        Pattern p = Pattern.compile("<why_booktwo>(.+?)</why_booktwo>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                why_book2 = m.group(1);
            }

        } catch (Exception ex) {

        }
        return why_book2;
    }

    /**
     * <br>
     * This method is use for get string why bookone from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string why bookone from parking detail string
     */
    public String getWhyBookOne(String parkingDetailStr) {
        String why_boo1 = "";
        Pattern p = Pattern.compile("<why_bookone>(.+?)</why_bookone>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                why_boo1 = m.group(1);
            }

        } catch (Exception ex) {

        }
        return why_boo1;
    }

    /**
     * <br>
     * This method is use for get string introduction from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string introduction from parking detail string
     */
    public String getIntroduction(String parkingDetailStr) {
        String introduction = "";
        Pattern p = Pattern.compile("<introduction>(.+?)</introduction>");
        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                introduction = m.group(1);
            }

        } catch (Exception ex) {

        }
        return introduction;
    }

    /**
     * <br>
     * This method is use for get string logo from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string logo from parking detail string
     */
    public String getLogo(String parkingDetailStr) {

        // Stays "" when the tag is missing, so callers get either "" or a full URL, never the bare
        // stored path.
        String logo = "";
        Pattern p = Pattern.compile("<logo>(.+?)</logo>");

        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            // A value that already contains "Images/" is treated as a path under the media host
            // root. Any other value is treated as a bare file name and placed under
            // imageLibrary/Images/. For "car.png" the result ends in
            // "imageLibrary/Images/car.png", and for "imageLibrary/Images/car.png" it ends the
            // same way. The check is case-sensitive, so "images/car.png" takes the first branch
            // and gains the folder prefix.
            if (m.group(1) != null && !m.group(1).toString().contains("Images/")) {
                logo = "http://media.carparkfinder.example/imageLibrary/Images/" + m.group(1);
            } else if (m.group(1) != null) {
                logo = "http://media.carparkfinder.example/" + m.group(1);
            }
        } catch (Exception ex) {

        }
        return logo;
    }

    /**
     * <br>
     * This method is use for get string name from parking detail string.
     *
     * @param parkingDetailStr
     *            = parking detail string
     * @return string name from parking detail string
     */
    public String getName(String parkingDetailStr) {
        String name = "";
        // The tag is "Name" with a capital N, and matching is case-sensitive, so "<name>" is not
        // found and yields "".
        Pattern p = Pattern.compile("<Name>(.+?)</Name>");

        Matcher m = p.matcher(parkingDetailStr);
        m.find();
        try {
            if (m.group(1) != null) {
                name = m.group(1);
            }
        } catch (Exception ex) {

        }
        return name;
    }

}
