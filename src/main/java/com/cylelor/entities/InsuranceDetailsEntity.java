/*
 * Serializable bean for an insurance detail: count, hold status and total price as text, one
 * InsuranceChoiceEntity, a list of PricingInfo and a single BookingInfo, each created at
 * construction so none starts null.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ItemCount is a string here, so arithmetic on it needs parsing, and the empty default makes
	 * Integer.parseInt throw.
	 */
	String ItemCount = "";
	String HoldStatus = "";

	String TotalPrice = "";

	InsuranceChoiceEntity insuranceChoiceEntity = new InsuranceChoiceEntity();

	ArrayList<PricingInfo> pricingInfos = new ArrayList<PricingInfo>();

	/**
	 * A single BookingInfo, not a list; replacing it through the setter discards the one created
	 * here.
	 */
	BookingInfo bookingInfo = new BookingInfo();

	public String getItemCount() {
		return ItemCount;
	}

	public void setItemCount(String itemCount) {
		ItemCount = itemCount;
	}

	public String getHoldStatus() {
		return HoldStatus;
	}

	public void setHoldStatus(String holdStatus) {
		HoldStatus = holdStatus;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public InsuranceChoiceEntity getInsuranceChoiceEntity() {
		return insuranceChoiceEntity;
	}

	public void setInsuranceChoiceEntity(InsuranceChoiceEntity insuranceChoiceEntity) {
		this.insuranceChoiceEntity = insuranceChoiceEntity;
	}

	public ArrayList<PricingInfo> getPricingInfos() {
		return pricingInfos;
	}

	public void setPricingInfos(ArrayList<PricingInfo> pricingInfos) {
		this.pricingInfos = pricingInfos;
	}

	public BookingInfo getBookingInfo() {
		return bookingInfo;
	}

	public void setBookingInfo(BookingInfo bookingInfo) {
		this.bookingInfo = bookingInfo;
	}

}
