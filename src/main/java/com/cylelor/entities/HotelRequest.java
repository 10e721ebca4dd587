/*
 * Gathers the hotel search form as a mutable bean whose fields are all strings except the rooms
 * list. Each field starts empty, so a partly filled form holds empty strings rather than nulls.
 * Values such as radius, star rating and count are kept as text and are never parsed or checked
 * here. Each setter changes only its own field, so keeping the room-related fields consistent is
 * up to the caller.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hotel search form. The rooms list and the flat PersonCount ("adults,children~...") and
 * ChildAge strings describe the same rooms.
 */
public class HotelRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	private String locType = "";
	private String locationCode = "";
	private String description = "";
	private String longitude = "";
	private String latitude = "";
	/**
	 * Radius and its unit are separate strings with no link enforced; changing one leaves the
	 * other as it was.
	 */
	private String radius = "";
	private String radiusUnit = "";
	/**
	 * Arrival and depart are unparsed text, so no check here ensures arrival comes before depart
	 * or that either is a date.
	 */
	private String arrival = "";
	private String depart = "";
	private String starRating = "";
	private String singleRate = "";
	private String compact = "";
	private String count = "";
	/**
	 * Setting personCount or childAge does not touch rooms, and setRooms does not rewrite them, so
	 * whoever changes the rooms must rewrite both strings as well.
	 */
	private String personCount = "";
	private String childAge = "";
	/**
	 * Starts as an empty list; getRooms returns this list itself, so rooms appended through it are
	 * kept.
	 */
	private ArrayList<Room> rooms = new ArrayList<Room>();

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getRadiusUnit() {
		return radiusUnit;
	}

	public void setRadiusUnit(String radiusUnit) {
		this.radiusUnit = radiusUnit;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getStarRating() {
		return starRating;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	public String getSingleRate() {
		return singleRate;
	}

	public void setSingleRate(String singleRate) {
		this.singleRate = singleRate;
	}

	public String getCompact() {
		return compact;
	}

	public void setCompact(String compact) {
		this.compact = compact;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPersonCount() {
		return personCount;
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	public String getChildAge() {
		return childAge;
	}

	public void setChildAge(String childAge) {
		this.childAge = childAge;
	}

	public ArrayList<Room> getRooms() {
		return rooms;
	}

	/**
	 * Replaces the list outright with the caller's object; a null argument is stored as given.
	 */
	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
	}
}
