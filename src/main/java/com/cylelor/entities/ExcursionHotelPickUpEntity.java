/*
 * Holds a pick-up hotel's id, name, address, city, postcode and coordinates as text, each starting
 * as "".
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A hotel an excursion picks up from.
 */
public class ExcursionHotelPickUpEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String city = "";
	private String postcode = "";
	/**
	 * Coordinates are text; Double.parseDouble throws NumberFormatException on the empty default,
	 * so a hotel without a position needs a check before use.
	 */
	private String latitude = "";
	private String longitude = "";
	private String name = "";
	private String address = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Postcode has a setter only, so an address read through getters holds name, address and city.
	 */
	public void setPostcode(String postcode) {
		this.postcode = postcode;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
