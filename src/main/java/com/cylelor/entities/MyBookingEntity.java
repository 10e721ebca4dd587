/*
 * Holds one booking as a serializable data holder: header text such as identifier, status,
 * consultant, locator and money amounts, a list for each kind of itinerary item plus passengers
 * and elements, and a single-item slot for most of those kinds. Every method just reads or assigns
 * one field, with no checks and no computation. Nothing ties a single-item slot to its matching
 * list, so a caller that fills both must keep them in step itself. Calls can come in any order.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBookingEntity implements Serializable {
	
	/**
	 * An explicit UID lets Java serialization read streams written by builds with the same value;
	 * changing it makes earlier serialized bookings unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The lists have no initializer, so each stays null until its setter runs; callers must check
	 * for null before iterating a kind that was never set.
	 */
	ArrayList<MyBookingItineraryTransfer> alMyBookingItineraryTransfers;
	ArrayList<MyBookingItineraryInsurance> alMyBookingItineraryInsurance;
	ArrayList<MyBookingItineraryGeneral> alMyBookingItineraryGeneral;
	ArrayList<MyBookingItineraryExcursion> alMyBookingItineraryExcursion;
	ArrayList<MyBookingElement> alMyBookingElement;
	ArrayList<MyBookingPassenger> alMyBookingPassenger;
	
	ArrayList<MyBookingItineraryFlight> alMyBookingItineraryFlight;
	ArrayList<MyBookingItineraryCar> alMyBookingItineraryCar;
	ArrayList<MyBookingItineraryHotel> alMyBookingItineraryHotel;
	ArrayList<MyBookingItineraryParking> alMyBookingItineraryParking;
	
	/**
	 * Text fields start as the empty string, not null, so an unset value reads back as "" and
	 * callers can compare without a null check.
	 */
	String BookingId = "";
	String Status = "";
	String Consultant = "";
	String ConsultantName = "";
	String LocatorType = "";
	String Locator = "";
	/**
	 * The three amounts are plain strings and nothing here relates them; for example, setting
	 * TotalAmount and Payment does not change AmountDue, which keeps whatever was last set.
	 */
	String TotalAmount = "";
	String Payment = "";
	String AmountDue = "";
	
	/**
	 * These single-item fields start null and are separate from the lists above; setting one does
	 * not add it to its list.
	 */
	MyBookingPassenger myBookingPassenger;
	
	MyBookingItineraryFlight myBookingItineraryFlight;
	MyBookingItineraryCar myBookingItineraryCar;
	MyBookingItineraryHotel myBookingItineraryHotel;
	MyBookingItineraryParking myBookingItineraryParking;
	MyBookingElement myBookingElement;
	MyBookingItineraryTransfer myBookingItineraryTransfer;
	/**
	 * This field has the same name as its type, so where the bare name appears in an expression in
	 * this class, Java resolves it to this field, not to the class.
	 */
	MyBookingItineraryGeneral MyBookingItineraryGeneral;
	MyBookingItineraryInsurance myBookingItineraryInsurance;
	
	
	
	
	
	
	
	
	
	
	/**
	 * Returns the stored list itself, so a caller that adds or removes items changes this
	 * booking's contents.
	 */
	public ArrayList<MyBookingItineraryTransfer> getAlMyBookingItineraryTransfers() {
		return alMyBookingItineraryTransfers;
	}
	/**
	 * Stores the caller's reference without copying; later changes the caller makes to that list
	 * show through this booking.
	 */
	public void setAlMyBookingItineraryTransfers(
			ArrayList<MyBookingItineraryTransfer> alMyBookingItineraryTransfers) {
		this.alMyBookingItineraryTransfers = alMyBookingItineraryTransfers;
	}
	public MyBookingItineraryTransfer getMyBookingItineraryTransfer() {
		return myBookingItineraryTransfer;
	}
	public void setMyBookingItineraryTransfer(
			MyBookingItineraryTransfer myBookingItineraryTransfer) {
		this.myBookingItineraryTransfer = myBookingItineraryTransfer;
	}
	public ArrayList<MyBookingItineraryInsurance> getAlMyBookingItineraryInsurance() {
		return alMyBookingItineraryInsurance;
	}
	public void setAlMyBookingItineraryInsurance(
			ArrayList<MyBookingItineraryInsurance> alMyBookingItineraryInsurance) {
		this.alMyBookingItineraryInsurance = alMyBookingItineraryInsurance;
	}
	public MyBookingItineraryInsurance getMyBookingItineraryInsurance() {
		return myBookingItineraryInsurance;
	}
	public void setMyBookingItineraryInsurance(
			MyBookingItineraryInsurance myBookingItineraryInsurance) {
		this.myBookingItineraryInsurance = myBookingItineraryInsurance;
	}
	public ArrayList<MyBookingItineraryGeneral> getAlMyBookingItineraryGeneral() {
		return alMyBookingItineraryGeneral;
	}
	public void setAlMyBookingItineraryGeneral(
			ArrayList<MyBookingItineraryGeneral> alMyBookingItineraryGeneral) {
		this.alMyBookingItineraryGeneral = alMyBookingItineraryGeneral;
	}
	public MyBookingItineraryGeneral getMyBookingItineraryGeneral() {
		return MyBookingItineraryGeneral;
	}
	public void setMyBookingItineraryGeneral(
			MyBookingItineraryGeneral myBookingItineraryGeneral) {
		// Plain assignment works without this because the bare name resolves to the field, while
		// the lower-case parameter is a different name.
		MyBookingItineraryGeneral = myBookingItineraryGeneral;
	}
	public ArrayList<MyBookingItineraryExcursion> getAlMyBookingItineraryExcursion() {
		return alMyBookingItineraryExcursion;
	}
	public void setAlMyBookingItineraryExcursion(
			ArrayList<MyBookingItineraryExcursion> alMyBookingItineraryExcursion) {
		this.alMyBookingItineraryExcursion = alMyBookingItineraryExcursion;
	}
	public ArrayList<MyBookingElement> getAlMyBookingElement() {
		return alMyBookingElement;
	}
	public void setAlMyBookingElement(
			ArrayList<MyBookingElement> alMyBookingElement) {
		this.alMyBookingElement = alMyBookingElement;
	}
	public ArrayList<MyBookingPassenger> getAlMyBookingPassenger() {
		return alMyBookingPassenger;
	}
	public void setAlMyBookingPassenger(
			ArrayList<MyBookingPassenger> alMyBookingPassenger) {
		this.alMyBookingPassenger = alMyBookingPassenger;
	}
	public ArrayList<MyBookingItineraryFlight> getAlMyBookingItineraryFlight() {
		return alMyBookingItineraryFlight;
	}
	public void setAlMyBookingItineraryFlight(
			ArrayList<MyBookingItineraryFlight> alMyBookingItineraryFlight) {
		this.alMyBookingItineraryFlight = alMyBookingItineraryFlight;
	}
	public ArrayList<MyBookingItineraryCar> getAlMyBookingItineraryCar() {
		return alMyBookingItineraryCar;
	}
	public void setAlMyBookingItineraryCar(
			ArrayList<MyBookingItineraryCar> alMyBookingItineraryCar) {
		this.alMyBookingItineraryCar = alMyBookingItineraryCar;
	}
	public ArrayList<MyBookingItineraryHotel> getAlMyBookingItineraryHotel() {
		return alMyBookingItineraryHotel;
	}
	public void setAlMyBookingItineraryHotel(
			ArrayList<MyBookingItineraryHotel> alMyBookingItineraryHotel) {
		this.alMyBookingItineraryHotel = alMyBookingItineraryHotel;
	}
	public ArrayList<MyBookingItineraryParking> getAlMyBookingItineraryParking() {
		return alMyBookingItineraryParking;
	}
	public void setAlMyBookingItineraryParking(
			ArrayList<MyBookingItineraryParking> alMyBookingItineraryParking) {
		this.alMyBookingItineraryParking = alMyBookingItineraryParking;
	}
	/**
	 * Returns "" for a booking whose identifier was never set, and null only if null was passed to
	 * the setter.
	 */
	public String getBookingId() {
		return BookingId;
	}
	public void setBookingId(String bookingId) {
		BookingId = bookingId;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getConsultant() {
		return Consultant;
	}
	public void setConsultant(String consultant) {
		Consultant = consultant;
	}
	public String getConsultantName() {
		return ConsultantName;
	}
	public void setConsultantName(String consultantName) {
		ConsultantName = consultantName;
	}
	public String getLocatorType() {
		return LocatorType;
	}
	public void setLocatorType(String locatorType) {
		LocatorType = locatorType;
	}
	public String getLocator() {
		return Locator;
	}
	public void setLocator(String locator) {
		Locator = locator;
	}
	public MyBookingPassenger getMyBookingPassenger() {
		return myBookingPassenger;
	}
	public void setMyBookingPassenger(MyBookingPassenger myBookingPassenger) {
		this.myBookingPassenger = myBookingPassenger;
	}
	public MyBookingItineraryFlight getMyBookingItineraryFlight() {
		return myBookingItineraryFlight;
	}
	public void setMyBookingItineraryFlight(
			MyBookingItineraryFlight myBookingItineraryFlight) {
		this.myBookingItineraryFlight = myBookingItineraryFlight;
	}
	public MyBookingItineraryCar getMyBookingItineraryCar() {
		return myBookingItineraryCar;
	}
	public void setMyBookingItineraryCar(MyBookingItineraryCar myBookingItineraryCar) {
		this.myBookingItineraryCar = myBookingItineraryCar;
	}
	public MyBookingItineraryHotel getMyBookingItineraryHotel() {
		return myBookingItineraryHotel;
	}
	public void setMyBookingItineraryHotel(
			MyBookingItineraryHotel myBookingItineraryHotel) {
		this.myBookingItineraryHotel = myBookingItineraryHotel;
	}
	public MyBookingItineraryParking getMyBookingItineraryParking() {
		return myBookingItineraryParking;
	}
	public void setMyBookingItineraryParking(
			MyBookingItineraryParking myBookingItineraryParking) {
		this.myBookingItineraryParking = myBookingItineraryParking;
	}
	public MyBookingElement getMyBookingElement() {
		return myBookingElement;
	}
	public void setMyBookingElement(MyBookingElement myBookingElement) {
		this.myBookingElement = myBookingElement;
	}
	/**
	 * Holds whatever text the setter received; any parsing into a number is left to callers.
	 */
	public String getTotalAmount() {
		return TotalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
	public String getPayment() {
		return Payment;
	}
	public void setPayment(String payment) {
		Payment = payment;
	}
	/**
	 * Set on its own and never computed from the total and payment values.
	 */
	public String getAmountDue() {
		return AmountDue;
	}
	public void setAmountDue(String amountDue) {
		AmountDue = amountDue;
	}
	
	
	
	

}
