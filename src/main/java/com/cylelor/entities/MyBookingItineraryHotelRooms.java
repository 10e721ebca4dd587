/*
 * Holds one room entry of a hotel line as two text fields that start as "", with plain accessors.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class MyBookingItineraryHotelRooms implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	String RoomRequired = "";
	String RoomName = "";
	public String getRoomRequired() {
		return RoomRequired;
	}
	public void setRoomRequired(String roomRequired) {
		RoomRequired = roomRequired;
	}
	public String getRoomName() {
		return RoomName;
	}
	public void setRoomName(String roomName) {
		RoomName = roomName;
	}
	
	
	
	
	

}
