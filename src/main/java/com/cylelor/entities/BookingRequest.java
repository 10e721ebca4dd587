/*
 * Bundles source, bookingReference and surName into one serializable object. Each field starts as
 * the empty string and each setter stores its argument unchanged, so any trimming or case folding
 * of the surname is up to the caller.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    String source = "", bookingReference = "", surName = "";

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBookingReference() {
        return bookingReference;
    }

    public void setBookingReference(String bookingReference) {
        this.bookingReference = bookingReference;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }
}
