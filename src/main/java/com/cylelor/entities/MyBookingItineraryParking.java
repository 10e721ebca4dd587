/*
 * Holds one parking line of a looked-up booking as a mutable bean: an int position and strings
 * that start empty and are stored as given.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A parking of a looked-up booking. Index is its place in the itinerary.
 */
public class MyBookingItineraryParking implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An unset index reads as 0.
	 */
	private int index;
	private String type = "";
	private String service = "";
	/**
	 * Date, drop-off time and duration are separate unparsed strings, so no end time is derived
	 * here and none of them is checked.
	 */
	private String date = "";
	private String dropoffTime = "";
	private String duration = "";
	/**
	 * Reference and name are set independently and may disagree or be left empty.
	 */
	private String carParkReference = "";
	private String carParkName = "";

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCarParkReference() {
		return carParkReference;
	}

	public void setCarParkReference(String carParkReference) {
		this.carParkReference = carParkReference;
	}

	public String getCarParkName() {
		return carParkName;
	}

	public void setCarParkName(String carParkName) {
		this.carParkName = carParkName;
	}
}
