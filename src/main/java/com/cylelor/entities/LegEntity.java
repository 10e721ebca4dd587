/*
 * Serializable bean describing one flight leg as fifteen text fields covering endpoints, dates and
 * times, carrier and flight number, class and cabin, routing and timing. Each starts as an empty
 * string and is read and written through plain accessors with no validation.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class LegEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	String AvailFrom = "";

	String AvailTo = "";

	/**
	 * Dates and times are held as separate strings, so building a timestamp or comparing legs
	 * means combining and parsing them outside this class; no format is enforced here.
	 */
	String DepartureDate = "";

	String DepartureTime = "";

	String ArrivalDate = "";

	String ArrivalTime = "";

	String AvailCarrier = "";

	String FlightNo = "";

	String AvailClass = "";

	String AvailCabin = "";

	/**
	 * Via, Dir and NoStops are kept as text, so a stop count of zero and an unset value differ
	 * only if the setter was given "0" rather than leaving the empty default.
	 */
	String Via = "";

	String Dir = "";

	String NoStops = "";

	/**
	 * ElapsedTime and GroundTime are unparsed strings; their unit and format are whatever the
	 * setter was given.
	 */
	String ElapsedTime = "";

	String GroundTime = "";

	public String getAvailFrom() {
		return AvailFrom;
	}

	public void setAvailFrom(String availFrom) {
		AvailFrom = availFrom;
	}

	public String getAvailTo() {
		return AvailTo;
	}

	public void setAvailTo(String availTo) {
		AvailTo = availTo;
	}

	public String getDepartureDate() {
		return DepartureDate;
	}

	public void setDepartureDate(String departureDate) {
		DepartureDate = departureDate;
	}

	public String getDepartureTime() {
		return DepartureTime;
	}

	public void setDepartureTime(String departureTime) {
		DepartureTime = departureTime;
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

	public String getAvailCarrier() {
		return AvailCarrier;
	}

	public void setAvailCarrier(String availCarrier) {
		AvailCarrier = availCarrier;
	}

	public String getFlightNo() {
		return FlightNo;
	}

	public void setFlightNo(String flightNo) {
		FlightNo = flightNo;
	}

	public String getVia() {
		return Via;
	}

	public void setVia(String via) {
		Via = via;
	}

	public String getAvailClass() {
		return AvailClass;
	}

	public void setAvailClass(String availClass) {
		AvailClass = availClass;
	}

	public String getAvailCabin() {
		return AvailCabin;
	}

	public void setAvailCabin(String availCabin) {
		AvailCabin = availCabin;
	}

	public String getGroundTime() {
		return GroundTime;
	}

	public void setGroundTime(String groundTime) {
		GroundTime = groundTime;
	}

	public String getDir() {
		return Dir;
	}

	public void setDir(String dir) {
		Dir = dir;
	}

	public String getNoStops() {
		return NoStops;
	}

	public void setNoStops(String noStops) {
		NoStops = noStops;
	}

	public String getElapsedTime() {
		return ElapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		ElapsedTime = elapsedTime;
	}
}
