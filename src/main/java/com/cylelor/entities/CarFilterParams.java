/*
 * Holds numeric bounds and counts, a price range, a list of transmission strings and a set of
 * agency strings as one serializable object. It only stores these values and applies them to
 * nothing itself. The setters do not check that any minimum is at most its maximum, so callers
 * must keep each range consistent.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CarFilterParams implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive fields start at 0, and the prices below at 0.0, so a bound that was never set
     * looks the same as an explicit zero.
     */
    int minPassengerCount, maxPassengerCount, minBaggageCount, maxBaggageCount, pasengerCount,baggageCount;
    double minPrice, maxPrice;
    /**
     * Has no initializer, unlike agencies, so getTrasmisionType returns null until a list is set.
     */
    ArrayList<String> trasmisionType;
    public ArrayList<String> getTrasmisionType() {
        return trasmisionType;
    }

    public void setTrasmisionType(ArrayList<String> trasmisionType) {
        this.trasmisionType = trasmisionType;
    }

    /**
     * A HashSet, so adding the same agency twice keeps one entry, and the iteration order is not
     * defined.
     */
    Set<String> agencies = new HashSet<String>();

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Set<String> getAgencies() {
        return agencies;
    }

    public void setAgencies(Set<String> agencies) {
        this.agencies = agencies;
    }

    public int getMinPassengerCount() {
        return minPassengerCount;
    }

    public void setMinPassengerCount(int minPassengerCount) {
        this.minPassengerCount = minPassengerCount;
    }

    public int getMaxPassengerCount() {
        return maxPassengerCount;
    }

    public void setMaxPassengerCount(int maxPassengerCount) {
        this.maxPassengerCount = maxPassengerCount;
    }

    public int getMinBaggageCount() {
        return minBaggageCount;
    }

    public void setMinBaggageCount(int minBaggageCount) {
        this.minBaggageCount = minBaggageCount;
    }

    public int getMaxBaggageCount() {
        return maxBaggageCount;
    }

    public void setMaxBaggageCount(int maxBaggageCount) {
        this.maxBaggageCount = maxBaggageCount;
    }

    public int getPasengerCount() {
        return pasengerCount;
    }

    public void setPasengerCount(int pasengerCount) {
        this.pasengerCount = pasengerCount;
    }

    public int getBaggageCount() {
        return baggageCount;
    }

    public void setBaggageCount(int baggageCount) {
        this.baggageCount = baggageCount;
    }
}
