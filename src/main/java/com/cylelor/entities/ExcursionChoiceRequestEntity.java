/*
 * Collects one excursion choice: the ItemRef and TourGradeRef, hotel, pickup location, promo code,
 * and a list of BookingQuestionEntity objects, each carrying question text and an answer.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionChoiceRequestEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String ItemRef = "", TourGradeRef = "";
    String HotelId = "", PickupLocation = "";
    String PromoCode = "";
    /**
     * Every text field and this list start empty, so the object can be filled in step by step.
     * getAlBooking returns the live list, so questions added through it go straight into this
     * request; setAlBooking replaces it with the caller's list reference.
     */
    ArrayList<BookingQuestionEntity> alBooking = new ArrayList<BookingQuestionEntity>();

    public String getItemRef() {
        return ItemRef;
    }

    public void setItemRef(String itemRef) {
        ItemRef = itemRef;
    }

    public String getTourGradeRef() {
        return TourGradeRef;
    }

    public void setTourGradeRef(String tourGradeRef) {
        TourGradeRef = tourGradeRef;
    }

    public String getHotelId() {
        return HotelId;
    }

    public void setHotelId(String hotelId) {
        HotelId = hotelId;
    }

    public String getPickupLocation() {
        return PickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        PickupLocation = pickupLocation;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }

    public ArrayList<BookingQuestionEntity> getAlBooking() {
        return alBooking;
    }

    public void setAlBooking(ArrayList<BookingQuestionEntity> alBooking) {
        this.alBooking = alBooking;
    }
}
