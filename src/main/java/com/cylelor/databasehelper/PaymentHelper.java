/*
 * Saves and reads payment and contact details in the Payment table. insertPayment merges two
 * Payment objects from a list into one row and either inserts that row or updates the row given by
 * rowId. Contact fields come from index 1, and card and billing-address fields come from index 0.
 * The readers scan the whole table and copy each non-null column onto a new Payment, and
 * getPaymentDetail keeps only rows whose card holder name contains the search text. open() must
 * run first because it sets the shared handle mDb, and close() releases it.
 */
package com.cylelor.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cylelor.entities.Payment;

import java.util.ArrayList;

public class PaymentHelper {

	private SQLiteDatabase mDb;
	private DatabaseHelperAssets mDbHelper;
	private final Context mCtx;

	public PaymentHelper(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Builds the assets-backed helper and opens a writable database; mDb stays null until this
	 * runs.
	 */
	public PaymentHelper open() throws SQLException {

		mDbHelper = new DatabaseHelperAssets(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs the SQL text unchanged with no bind arguments; it returns null before open(), and the
	 * caller must close the returned cursor.
	 */
	public Cursor executeQuery(String query) {

		if (mDb != null) {
			return (mDb.rawQuery(query, null));
		}

		return null;
	}

	public static final String DATABASE_TABLE = "Payment";

	public static final String KEY_WORKPHONE = "workphone";
	public static final String KEY_HOMEPHONE = "homephone";
	public static final String KEY_MOBILEPHONE = "mobilephone";

	public static final String KEY_EMAIL = "email";
	public static final String KEY_VIAEMAIL = "viaemail";
	public static final String KEY_VIASMS = "viasms";
	public static final String KEY_PASSDETAIL = "passdetail";

	public static final String KEY_VOUCHERCODE = "vouchercode";
	public static final String KEY_CARDTYPE = "cardtype";
	public static final String KEY_CARDNUMBER = "cardnumber";
	public static final String KEY_CARDHOLDERNAME = "cardholdername";
	public static final String KEY_EXPIRYDATE = "expirydate";
	public static final String KEY_FIRSTNAME = "firstname";
	public static final String KEY_SURNAME = "surname";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_ADDRESS1 = "address1";
	public static final String KEY_ADDRESS2 = "address2";
	public static final String KEY_CITY = "city";
	public static final String KEY_CSP = "csp";
	public static final String KEY_POSTALCODE = "postalcode";

	// positions in the list passed to insertPayment
	private static final int PAYMENT_CARDNUMBER = 0;
	/**
	 * PAYMENT_CARDNUMBER's entry supplies the voucher, card, name and address columns, and
	 * PAYMENT_CONTACT's entry supplies the phone, email, viaemail, viasms and passdetail columns.
	 */
	private static final int PAYMENT_CONTACT = 1;
	// rowId value meaning the payment is not stored yet
	private static final long NEW_PAYMENT = -1L;

	/**
	 * The list needs at least two entries, or the first get throws IndexOutOfBoundsException. Null
	 * fields are left out of cv, so on update those columns keep their stored values, and on
	 * insert they take the column default.
	 */
	public long insertPayment(ArrayList<Payment> alPayment, long rowId) {

		ContentValues cv = new ContentValues();

		if (alPayment.get(PAYMENT_CONTACT).getWorkphone() != null) {
			cv.put(KEY_WORKPHONE, alPayment.get(PAYMENT_CONTACT).getWorkphone());
		}

		if (alPayment.get(PAYMENT_CONTACT).getHomephone() != null) {
			cv.put(KEY_HOMEPHONE, alPayment.get(PAYMENT_CONTACT).getHomephone());
		}

		if (alPayment.get(PAYMENT_CONTACT).getMobilephone() != null) {
			cv.put(KEY_MOBILEPHONE,
					alPayment.get(PAYMENT_CONTACT).getMobilephone());
		}

		if (alPayment.get(PAYMENT_CONTACT).getEmail() != null) {
			cv.put(KEY_EMAIL, alPayment.get(PAYMENT_CONTACT).getEmail());
		}

		if (alPayment.get(PAYMENT_CONTACT).getViaemail() != null) {
			cv.put(KEY_VIAEMAIL, alPayment.get(PAYMENT_CONTACT).getViaemail());
		}

		if (alPayment.get(PAYMENT_CONTACT).getViasms() != null) {
			cv.put(KEY_VIASMS, alPayment.get(PAYMENT_CONTACT).getViasms());
		}

		if (alPayment.get(PAYMENT_CONTACT).getPassdetail() != null) {
			cv.put(KEY_PASSDETAIL, alPayment.get(PAYMENT_CONTACT).getPassdetail());
		}

		// From here on, values come from the PAYMENT_CARDNUMBER entry, including firstname and
		// surname, which deletePassenger later matches on.
		if (alPayment.get(PAYMENT_CARDNUMBER).getVouchercode() != null) {
			cv.put(KEY_VOUCHERCODE,
					alPayment.get(PAYMENT_CARDNUMBER).getVouchercode());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCardtype() != null) {
			cv.put(KEY_CARDTYPE, alPayment.get(PAYMENT_CARDNUMBER).getCardtype());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCardnumber() != null) {
			cv.put(KEY_CARDNUMBER,
					alPayment.get(PAYMENT_CARDNUMBER).getCardnumber());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCardholdername() != null) {
			cv.put(KEY_CARDHOLDERNAME,
					alPayment.get(PAYMENT_CARDNUMBER).getCardholdername());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getExpirydate() != null) {
			cv.put(KEY_EXPIRYDATE,
					alPayment.get(PAYMENT_CARDNUMBER).getExpirydate());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getFirstName() != null) {
			cv.put(KEY_FIRSTNAME,
					alPayment.get(PAYMENT_CARDNUMBER).getFirstName());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getSurName() != null) {
			cv.put(KEY_SURNAME,
					alPayment.get(PAYMENT_CARDNUMBER).getSurName());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCountry() != null) {
			cv.put(KEY_COUNTRY,
					alPayment.get(PAYMENT_CARDNUMBER).getCountry());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getAddress1() != null) {
			cv.put(KEY_ADDRESS1,
					alPayment.get(PAYMENT_CARDNUMBER).getAddress1());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getAddress2() != null) {
			cv.put(KEY_ADDRESS2,
					alPayment.get(PAYMENT_CARDNUMBER).getAddress2());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCity() != null) {
			cv.put(KEY_CITY, alPayment.get(PAYMENT_CARDNUMBER).getCity());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getCsp() != null) {
			cv.put(KEY_CSP, alPayment.get(PAYMENT_CARDNUMBER).getCsp());
		}

		if (alPayment.get(PAYMENT_CARDNUMBER).getPostalcode() != null) {
			cv.put(KEY_POSTALCODE,
					alPayment.get(PAYMENT_CARDNUMBER).getPostalcode());
		}

		// Example: rowId -1 inserts a row and returns its new rowid. rowId 7 with a row 7 updates
		// that row and returns 7. rowId 7 with no such row falls back to an insert and returns the
		// id that insert gets.
		if (rowId == NEW_PAYMENT) {

			long fareId = mDb.insert(DATABASE_TABLE, null, cv);
			return fareId;
		} else {

			// rowId is a long, so concatenating it into the WHERE text gives a plain number such
			// as "rowid=7", and no bind arguments are needed.
			String whereClause = "rowid" + "=" + rowId;
			long updatedRows = mDb.update(DATABASE_TABLE, cv, whereClause, null);
			if (updatedRows == 0) {
				// insert returns -1 when it fails, and that value is passed back to the caller as
				// the row id.
				return mDb.insert(DATABASE_TABLE, null, cv);
			}
		}
		return rowId;
	}

	/**
	 * Returns one Payment per row, in the order SQLite yields without ORDER BY; an empty table
	 * gives an empty list.
	 */
	public ArrayList<Payment> getAllPayments() {
		ArrayList<Payment> payments = new ArrayList<Payment>();

		String qry = "SELECT * from " + DATABASE_TABLE;
		Cursor c = mDb.rawQuery(qry, null);

		if (c != null && c.moveToFirst()) {

			while (!c.isAfterLast()) {

				Payment payment = new Payment();

				// Each column is read, and its setter is called only for non-null text, so a NULL
				// column leaves that field as the freshly built Payment had it.
				if (c.getString(c.getColumnIndex(KEY_WORKPHONE)) != null) {
					payment.setWorkphone(c.getString(c
							.getColumnIndex(KEY_WORKPHONE)));
				}

				if (c.getString(c.getColumnIndex(KEY_HOMEPHONE)) != null) {
					payment.setHomephone(c.getString(c
							.getColumnIndex(KEY_HOMEPHONE)));
				}

				if (c.getString(c.getColumnIndex(KEY_MOBILEPHONE)) != null) {
					payment.setMobilephone(c.getString(c
							.getColumnIndex(KEY_MOBILEPHONE)));
				}

				if (c.getString(c.getColumnIndex(KEY_EMAIL)) != null) {
					payment.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
				}

				if (c.getString(c.getColumnIndex(KEY_VIAEMAIL)) != null) {
					payment.setViaemail(c.getString(c
							.getColumnIndex(KEY_VIAEMAIL)));
				}

				if (c.getString(c.getColumnIndex(KEY_VIASMS)) != null) {
					payment.setViasms(c.getString(c.getColumnIndex(KEY_VIASMS)));
				}

				if (c.getString(c.getColumnIndex(KEY_PASSDETAIL)) != null) {
					payment.setPassdetail(c.getString(c
							.getColumnIndex(KEY_PASSDETAIL)));
				}

				if (c.getString(c.getColumnIndex(KEY_VOUCHERCODE)) != null) {
					payment.setVouchercode(c.getString(c
							.getColumnIndex(KEY_VOUCHERCODE)));
				}

				if (c.getString(c.getColumnIndex(KEY_CARDTYPE)) != null) {
					payment.setCardtype(c.getString(c
							.getColumnIndex(KEY_CARDTYPE)));
				}

				if (c.getString(c.getColumnIndex(KEY_CARDNUMBER)) != null) {
					payment.setCardnumber(c.getString(c
							.getColumnIndex(KEY_CARDNUMBER)));
				}

				if (c.getString(c.getColumnIndex(KEY_CARDHOLDERNAME)) != null) {
					payment.setCardholdername(c.getString(c
							.getColumnIndex(KEY_CARDHOLDERNAME)));
				}

				if (c.getString(c.getColumnIndex(KEY_EXPIRYDATE)) != null) {
					payment.setExpirydate(c.getString(c
							.getColumnIndex(KEY_EXPIRYDATE)));
				}

				if (c.getString(c.getColumnIndex(KEY_FIRSTNAME)) != null) {
					payment.setFirstName(c.getString(c
							.getColumnIndex(KEY_FIRSTNAME)));
				}

				if (c.getString(c.getColumnIndex(KEY_SURNAME)) != null) {
					payment.setSurName(c.getString(c.getColumnIndex(KEY_SURNAME)));
				}

				if (c.getString(c.getColumnIndex(KEY_COUNTRY)) != null) {
					payment.setCountry(c.getString(c.getColumnIndex(KEY_COUNTRY)));
				}

				if (c.getString(c.getColumnIndex(KEY_ADDRESS1)) != null) {
					payment.setAddress1(c.getString(c
							.getColumnIndex(KEY_ADDRESS1)));
				}

				if (c.getString(c.getColumnIndex(KEY_ADDRESS2)) != null) {
					payment.setAddress2(c.getString(c
							.getColumnIndex(KEY_ADDRESS2)));
				}

				if (c.getString(c.getColumnIndex(KEY_CITY)) != null) {
					payment.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
				}

				if (c.getString(c.getColumnIndex(KEY_CSP)) != null) {
					payment.setCsp(c.getString(c.getColumnIndex(KEY_CSP)));
				}

				if (c.getString(c.getColumnIndex(KEY_POSTALCODE)) != null) {
					payment.setPostalcode(c.getString(c
							.getColumnIndex(KEY_POSTALCODE)));
				}

				// The Payment is added even when every column was NULL, so the list length always
				// equals the row count.
				payments.add(payment);
				c.moveToNext();

			}

		}

		c.close();
		return payments;
	}

	/**
	 * The match is a case-insensitive substring test done in Java over every row: searching "ab"
	 * finds holder names "xAbz" and "ABC". An empty search text matches every row that has a
	 * holder name.
	 */
	public ArrayList<Payment> getPaymentDetail(String searchText) {

		String qry = "SELECT * from " + DATABASE_TABLE;
		Cursor c = mDb.rawQuery(qry, null);

		ArrayList<Payment> payments = new ArrayList<Payment>();

		if (c != null && c.moveToFirst()) {

			while (!c.isAfterLast()) {

				// Only the holder name is read before the test, so a non-matching row costs a
				// single column read.
				String cardHolderName = c.getString(c
						.getColumnIndex(KEY_CARDHOLDERNAME));

				// Rows with a NULL holder name never match; a null searchText throws
				// NullPointerException once a row with a holder name is reached.
				if (cardHolderName != null && cardHolderName.toLowerCase().contains(
						searchText.toLowerCase())) {

					Payment payment = new Payment();

					if (c.getString(c.getColumnIndex(KEY_WORKPHONE)) != null) {
						payment.setWorkphone(c.getString(c
								.getColumnIndex(KEY_WORKPHONE)));
					}

					if (c.getString(c.getColumnIndex(KEY_HOMEPHONE)) != null) {
						payment.setHomephone(c.getString(c
								.getColumnIndex(KEY_HOMEPHONE)));
					}

					if (c.getString(c.getColumnIndex(KEY_MOBILEPHONE)) != null) {
						payment.setMobilephone(c.getString(c
								.getColumnIndex(KEY_MOBILEPHONE)));
					}

					if (c.getString(c.getColumnIndex(KEY_EMAIL)) != null) {
						payment.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
					}

					if (c.getString(c.getColumnIndex(KEY_VIAEMAIL)) != null) {
						payment.setViaemail(c.getString(c
								.getColumnIndex(KEY_VIAEMAIL)));
					}

					if (c.getString(c.getColumnIndex(KEY_VIASMS)) != null) {
						payment.setViasms(c.getString(c
								.getColumnIndex(KEY_VIASMS)));
					}

					if (c.getString(c.getColumnIndex(KEY_PASSDETAIL)) != null) {
						payment.setPassdetail(c.getString(c
								.getColumnIndex(KEY_PASSDETAIL)));
					}

					if (c.getString(c.getColumnIndex(KEY_VOUCHERCODE)) != null) {
						payment.setVouchercode(c.getString(c
								.getColumnIndex(KEY_VOUCHERCODE)));
					}

					if (c.getString(c.getColumnIndex(KEY_CARDTYPE)) != null) {
						payment.setCardtype(c.getString(c
								.getColumnIndex(KEY_CARDTYPE)));
					}

					if (c.getString(c.getColumnIndex(KEY_CARDNUMBER)) != null) {
						payment.setCardnumber(c.getString(c
								.getColumnIndex(KEY_CARDNUMBER)));
					}

					if (c.getString(c.getColumnIndex(KEY_CARDHOLDERNAME)) != null) {
						payment.setCardholdername(c.getString(c
								.getColumnIndex(KEY_CARDHOLDERNAME)));
					}

					if (c.getString(c.getColumnIndex(KEY_EXPIRYDATE)) != null) {
						payment.setExpirydate(c.getString(c
								.getColumnIndex(KEY_EXPIRYDATE)));
					}

					if (c.getString(c.getColumnIndex(KEY_FIRSTNAME)) != null) {
						payment.setFirstName(c.getString(c
								.getColumnIndex(KEY_FIRSTNAME)));
					}

					if (c.getString(c.getColumnIndex(KEY_SURNAME)) != null) {
						payment.setSurName(c.getString(c
								.getColumnIndex(KEY_SURNAME)));
					}

					if (c.getString(c.getColumnIndex(KEY_COUNTRY)) != null) {
						payment.setCountry(c.getString(c
								.getColumnIndex(KEY_COUNTRY)));
					}

					if (c.getString(c.getColumnIndex(KEY_ADDRESS1)) != null) {
						payment.setAddress1(c.getString(c
								.getColumnIndex(KEY_ADDRESS1)));
					}

					if (c.getString(c.getColumnIndex(KEY_ADDRESS2)) != null) {
						payment.setAddress2(c.getString(c
								.getColumnIndex(KEY_ADDRESS2)));
					}

					if (c.getString(c.getColumnIndex(KEY_CITY)) != null) {
						payment.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
					}

					if (c.getString(c.getColumnIndex(KEY_CSP)) != null) {
						payment.setCsp(c
								.getString(c.getColumnIndex(KEY_CSP)));
					}

					if (c.getString(c.getColumnIndex(KEY_POSTALCODE)) != null) {
						payment.setPostalcode(c.getString(c
								.getColumnIndex(KEY_POSTALCODE)));
					}

					payments.add(payment);

				}
				// Advancing sits outside the if, so rows that fail the match are still stepped
				// past; moving it inside would loop forever on the first non-match.
				c.moveToNext();

			}

		}

		c.close();

		return payments;

	}

	/**
	 * Deletes every Payment row whose firstname and surname both equal the arguments exactly and
	 * returns how many went, or 0 when none match. A null name becomes the text "null" through
	 * String.valueOf, so it matches only a stored "null" string, not SQL NULL.
	 */
	public int deletePassenger(String firstName, String surName) {

		int result = 0;
		String where = KEY_FIRSTNAME + "=? AND "
				+ KEY_SURNAME + "=?";
		result = mDb.delete(DATABASE_TABLE, where,
				new String[]{String.valueOf(firstName), String.valueOf(surName)});

		return result;
	}

}
