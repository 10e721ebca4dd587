/*
 * Holds one airport as text fields. Each field starts as an empty string, so a getter returns ""
 * rather than null until a setter stores something else.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * An airport row of the airport list. Lattitude keeps the spelling of the table column and the
 * accessors that read it.
 */
public class Airport implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back by a recompiled class as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";
	private String country = "";
	private String display = "";
	private String fares = "";
	/**
	 * Coordinates are kept as text; Double.parseDouble throws NumberFormatException on the empty
	 * default.
	 */
	private String lattitude = "";
	private String longitude = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFares() {
		return fares;
	}

	public void setFares(String fares) {
		this.fares = fares;
	}

	public String getLattitude() {
		return lattitude;
	}

	public void setLattitude(String lattitude) {
		this.lattitude = lattitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
