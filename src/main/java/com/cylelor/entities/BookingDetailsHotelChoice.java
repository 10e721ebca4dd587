/*
 * Carries one hotel choice of a booking as ten text properties with plain getters and setters, and
 * is serializable as one value. Nothing is parsed or checked: Adults and Children are text rather
 * than numbers, and Arrival is never compared with Departs.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingDetailsHotelChoice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All are package-private and start as "". Callers that read Adults or Children as numbers
     * must parse them and handle the empty default.
     */
    String ItemHRef = "", Hotel = "", HotelName = "", Room = "", RoomName1 = "", Meal = "", Adults = "", Children = "", Arrival = "", Departs = "";

    public String getItemHRef() {
        return ItemHRef;
    }

    public void setItemHRef(String itemHRef) {
        ItemHRef = itemHRef;
    }

    public String getHotel() {
        return Hotel;
    }

    public void setHotel(String hotel) {
        Hotel = hotel;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getRoom() {
        return Room;
    }

    public void setRoom(String room) {
        Room = room;
    }

    public String getRoomName1() {
        return RoomName1;
    }

    public void setRoomName1(String roomName1) {
        RoomName1 = roomName1;
    }

    public String getMeal() {
        return Meal;
    }

    public void setMeal(String meal) {
        Meal = meal;
    }

    public String getAdults() {
        return Adults;
    }

    public void setAdults(String adults) {
        Adults = adults;
    }

    public String getChildren() {
        return Children;
    }

    public void setChildren(String children) {
        Children = children;
    }

    public String getArrival() {
        return Arrival;
    }

    public void setArrival(String arrival) {
        Arrival = arrival;
    }

    public String getDeparts() {
        return Departs;
    }

    public void setDeparts(String departs) {
        Departs = departs;
    }
}
