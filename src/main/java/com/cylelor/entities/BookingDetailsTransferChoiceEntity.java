/*
 * Carries one transfer choice of a booking. It holds text properties for the journey and its
 * status, a price string that is normalised on entry, a list of PricingInfo objects and one
 * BookingInfo object. Most accessors store and return values unchanged; setTotalPrice is the one
 * setter that rewrites its input. The list and the BookingInfo are created with the object, so
 * their getters return null only if null is set.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingDetailsTransferChoiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String HoldStatus = "", Airport = "", Location = "", ArrivalDate = "", ArrivalTime = "", ReturnDate = "", ReturnTime = "";
    String TransferDirection = "", TransferType = "", VehicleType = "", JourneyTime = "";
    String Description = "";
    String ItemTRef = "";
    String TotalPrice = "";
    /**
     * Serializing this entity also writes the list elements and bookingInfo, so their types must
     * be serializable or writing fails with NotSerializableException.
     */
    ArrayList<PricingInfo> pricingInfos = new ArrayList<PricingInfo>();
    BookingInfo bookingInfo = new BookingInfo();

    public String getHoldStatus() {
        return HoldStatus;
    }

    public void setHoldStatus(String holdStatus) {
        HoldStatus = holdStatus;
    }

    public String getAirport() {
        return Airport;
    }

    public void setAirport(String airport) {
        Airport = airport;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getArrivalDate() {
        return ArrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        ArrivalDate = arrivalDate;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public String getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    public String getTransferDirection() {
        return TransferDirection;
    }

    public void setTransferDirection(String transferDirection) {
        TransferDirection = transferDirection;
    }

    public String getTransferType() {
        return TransferType;
    }

    public void setTransferType(String transferType) {
        TransferType = transferType;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getJourneyTime() {
        return JourneyTime;
    }

    public void setJourneyTime(String journeyTime) {
        JourneyTime = journeyTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getItemTRef() {
        return ItemTRef;
    }

    public void setItemTRef(String itemTRef) {
        ItemTRef = itemTRef;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }
    /**
     * Removes every comma before storing, so "1,234.50" is kept as "1234.50" and "1,234,567" as
     * "1234567", which numeric parsers accept. A null argument throws NullPointerException at
     * contains. Assigning the package-private field directly skips this step.
     */
    public void setTotalPrice(String totalPrice) {
        if (totalPrice.contains(",")) {
            totalPrice = totalPrice.replace(",", "");
        }
        TotalPrice = totalPrice;
    }

    /**
     * Returns the live list, not a copy, so items the caller adds become part of this entity.
     */
    public ArrayList<PricingInfo> getPricingInfos() {
        return pricingInfos;
    }

    /**
     * Keeps the caller's list reference, so later changes made through either reference show up in
     * both.
     */
    public void setPricingInfos(ArrayList<PricingInfo> pricingInfos) {
        this.pricingInfos = pricingInfos;
    }

    public BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }
}
