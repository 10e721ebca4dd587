package com.cylelor.entities;

import java.io.Serializable;

/**
 * Summary of one direction of a flight: its journey time in minutes and its number of legs
 * (1 is a direct flight).
 */
public class FlightSubInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int minutes;
	private int stops;

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getStops() {
		return stops;
	}

	public void setStops(int stops) {
		this.stops = stops;
	}
}
