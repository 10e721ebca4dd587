/*
 * Collects one transfer search as thirteen string fields, all starting as empty strings, so a
 * fresh form reads "" rather than null. No field is validated or parsed here: dates, times and
 * passenger counts are stored exactly as the setters receive them.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The airport transfer search form. Dates are dd/MM/yyyy; passenger counts are kept as text.
 */
public class TransferRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	/**
	 * Each place is kept twice, as display text and as a code. The setters update them
	 * independently, so keeping each pair consistent is the caller's job.
	 */
	private String pickupAirport = "";
	private String pickupAirportCode = "";
	private String dropoffLocation = "";
	private String dropoffLocationCode = "";
	private String type = "";
	/**
	 * Arrival and departure dates and times are separate strings. Nothing here checks that
	 * departure follows arrival or that a time goes with a date.
	 */
	private String arrivalDate = "";
	private String arrivalTime = "";
	private String departureDate = "";
	private String departureTime = "";
	/**
	 * Counts are text, e.g. "2" adults and "1" child, so a caller needing numbers must parse them.
	 * The unset default is empty, not "0".
	 */
	private String adults = "";
	private String children = "";
	private String infants = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPickupAirport() {
		return pickupAirport;
	}

	public void setPickupAirport(String pickupAirport) {
		this.pickupAirport = pickupAirport;
	}

	public String getPickupAirportCode() {
		return pickupAirportCode;
	}

	public void setPickupAirportCode(String pickupAirportCode) {
		this.pickupAirportCode = pickupAirportCode;
	}

	public String getDropoffLocation() {
		return dropoffLocation;
	}

	public void setDropoffLocation(String dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}

	public String getDropoffLocationCode() {
		return dropoffLocationCode;
	}

	public void setDropoffLocationCode(String dropoffLocationCode) {
		this.dropoffLocationCode = dropoffLocationCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getAdults() {
		return adults;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getInfants() {
		return infants;
	}

	public void setInfants(String infants) {
		this.infants = infants;
	}
}
