/*
 * Describes one room option: room code, refund flag, meal, price, item reference, and room-type
 * name, description and image as Strings defaulting to "", plus lists of SmokingOption and
 * BedOption entries. Accessors store and return values without change. Both lists start empty, so
 * they can be iterated before any setter runs.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    String roomCode = "";

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomTypeID() {
        return roomTypeID;
    }

    public void setRoomTypeID(String roomTypeID) {
        this.roomTypeID = roomTypeID;
    }

    public String getRoomTypeImage() {
        return roomTypeImage;
    }

    public void setRoomTypeImage(String roomTypeImage) {
        this.roomTypeImage = roomTypeImage;
    }

    String nonRefundable = "";
    String room = "";
    String meal = "";
    /**
     * Price is kept verbatim here, commas included, whereas RoomResult.setPrice removes them.
     */
    String price = "";
    String itemRef = "";
    String roomTypeID = "";
    String roomTypeImage = "";
    /**
     * Capitalized names let setRoomTypeName and setRoomTypeDescription assign without this; a
     * parameter with the field's exact name would shadow it.
     */
    String RoomTypeName = "";
    String RoomTypeDescription = "";

    public String getRoomTypeName() {
        return RoomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        RoomTypeName = roomTypeName;
    }

    public String getRoomTypeDescription() {
        return RoomTypeDescription;
    }

    public void setRoomTypeDescription(String roomTypeDescription) {
        RoomTypeDescription = roomTypeDescription;
    }


    public String getNonRefundable() {
        return nonRefundable;
    }

    public void setNonRefundable(String nonRefundable) {
        this.nonRefundable = nonRefundable;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemRef() {
        return itemRef;
    }

    public void setItemRef(String itemRef) {
        this.itemRef = itemRef;
    }

    /**
     * Returns the live list, so additions made by the caller are seen by this object and
     * serialized with it.
     */
    public ArrayList<SmokingOption> getSmokingOptions() {
        return smokingOptions;
    }

    public void setSmokingOptions(ArrayList<SmokingOption> smokingOptions) {
        this.smokingOptions = smokingOptions;
    }

    public ArrayList<BedOption> getBedOptions() {
        return bedOptions;
    }

    public void setBedOptions(ArrayList<BedOption> bedOptions) {
        this.bedOptions = bedOptions;
    }

    /**
     * Both lists are ArrayList, which is Serializable. Serializing a RoomDetail writes every
     * element, so each element type must also be Serializable.
     */
    ArrayList<SmokingOption> smokingOptions = new ArrayList<>();

    ArrayList<BedOption> bedOptions = new ArrayList<>();


}
