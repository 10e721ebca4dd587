/*
 * Serializable bean grouping a count, a hold status and a total price with lists of
 * BookingDetailsFlightChoice, PricingInfo and BookingInfo objects. The lists start empty, but
 * holdStatus and totalPrice have no initializer and stay null until set, while itemCount defaults
 * to 0.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int itemCount;
	String holdStatus;
	/**
	 * Each list getter returns the live list and each setter stores the caller's reference as is,
	 * so later changes made through either side are shared.
	 */
	ArrayList<BookingDetailsFlightChoice> detailLegs = new ArrayList<BookingDetailsFlightChoice>();
	ArrayList<PricingInfo> pricingInfos = new ArrayList<PricingInfo>();
	ArrayList<BookingInfo> bookingInfos = new ArrayList<BookingInfo>();
	String totalPrice;
	
	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getHoldStatus() {
		return holdStatus;
	}

	public void setHoldStatus(String holdStatus) {
		this.holdStatus = holdStatus;
	}

	public ArrayList<BookingDetailsFlightChoice> getDetailLegs() {
		return detailLegs;
	}

	public void setDetailLegs(ArrayList<BookingDetailsFlightChoice> detailLegs) {
		this.detailLegs = detailLegs;
	}

	public ArrayList<PricingInfo> getPricingInfos() {
		return pricingInfos;
	}

	public void setPricingInfos(ArrayList<PricingInfo> pricingInfos) {
		this.pricingInfos = pricingInfos;
	}

	public ArrayList<BookingInfo> getBookingInfos() {
		return bookingInfos;
	}

	public void setBookingInfos(ArrayList<BookingInfo> bookingInfos) {
		this.bookingInfos = bookingInfos;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	
}
