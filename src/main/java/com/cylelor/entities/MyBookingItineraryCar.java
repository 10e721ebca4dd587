/*
 * Holds one car hire line of a looked-up booking as a mutable bean: an int position plus strings
 * that start empty. Setters store values as given, with no parsing of dates or times.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A car hire of a looked-up booking. Index is its place in the itinerary.
 */
public class MyBookingItineraryCar implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when never set, which cannot be told apart from a real first position.
	 */
	private int index;
	private String type = "";
	private String service = "";
	/**
	 * Company and companyName are set independently, so one may be filled while the other stays
	 * empty.
	 */
	private String company = "";
	private String companyName = "";
	private String carType = "";
	private String carMake = "";
	private String carExample = "";
	private String carPackage = "";
	/**
	 * Date and time are separate strings for pickup and drop-off alike; combining or comparing
	 * them is left to the caller, and nothing checks that drop-off follows pickup.
	 */
	private String pickupDate = "";
	private String pickupTime = "";
	private String pickupPoint = "";
	private String dropoffDate = "";
	private String dropoffTime = "";
	private String dropoffPoint = "";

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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarMake() {
		return carMake;
	}

	public void setCarMake(String carMake) {
		this.carMake = carMake;
	}

	public String getCarExample() {
		return carExample;
	}

	public void setCarExample(String carExample) {
		this.carExample = carExample;
	}

	public String getCarPackage() {
		return carPackage;
	}

	public void setCarPackage(String carPackage) {
		this.carPackage = carPackage;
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

	public void setPickupPoint(String pickupPoint) {
		this.pickupPoint = pickupPoint;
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

	public void setDropoffPoint(String dropoffPoint) {
		this.dropoffPoint = dropoffPoint;
	}
}
