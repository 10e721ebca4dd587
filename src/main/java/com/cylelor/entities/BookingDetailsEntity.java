/*
 * Serializable root of a booking's details. It holds the booking number, item count, hold status
 * and total price as Strings, plus references to the per-product parts: flight choices, car,
 * hotel, parking, insurance, transfer and excursion choices, pricing info, booking info and names.
 * The four String fields start as "". Every list and choice reference starts as null and stays
 * null until its setter is called, so callers must null-check any part the booking may not
 * contain. Each setter stores the reference it receives without copying, so later changes to a
 * passed-in list show through the getter.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String BookingNo = "";
	String ItemCount = "";
	String HoldStatus = "";
	String TotalPrice = "";
	 
	/**
	 * Unlike the String fields above, this field and all the ones below have no initialiser and
	 * are null until set.
	 */
	ArrayList<BookingDetailsFlightChoice> alBookingDetailsFlightChoice;
	BookingDetailsCarChoice bookingDetailsCarChoice;
	BookingDetailsHotelChoice bookingDetailsHotelChoice;
	BookingDetailsParkingChoice bookingDetailsParkingChoice;
	ArrayList<PricingInfo> alBookingDetailsPricingInfo; 
	ArrayList<BookingInfo> alBookingDetailsBookingInfo;
	ArrayList<BookingDetailsName> alBookingDetailsName;
	BookingDetailsInsuranceChoice bookingDetailsInsuranceChoice;
	BookingDetailsTransferChoiceEntity bookingDetailsTransferChoiceEntity;
	BookingDetailsExcursionChoice bookingDetailsExcursionChoiceEntity;
	

	public String getBookingNo() {
		return BookingNo;
	}
	public void setBookingNo(String bookingNo) {
		BookingNo = bookingNo;
	}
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
	/**
	 * Removes every comma before storing, so "1,234.00" is kept as "1234.00". A null argument
	 * throws at contains, and the other String setters store their values unchanged.
	 */
	public void setTotalPrice(String totalPrice) {
		String strPrice = totalPrice;
		if(totalPrice.contains(","))
			strPrice		= 	totalPrice.replace(",","");
		TotalPrice = strPrice;
	}
	public ArrayList<BookingDetailsFlightChoice> getAlBookingDetailsFlightChoice() {
		return alBookingDetailsFlightChoice;
	}
	/**
	 * Keeps the caller's list object itself, so adding to that list later also changes what
	 * getAlBookingDetailsFlightChoice returns.
	 */
	public void setAlBookingDetailsFlightChoice(
			ArrayList<BookingDetailsFlightChoice> alBookingDetailsFlightChoice) {
		this.alBookingDetailsFlightChoice = alBookingDetailsFlightChoice;
	}
	public BookingDetailsCarChoice getBookingDetailsCarChoice() {
		return bookingDetailsCarChoice;
	}
	public void setBookingDetailsCarChoice(
			BookingDetailsCarChoice bookingDetailsCarChoice) {
		this.bookingDetailsCarChoice = bookingDetailsCarChoice;
	}
	public BookingDetailsHotelChoice getBookingDetailsHotelChoice() {
		return bookingDetailsHotelChoice;
	}
	public void setBookingDetailsHotelChoice(
			BookingDetailsHotelChoice bookingDetailsHotelChoice) {
		this.bookingDetailsHotelChoice = bookingDetailsHotelChoice;
	}
	public BookingDetailsParkingChoice getBookingDetailsParkingChoice() {
		return bookingDetailsParkingChoice;
	}
	public void setBookingDetailsParkingChoice(
			BookingDetailsParkingChoice bookingDetailsParkingChoice) {
		this.bookingDetailsParkingChoice = bookingDetailsParkingChoice;
	}
	public ArrayList<PricingInfo> getAlBookingDetailsPricingInfo() {
		return alBookingDetailsPricingInfo;
	}
	public void setAlBookingDetailsPricingInfo(
			ArrayList<PricingInfo> alBookingDetailsPricingInfo) {
		this.alBookingDetailsPricingInfo = alBookingDetailsPricingInfo;
	}
	public ArrayList<BookingInfo> getAlBookingDetailsBookingInfo() {
		return alBookingDetailsBookingInfo;
	}
	public void setAlBookingDetailsBookingInfo(
			ArrayList<BookingInfo> alBookingDetailsBookingInfo) {
		this.alBookingDetailsBookingInfo = alBookingDetailsBookingInfo;
	}
	public ArrayList<BookingDetailsName> getAlBookingDetailsName() {
		return alBookingDetailsName;
	}
	public void setAlBookingDetailsName(
			ArrayList<BookingDetailsName> alBookingDetailsName) {
		this.alBookingDetailsName = alBookingDetailsName;
	}
	public BookingDetailsInsuranceChoice getBookingDetailsInsuranceChoice() {
		return bookingDetailsInsuranceChoice;
	}
	public void setBookingDetailsInsuranceChoice(
			BookingDetailsInsuranceChoice bookingDetailsInsuranceChoice) {
		this.bookingDetailsInsuranceChoice = bookingDetailsInsuranceChoice;
	}
	public BookingDetailsTransferChoiceEntity getBookingDetailsTransferChoiceEntity() {
		return bookingDetailsTransferChoiceEntity;
	}
	public void setBookingDetailsTransferChoiceEntity(
			BookingDetailsTransferChoiceEntity bookingDetailsTransferChoiceEntity) {
		this.bookingDetailsTransferChoiceEntity = bookingDetailsTransferChoiceEntity;
	}
	public BookingDetailsExcursionChoice getBookingDetailsExcursionChoiceEntity() {
		return bookingDetailsExcursionChoiceEntity;
	}
	public void setBookingDetailsExcursionChoiceEntity(
			BookingDetailsExcursionChoice bookingDetailsExcursionChoiceEntity) {
		this.bookingDetailsExcursionChoiceEntity = bookingDetailsExcursionChoiceEntity;
	}
	
}
