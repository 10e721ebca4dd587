/*
 * Holds one hotel line of a booking: its position, a list of rooms and descriptive text fields,
 * all serializable. Accessors only read and assign fields, with no validation or derived values.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBookingItineraryHotel implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	int index;
	/**
	 * Starts null, not empty, so callers must check for null before looping over rooms; the getter
	 * returns the stored list itself, so changes through it affect this hotel.
	 */
	ArrayList<MyBookingItineraryHotelRooms> alMyBookingItineraryHotelRooms;
	String Type = "";
	String Service = "";
	String Location = "";
	String HotelName = "";
	String MealPlan = "";
	String ArrivalDate = "";
	String DepartDate = "";
	/**
	 * Set separately from the two dates and never computed from them; changing ArrivalDate or
	 * DepartDate leaves Duration as it was.
	 */
	String Duration = "";
	/**
	 * Kept apart from the booking-level locator; the two values are not linked by this code.
	 */
	String Locator = "";
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<MyBookingItineraryHotelRooms> getAlMyBookingItineraryHotelRooms() {
		return alMyBookingItineraryHotelRooms;
	}
	public void setAlMyBookingItineraryHotelRooms(
			ArrayList<MyBookingItineraryHotelRooms> alMyBookingItineraryHotelRooms) {
		this.alMyBookingItineraryHotelRooms = alMyBookingItineraryHotelRooms;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
	public String getMealPlan() {
		return MealPlan;
	}
	public void setMealPlan(String mealPlan) {
		MealPlan = mealPlan;
	}
	public String getArrivalDate() {
		return ArrivalDate;
	}
	public void setArrivalDate(String arrivalDate) {
		ArrivalDate = arrivalDate;
	}
	public String getDepartDate() {
		return DepartDate;
	}
	public void setDepartDate(String departDate) {
		DepartDate = departDate;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getLocator() {
		return Locator;
	}
	public void setLocator(String locator) {
		Locator = locator;
	}
	
	
	
	
	

}
