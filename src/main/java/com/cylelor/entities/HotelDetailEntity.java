/*
 * Carries one hotel's full details from a reply to whatever renders them, as plain mutable bean
 * state with no logic of its own. Each string starts as an empty string and both lists start
 * empty, so a new instance can be read without null checks until a setter is given null. The
 * single image string is held apart from the imageUrls list, and nothing keeps the two in step.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of one hotel: its rooms and the urls of its images.
 */
public class HotelDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ref = "";
	private String hotelName = "";
	private String rating = "";
	private String tripAdvisor = "";
	private String checkIn = "";
	private String longitude = "";
	private String latitude = "";
	private String distance = "";
	private String image = "";
	private String description = "";
	/**
	 * getRooms hands out this same list, not a copy, so rooms added through it land in the entity;
	 * setRooms swaps in the caller's list and stores null as given.
	 */
	private ArrayList<RoomDetail> rooms = new ArrayList<RoomDetail>();
	/**
	 * Filled the same way as rooms: callers may append to the returned list, or setImageUrls may
	 * replace it whole.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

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

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<RoomDetail> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<RoomDetail> rooms) {
		this.rooms = rooms;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
