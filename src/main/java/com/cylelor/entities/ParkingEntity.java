/*
 * Holds one bookable parking option as text fields plus a reference to its ParkingDetailEntity,
 * with getters and setters that store and return values unchanged. Prices, references and the
 * need* values are all Strings defaulting to "", so nothing is parsed, formatted or validated
 * here. Serializing an instance also writes out the attached detail object, which is itself
 * Serializable.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ParkingEntity implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible class changes; otherwise the
     * JVM computes the version from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Unlike the String fields this has no initializer, so it is null until setParkingDetailEntity
     * runs, and callers of getParkingDetailEntity must allow for that.
     */
    ParkingDetailEntity parkingDetailEntity;
    String name ="";


    /**
     * Kept separate from the detail entity's own code; no method keeps the two in step.
     */
    String code = "";
    String terminal="";

    /**
     * The terminal accessors sit before the remaining field declarations. Java initializes fields
     * in textual order, but every initializer here is a constant, so the placement changes
     * nothing.
     */
    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * price and gatePrice are stored exactly as given; unlike RoomResult.setPrice, no commas are
     * stripped.
     */
    String price = "";
    String gatePrice = "";
    String itemRef = "";
    String carParkType = "";
    /**
     * The need* fields are opaque strings; this class assigns them and never interprets their
     * values.
     */
    String needReg = "";
    String needMake = "";
    String needModel = "";
    String needColour = "";
    String needOutFlt = "";
    String needRtnFlt = "";
    String needOutTerm = "";
    String needRtnTerm = "";
    String needDest = "";
    String needMobile = "";

    public ParkingDetailEntity getParkingDetailEntity() {
        return parkingDetailEntity;
    }

    public void setParkingDetailEntity(ParkingDetailEntity parkingDetailEntity) {
        this.parkingDetailEntity = parkingDetailEntity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGatePrice() {
        return gatePrice;
    }

    public void setGatePrice(String gatePrice) {
        this.gatePrice = gatePrice;
    }

    public String getItemRef() {
        return itemRef;
    }

    public void setItemRef(String itemRef) {
        this.itemRef = itemRef;
    }

    public String getCarParkType() {
        return carParkType;
    }

    public void setCarParkType(String carParkType) {
        this.carParkType = carParkType;
    }

    public String getNeedReg() {
        return needReg;
    }

    public void setNeedReg(String needReg) {
        this.needReg = needReg;
    }

    public String getNeedMake() {
        return needMake;
    }

    public void setNeedMake(String needMake) {
        this.needMake = needMake;
    }

    public String getNeedModel() {
        return needModel;
    }

    public void setNeedModel(String needModel) {
        this.needModel = needModel;
    }

    public String getNeedColour() {
        return needColour;
    }

    public void setNeedColour(String needColour) {
        this.needColour = needColour;
    }

    public String getNeedOutFlt() {
        return needOutFlt;
    }

    public void setNeedOutFlt(String needOutFlt) {
        this.needOutFlt = needOutFlt;
    }

    public String getNeedRtnFlt() {
        return needRtnFlt;
    }

    public void setNeedRtnFlt(String needRtnFlt) {
        this.needRtnFlt = needRtnFlt;
    }

    public String getNeedOutTerm() {
        return needOutTerm;
    }

    public void setNeedOutTerm(String needOutTerm) {
        this.needOutTerm = needOutTerm;
    }

    public String getNeedRtnTerm() {
        return needRtnTerm;
    }

    public void setNeedRtnTerm(String needRtnTerm) {
        this.needRtnTerm = needRtnTerm;
    }

    public String getNeedDest() {
        return needDest;
    }

    public void setNeedDest(String needDest) {
        this.needDest = needDest;
    }

    public String getNeedMobile() {
        return needMobile;
    }

    public void setNeedMobile(String needMobile) {
        this.needMobile = needMobile;
    }
}
