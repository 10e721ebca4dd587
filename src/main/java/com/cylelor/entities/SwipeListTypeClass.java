/*
 * Bundles a Passenger with its passengerText and passengerType. Unlike the other entities here,
 * none of the three fields has an initializer, so each reads null until its setter runs.
 * Serializing an instance also serializes the Passenger it references.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class SwipeListTypeClass implements Serializable  {
    private static final long serialVersionUID = 1L;
    Passenger passenger;

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public String getPassengerText() {
        return passengerText;
    }

    public void setPassengerText(String passengerText) {
        this.passengerText = passengerText;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    String passengerText;
    String passengerType;
}
