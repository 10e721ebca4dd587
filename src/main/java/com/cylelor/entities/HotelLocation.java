/*
 * Holds one hotel search destination as strings as given, each starting empty rather than null.
 * Coordinates and distance are not parsed, so any number format is whatever the setter received.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A hotel search destination. Type records the kind of location the reply gave.
 */
public class HotelLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String name = "";
	/**
	 * Latitude and longitude stay text; a caller that needs numbers must parse them itself and
	 * handle an empty string, which is the default.
	 */
	private String latitude = "";
	private String longitude = "";
	private String distance = "";
	private String type = "";
	private String airport = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}
}
