/*
 * Gathers the details of one car choice: an embedded CarEntity, pickup and dropoff text fields, a
 * duration and a list of CarExtra items, all exposed through plain getters and setters. The
 * CarEntity and the list are created with the object, so their getters return null only if null is
 * set. Dates, times and duration are stored as given; nothing checks that dropoff comes after
 * pickup.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class CarDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * setCarEntity replaces this object as a whole. The getter returns this same instance, so
     * changes made through it alter this entity.
     */
    CarEntity carEntity = new CarEntity();
    String pickupId = "", pickuplocation = "", airportpickup = "", pickupdate = "", pickuptime = "";
    String dropoffid = "", dropofflocation = "", dropoffdate = "", dropofftime = "", duration = "";
    /**
     * Starts empty. getExtras hands out the live list and setExtras keeps the caller's reference,
     * so an extra added through either changes what this entity holds and serializes.
     */
    ArrayList<CarExtra> extras = new ArrayList<CarExtra>();

    public CarEntity getCarEntity() {
        return carEntity;
    }

    public void setCarEntity(CarEntity carEntity) {
        this.carEntity = carEntity;
    }

    public String getPickupId() {
        return pickupId;
    }

    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    public String getPickuplocation() {
        return pickuplocation;
    }

    public void setPickuplocation(String pickuplocation) {
        this.pickuplocation = pickuplocation;
    }

    public String getAirportpickup() {
        return airportpickup;
    }

    public void setAirportpickup(String airportpickup) {
        this.airportpickup = airportpickup;
    }

    public String getPickupdate() {
        return pickupdate;
    }

    public void setPickupdate(String pickupdate) {
        this.pickupdate = pickupdate;
    }

    public String getPickuptime() {
        return pickuptime;
    }

    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    public String getDropoffid() {
        return dropoffid;
    }

    public void setDropoffid(String dropoffid) {
        this.dropoffid = dropoffid;
    }

    public String getDropofflocation() {
        return dropofflocation;
    }

    public void setDropofflocation(String dropofflocation) {
        this.dropofflocation = dropofflocation;
    }

    public String getDropoffdate() {
        return dropoffdate;
    }

    public void setDropoffdate(String dropoffdate) {
        this.dropoffdate = dropoffdate;
    }

    public String getDropofftime() {
        return dropofftime;
    }

    public void setDropofftime(String dropofftime) {
        this.dropofftime = dropofftime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<CarExtra> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<CarExtra> extras) {
        this.extras = extras;
    }
}
