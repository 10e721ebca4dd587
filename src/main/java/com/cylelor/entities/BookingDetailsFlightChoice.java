/*
 * Carries one flight leg choice of a booking as twenty text properties with matching getters and
 * setters, so the whole choice can be serialized and passed around as one value. Every property is
 * a String that starts empty. The class does no parsing, trimming or checking, so values such as
 * DepDate, DepTime, Miles and Seats stay in whatever text form the caller supplies.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingDetailsFlightChoice implements Serializable {
    /**
     * Fixed at 1, so objects written before a field was added can still be read back. A field
     * missing from such an older stream comes back as null, not the empty-string default, because
     * field initializers are not run during deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Package-private, so any class in com.cylelor.entities can read or assign these directly
     * without the accessors. Because of the empty-string defaults, a new choice returns "" from
     * every getter, not null, until a setter is passed null.
     */
    String From = "", To = "", DepDate = "", DepTime = "", ArrDate = "", ArrTime = "", Carrier = "", FltNo = "", DepTerminal = "", ArrTerminal = "", MealCode = "", Equip = "", Miles = "", Time = "", ItemFRef = "", LegType = "", Cabin = "", Seats = "", LegClass = "", GroundTime = "";

    public String getGroundTime() {
        return GroundTime;
    }

    public void setGroundTime(String groundTime) {
        GroundTime = groundTime;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getDepDate() {
        return DepDate;
    }

    public void setDepDate(String depDate) {
        DepDate = depDate;
    }

    public String getDepTime() {
        return DepTime;
    }

    public void setDepTime(String depTime) {
        DepTime = depTime;
    }

    public String getArrDate() {
        return ArrDate;
    }

    public void setArrDate(String arrDate) {
        ArrDate = arrDate;
    }

    public String getArrTime() {
        return ArrTime;
    }

    public void setArrTime(String arrTime) {
        ArrTime = arrTime;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }

    public String getFltNo() {
        return FltNo;
    }

    public void setFltNo(String fltNo) {
        FltNo = fltNo;
    }

    public String getDepTerminal() {
        return DepTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        DepTerminal = depTerminal;
    }

    public String getArrTerminal() {
        return ArrTerminal;
    }

    public void setArrTerminal(String arrTerminal) {
        ArrTerminal = arrTerminal;
    }

    public String getMealCode() {
        return MealCode;
    }

    public void setMealCode(String mealCode) {
        MealCode = mealCode;
    }

    public String getEquip() {
        return Equip;
    }

    public void setEquip(String equip) {
        Equip = equip;
    }

    public String getMiles() {
        return Miles;
    }

    /**
     * Miles is kept as text, so any arithmetic needs the caller to parse it. The empty default
     * will not parse as a number.
     */
    public void setMiles(String miles) {
        Miles = miles;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getItemFRef() {
        return ItemFRef;
    }

    public void setItemFRef(String itemFRef) {
        ItemFRef = itemFRef;
    }

    public String getLegType() {
        return LegType;
    }

    public void setLegType(String legType) {
        LegType = legType;
    }

    public String getCabin() {
        return Cabin;
    }

    public void setCabin(String cabin) {
        Cabin = cabin;
    }

    public String getSeats() {
        return Seats;
    }

    public void setSeats(String seats) {
        Seats = seats;
    }

    public String getLegClass() {
        return LegClass;
    }

    public void setLegClass(String legClass) {
        LegClass = legClass;
    }
}
