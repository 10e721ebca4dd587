/*
 * Collects a flight search as text fields, read back one by one when the search is built: route
 * codes with their display names, journey, the two dates, traveller counts, carriers, cabin and
 * reply options.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The flight search form. Dates are dd/MM/yyyy. A null RetDate marks a one-way search and a null
 * DepDate an unset departure; every other field starts as "".
 */
public class FlightRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	/**
	 * From and to hold codes, and fromDesc and toDesc hold their names. Setting one of a pair
	 * leaves the other unchanged.
	 */
	private String from = "";
	private String fromDesc = "";
	private String to = "";
	private String toDesc = "";
	private String journey = "";
	/**
	 * Left null rather than "", so callers must null-check before calling string methods on it, or
	 * a NullPointerException follows.
	 */
	private String depDate;
	private String retDate;
	/**
	 * Traveller counts are text, for example "2"; Integer.parseInt on the empty default throws
	 * NumberFormatException.
	 */
	private String adults = "";
	/**
	 * Spelled childrens in both the field and its accessors.
	 */
	private String childrens = "";
	private String infants = "";
	private String carriers = "";
	private String cabin = "";
	private String availability = "";
	private String replyType = "";
	/**
	 * Stored as text, not a boolean, so any check compares strings.
	 */
	private String directFlights = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromDesc() {
		return fromDesc;
	}

	public void setFromDesc(String fromDesc) {
		this.fromDesc = fromDesc;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToDesc() {
		return toDesc;
	}

	public void setToDesc(String toDesc) {
		this.toDesc = toDesc;
	}

	public String getJourney() {
		return journey;
	}

	public void setJourney(String journey) {
		this.journey = journey;
	}

	public String getDepDate() {
		return depDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getRetDate() {
		return retDate;
	}

	/**
	 * Passing null here turns a round trip search back into a one-way one.
	 */
	public void setRetDate(String retDate) {
		this.retDate = retDate;
	}

	public String getAdults() {
		return adults;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public String getChildrens() {
		return childrens;
	}

	public void setChildrens(String childrens) {
		this.childrens = childrens;
	}

	public String getInfants() {
		return infants;
	}

	public void setInfants(String infants) {
		this.infants = infants;
	}

	public String getCarriers() {
		return carriers;
	}

	public void setCarriers(String carriers) {
		this.carriers = carriers;
	}

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public String getDirectFlights() {
		return directFlights;
	}

	public void setDirectFlights(String directFlights) {
		this.directFlights = directFlights;
	}
}
