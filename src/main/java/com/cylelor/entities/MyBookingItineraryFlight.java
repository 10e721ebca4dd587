/*
 * Holds one flight line of a looked-up booking as a mutable bean. Strings start empty, the index
 * defaults to 0, and the remarks list alone starts as null. Values are stored exactly as set,
 * including the flight number and cabin codes.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A flight of a looked-up booking. Index is its place in the itinerary; the remarks list is null
 * until the reply gives remarks.
 */
public class MyBookingItineraryFlight implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An unset index reads as 0, the same as a genuine first position.
	 */
	private int index;
	private String type = "";
	private String service = "";
	/**
	 * From and to are free text as given; nothing checks they differ or match any code format.
	 */
	private String from = "";
	private String to = "";
	private String carrier = "";
	private String fltNo = "";
	private String cabin = "";
	private String cabinProduct = "";
	private String flightClass = "";
	/**
	 * Departure and arrival dates and times are four separate unparsed strings, so ordering or
	 * time arithmetic must be done by the caller.
	 */
	private String depDate = "";
	private String depTime = "";
	private String arrDate = "";
	private String arrTime = "";
	private String offset = "";
	private ArrayList<MyBookingItineraryRemarks> alMyBookingItineraryRemarks;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getFltNo() {
		return fltNo;
	}

	public void setFltNo(String fltNo) {
		this.fltNo = fltNo;
	}

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public String getCabinProduct() {
		return cabinProduct;
	}

	public void setCabinProduct(String cabinProduct) {
		this.cabinProduct = cabinProduct;
	}

	public void setFlightClass(String flightClass) {
		this.flightClass = flightClass;
	}

	public String getDepDate() {
		return depDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getDepTime() {
		return depTime;
	}

	public void setDepTime(String depTime) {
		this.depTime = depTime;
	}

	public String getArrDate() {
		return arrDate;
	}

	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public String getArrTime() {
		return arrTime;
	}

	public void setArrTime(String arrTime) {
		this.arrTime = arrTime;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	/**
	 * Returns null, not an empty list, when the setter was never called, so callers must check
	 * before iterating; otherwise it returns the stored list itself.
	 */
	public ArrayList<MyBookingItineraryRemarks> getAlMyBookingItineraryRemarks() {
		return alMyBookingItineraryRemarks;
	}

	/**
	 * Stores the caller's list object rather than a copy, so later changes to that list show here.
	 */
	public void setAlMyBookingItineraryRemarks(ArrayList<MyBookingItineraryRemarks> alMyBookingItineraryRemarks) {
		this.alMyBookingItineraryRemarks = alMyBookingItineraryRemarks;
	}
}
