/*
 * Holds the parking chosen in a booking as text: airport and product code, drop-off and return
 * each split into a date field and a time field, plus a title and description. Every field starts
 * as "", so none reads null before it is set.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The parking chosen in a booking reply.
 */
public class BookingDetailsParkingChoice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String itemGRef = "";
	private String airport = "";
	private String code = "";
	private String returnDate = "";
	private String returnTime = "";
	/**
	 * Drop-off and return keep date and time apart, so a caller needing one moment must join the
	 * two fields, and either half may still be "".
	 */
	private String dropoffDate = "";
	private String dropoffTime = "";
	private String description = "";
	private String title = "";

	public void setItemGRef(String itemGRef) {
		this.itemGRef = itemGRef;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getDropoffDate() {
		return dropoffDate;
	}

	public void setDropoffDate(String dropoffDate) {
		this.dropoffDate = dropoffDate;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
