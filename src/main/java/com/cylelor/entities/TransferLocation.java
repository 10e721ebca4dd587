/*
 * Stores a drop-off location's code, description and coordinates, all as strings that default to
 * empty.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A transfer drop-off location with its position.
 */
public class TransferLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";
	/**
	 * Latitude and longitude stay text, so a caller wanting numbers must parse them and handle the
	 * unset default.
	 */
	private String latitude = "";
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
}
