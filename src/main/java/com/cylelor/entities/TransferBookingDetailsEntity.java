/*
 * Gathers the details of one transfer booking as a Serializable holder of string fields, a list of
 * pricing entries and one booking info object. The constructor sets every string to "", creates an
 * empty list and a fresh BookingInfo, so a new instance has no null members. Getters hand back the
 * stored objects themselves, so changes made through them change this booking.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferBookingDetailsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Dates, times, journey time and the total price are all plain text; nothing here parses them
	 * or checks their format.
	 */
	String HoldStatus, Airport, Location, ArrivalDate, ArrivalTime, ReturnDate, ReturnTime, TransferDirection, TransferType, VehicleType , JourneyTime, Description, ItemTRef, TotalPrice;
	ArrayList<PricingInfo>pricingInfos;
	BookingInfo bookingInfo;
	public TransferBookingDetailsEntity() {
		HoldStatus = "";
		Airport = "";
		Location = "";
		ArrivalDate = "";
		ArrivalTime = "";
		ReturnDate = "";
		ReturnTime = "";
		TransferDirection = "";
		TransferType = "";
		VehicleType = "";
		JourneyTime = "";
		Description = "";
		ItemTRef = "";
		TotalPrice = "";
		pricingInfos = new ArrayList<PricingInfo>();
		// Creating the BookingInfo up front lets callers fetch it and set its fields at once,
		// without a null check.
		bookingInfo = new BookingInfo();
	}

	public String getHoldStatus() {
		return HoldStatus;
	}

	public void setHoldStatus(String holdStatus) {
		HoldStatus = holdStatus;
	}

	public String getAirport() {
		return Airport;
	}

	public void setAirport(String airport) {
		Airport = airport;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getArrivalDate() {
		return ArrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		ArrivalDate = arrivalDate;
	}

	public String getArrivalTime() {
		return ArrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		ArrivalTime = arrivalTime;
	}

	public String getReturnDate() {
		return ReturnDate;
	}

	public void setReturnDate(String returnDate) {
		ReturnDate = returnDate;
	}

	public String getReturnTime() {
		return ReturnTime;
	}

	public void setReturnTime(String returnTime) {
		ReturnTime = returnTime;
	}

	public String getTransferDirection() {
		return TransferDirection;
	}

	public void setTransferDirection(String transferDirection) {
		TransferDirection = transferDirection;
	}

	public String getTransferType() {
		return TransferType;
	}

	public void setTransferType(String transferType) {
		TransferType = transferType;
	}

	public String getVehicleType() {
		return VehicleType;
	}

	public void setVehicleType(String vehicleType) {
		VehicleType = vehicleType;
	}

	public String getJourneyTime() {
		return JourneyTime;
	}

	public void setJourneyTime(String journeyTime) {
		JourneyTime = journeyTime;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getItemTRef() {
		return ItemTRef;
	}

	public void setItemTRef(String itemTRef) {
		ItemTRef = itemTRef;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public ArrayList<PricingInfo> getPricingInfos() {
		return pricingInfos;
	}

	/**
	 * Replaces the list wholesale; passing null here undoes the empty-list default set by the
	 * constructor.
	 */
	public void setPricingInfos(ArrayList<PricingInfo> pricingInfos) {
		this.pricingInfos = pricingInfos;
	}

	public BookingInfo getBookingInfo() {
		return bookingInfo;
	}

	/**
	 * Swaps in a different BookingInfo object, so any earlier reference obtained from
	 * getBookingInfo no longer belongs to this booking.
	 */
	public void setBookingInfo(BookingInfo bookingInfo) {
		this.bookingInfo = bookingInfo;
	}
}
