/*
 * Collects the car hire search as text fields, all starting as "", read back one by one when the
 * search is sent. Pick-up and drop-off each carry four parts: city, location, date and time.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The car hire search form. City fields hold the location's city code and Location fields its id;
 * dates are dd/MM/yyyy and times HHmm.
 */
public class CarRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	private String pickupCity = "";
	private String dropoffCity = "";
	/**
	 * Pick-up and drop-off locations are set independently; nothing here requires them to differ
	 * or to match.
	 */
	private String pickupLocation = "";
	private String dropoffLocation = "";
	private String carType = "";
	/**
	 * Date and time are separate strings. A time such as "0930" in HHmm is half past nine, and ""
	 * means not yet chosen.
	 */
	private String pickupDate = "";
	private String pickupTime = "";
	/**
	 * Nothing here checks that drop-off comes after pick-up; comparing them needs both date and
	 * time strings parsed.
	 */
	private String dropoffDate = "";
	private String dropoffTime = "";
	/**
	 * Age is text, so Integer.parseInt throws NumberFormatException on the empty default or on
	 * anything that is not a whole number.
	 */
	private String driverAge = "";
	private String citizenShip = "";
	/**
	 * Stored as given, with no format check.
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

	public String getDropoffCity() {
		return dropoffCity;
	}

	public void setDropoffCity(String dropoffCity) {
		this.dropoffCity = dropoffCity;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}

	public String getDropoffLocation() {
		return dropoffLocation;
	}

	public void setDropoffLocation(String dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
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

	public String getDriverAge() {
		return driverAge;
	}

	public void setDriverAge(String driverAge) {
		this.driverAge = driverAge;
	}

	public String getCitizenShip() {
		return citizenShip;
	}

	public void setCitizenShip(String citizenShip) {
		this.citizenShip = citizenShip;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
