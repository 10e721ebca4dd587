/*
 * Carries one room result in six String fields with the same names RoomDetail uses, with plain
 * accessors except for the price setter.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class RoomResult implements Serializable {
    private static final long serialVersionUID = 1L;
    String roomCode = "";
    String nonRefundable = "";
    String room = "";
    String meal = "";
    String price = "";
    String itemRef = "";

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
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

    /**
     * Drops every comma before storing, so "1,234.50" becomes "1234.50"; other characters, such as
     * currency signs or spaces, stay. A null argument throws NullPointerException from contains
     * and leaves the old price in place.
     */
    public void setPrice(String price) {
        String strPrice = price;
        if(price.contains(",")) {
            strPrice = price.replace(",", "");
        }
        this.price = strPrice;
    }

    public String getItemRef() {
        return itemRef;
    }

    public void setItemRef(String itemRef) {
        this.itemRef = itemRef;
    }


}
