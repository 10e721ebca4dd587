/*
 * Holds one excursion line of a booking as serializable strings plus an int position, with
 * accessors that only read and assign fields.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class MyBookingItineraryExcursion implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when never set, so a zero index does not show whether a position was actually
	 * assigned.
	 */
	int index;
	String Type = "";
	String Service = "";
	/**
	 * The date is kept as text; no format is checked or parsed here.
	 */
	String TravelDate = "";
	String BookingStatus = "";
	String ExcursionCode = "";
	String ExcursionGradeCode = "";
	/**
	 * Like the other text fields, starts as "" so an unset value reads back empty rather than
	 * null.
	 */
	String VoucherKey = "";
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getTravelDate() {
		return TravelDate;
	}
	public void setTravelDate(String travelDate) {
		TravelDate = travelDate;
	}
	public String getBookingStatus() {
		return BookingStatus;
	}
	public void setBookingStatus(String bookingStatus) {
		BookingStatus = bookingStatus;
	}
	public String getExcursionCode() {
		return ExcursionCode;
	}
	public void setExcursionCode(String excursionCode) {
		ExcursionCode = excursionCode;
	}
	public String getExcursionGradeCode() {
		return ExcursionGradeCode;
	}
	public void setExcursionGradeCode(String excursionGradeCode) {
		ExcursionGradeCode = excursionGradeCode;
	}
	public String getVoucherKey() {
		return VoucherKey;
	}
	public void setVoucherKey(String voucherKey) {
		VoucherKey = voucherKey;
	}
	
	
	

}
