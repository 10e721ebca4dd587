/*
 * Carries the airport parking search form as eight strings, each starting empty. Setters store
 * values as given, so formats are not enforced here.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The airport parking search form. PickupCity is the airport code and PickupLocation its name;
 * dates are dd/MM/yyyy and times HHmm.
 */
public class ParkingRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	/**
	 * The code and the name are set separately and nothing keeps them matching.
	 */
	private String pickupCity = "";
	private String pickupLocation = "";
	/**
	 * Dates and times stay as text, so any check that drop-off follows pickup must happen before
	 * this is sent on.
	 */
	private String pickupDate = "";
	private String pickupTime = "";
	private String dropoffDate = "";
	private String dropoffTime = "";
	/**
	 * Carried along with the search fields as plain text; nothing here fills it in or checks it.
	 */
	private String ipAddress = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPickupCity() {
		return pickupCity;
	}

	public void setPickupCity(String pickupCity) {
		this.pickupCity = pickupCity;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}

	public String getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(String pickupDate) {
		this.pickupDate = pickupDate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getDropoffDate() {
		return dropoffDate;
	}

	public void setDropoffDate(String dropoffDate) {
		this.dropoffDate = dropoffDate;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
