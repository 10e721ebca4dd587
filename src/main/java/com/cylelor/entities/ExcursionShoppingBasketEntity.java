/*
 * Models a shopping basket for excursions as a serializable bean holding count, hold status and
 * total as strings, one choice detail object, a list of pricing info and one booking info. The
 * nested objects and the list are created eagerly, so getters return usable objects on a fresh
 * instance without null checks.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionShoppingBasketEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * ItemCount is a string kept apart from pricingInfos; nothing updates it when the list grows
	 * or shrinks, and TotalPrice is likewise not summed from that list.
	 */
	String ItemCount="";
	String HoldStatus="";
	String TotalPrice="";
	/**
	 * The class and accessor names keep the spelling Excusrion, so callers must use
	 * getExcusrionChoiceDetailEntity exactly as written.
	 */
	ExcusrionChoiceDetailEntity excusrionChoiceDetailEntity=new ExcusrionChoiceDetailEntity();
    ArrayList<PricingInfo> pricingInfos= new ArrayList<PricingInfo>();
    BookingInfo bookingInfo=new BookingInfo();
    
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
	public ExcusrionChoiceDetailEntity getExcusrionChoiceDetailEntity() {
		return excusrionChoiceDetailEntity;
	}
	public void setExcusrionChoiceDetailEntity(
			ExcusrionChoiceDetailEntity excusrionChoiceDetailEntity) {
		this.excusrionChoiceDetailEntity = excusrionChoiceDetailEntity;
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
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
}
