/*
 * Holds one car hire location as text fields: id and codes, a type, a value and a name, address
 * lines, city, state and zip, plus an active flag.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A car hire pick-up or drop-off location. Code is the city code and Id the location sent in a
 * search; a lookup that finds nothing returns a new object, so every field starts as "".
 */
public class Carcountrycity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String locationCode = "";
	private String locationType = "";
	/**
	 * Code, city and cityName are three distinct fields, each set on its own, so filling one
	 * leaves the others as they were.
	 */
	private String code = "";
	private String value = "";
	private String city = "";
	private String name = "";
	/**
	 * Address lines are separate, so a full address must be joined from addr1, addr2, cityName,
	 * state and zip, and any of these may be "".
	 */
	private String addr1 = "";
	private String addr2 = "";
	private String cityName = "";
	private String state = "";
	private String zip = "";
	private String active = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * Active is text like the rest and can only be written through this class.
	 */
	public void setActive(String active) {
		this.active = active;
	}
}
