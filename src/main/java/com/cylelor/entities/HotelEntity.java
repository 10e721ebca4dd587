/*
 * Holds one row of a hotel result list, carried as a mutable bean. Every string starts empty and
 * the room offer starts as a fresh RoomResult, so a new row reads without null checks. Coordinates
 * and distance stay text exactly as set, with no parsing or range check.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * One hotel of a search result with its cheapest room offer.
 */
public class HotelEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ref = "";
	private String hotelName = "";
	private String rating = "";
	private String tripAdvisor = "";
	private String location = "";
	private String offerText = "";
	private String longitude = "";
	private String latitude = "";
	private String distance = "";
	private String image = "";
	/**
	 * Starts as its own RoomResult so getRoomResult does not yield null unless setRoomResult is
	 * handed null.
	 */
	private RoomResult roomResult = new RoomResult();

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getTripAdvisor() {
		return tripAdvisor;
	}

	public void setTripAdvisor(String tripAdvisor) {
		this.tripAdvisor = tripAdvisor;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOfferText() {
		return offerText;
	}

	public void setOfferText(String offerText) {
		this.offerText = offerText;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the held object itself, so changes made through it show in this entity and in
	 * anything else sharing it.
	 */
	public RoomResult getRoomResult() {
		return roomResult;
	}

	public void setRoomResult(RoomResult roomResult) {
		this.roomResult = roomResult;
	}
}
