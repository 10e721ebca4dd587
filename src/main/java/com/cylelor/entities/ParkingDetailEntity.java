/*
 * A serializable holder of descriptive text for one parking record. Each of its 38 fields is a
 * String that starts as "" and is read or written only through plain accessors, with no parsing,
 * validation or derived values. ParkingEntity keeps one of these in its parkingDetailEntity
 * reference, so a parking result and its detail are serialized together. The fields are
 * package-private, so other classes in com.cylelor.entities can read or overwrite them without the
 * setters. No call order is required: any setter may run at any time, and the last write to a
 * field wins.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ParkingDetailEntity implements Serializable {
    /**
     * Pins the serialized version. Without it the JVM derives one from the class shape, so adding
     * or removing any field or method would make earlier serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as the empty string rather than null, so callers can call String methods
     * on a value that was never set. A setter given null still stores null, because none of them
     * check their argument.
     */
    String parkingDetail = "";
    String code = "";
    String strName = "";
    String strLogo = "";
    String strIntroduction = "";
    String strWhyBookOne = "";
    String strWhyBookTwo = "";
    String strWhyBookThree = "";
    String strWhyBookFour = "";
    String strSecurityMeasures = "";
    String strArrivalProcedures = "";
    String strDepartureProcedures = "";
    String strTransfers = "";
    String strTransfersFrequency = "";
    String strAddress = "";
    String strDirections = "";
    String strDisabledFacilities = "";
    String strInformation = "";
    /**
     * Latitude and longitude are kept as text exactly as set. Any numeric use needs the caller to
     * parse them, and an unset value is "" rather than a number.
     */
    String strLatitude = "";
    String strLongitude = "";
    String strQr_code = "";
    String strFeatures = "";
    String strOn_airport = "";
    String strOpening_periods = "";
    String strSellpoint_location = "";
    String strSellpoint_terminal = "";
    String strSellpoint_transfers = "";
    String strSellpoint_parking = "";
    /**
     * Kept as text like the coordinates; nothing here converts or rounds it.
     */
    String strDistance_miles = "";
    String strKeep_keys = "";
    /**
     * The earliest and latest values are independent text fields; no setter compares them or
     * checks their format.
     */
    String strTransfer_earliest = "";
    String strTransfer_latest = "";
    String strTransfer_time = "";
    String strBus_transfer = "";
    String strCar_parked_for_you = "";
    String strPostcode = "";
    /**
     * These two fields drop the str prefix used elsewhere, and their accessors follow the field
     * names exactly, so callers use getSecurity_cctv and getSecurity_patrols rather than a getStr
     * form.
     */
    String security_cctv = "";
    String security_patrols = "";

    /**
     * Leaves every field at its "" initializer; instances are then filled field by field through
     * the setters.
     */
    public ParkingDetailEntity() {
    }

    public String getSecurity_cctv() {
        return security_cctv;
    }

    public void setSecurity_cctv(String security_cctv) {
        this.security_cctv = security_cctv;
    }

    public String getSecurity_patrols() {
        return security_patrols;
    }

    public void setSecurity_patrols(String security_patrols) {
        this.security_patrols = security_patrols;
    }

    public String getStrLatitude() {
        return strLatitude;
    }

    public void setStrLatitude(String strLatitude) {
        this.strLatitude = strLatitude;
    }

    public String getStrLongitude() {
        return strLongitude;
    }

    public void setStrLongitude(String strLongitude) {
        this.strLongitude = strLongitude;
    }

    /**
     * Returns the stored text as is; the matching setter's parameter is spelled str_qr_code but
     * assigns this same field.
     */
    public String getStrQr_code() {
        return strQr_code;
    }

    public void setStrQr_code(String str_qr_code) {
        this.strQr_code = str_qr_code;
    }

    public String getStrFeatures() {
        return strFeatures;
    }

    public void setStrFeatures(String strFeatures) {
        this.strFeatures = strFeatures;
    }

    public String getStrOn_airport() {
        return strOn_airport;
    }

    public void setStrOn_airport(String strOn_airport) {
        this.strOn_airport = strOn_airport;
    }

    public String getStrOpening_periods() {
        return strOpening_periods;
    }

    public void setStrOpening_periods(String strOpening_periods) {
        this.strOpening_periods = strOpening_periods;
    }

    public String getStrSellpoint_location() {
        return strSellpoint_location;
    }

    public void setStrSellpoint_location(String strSellpoint_location) {
        this.strSellpoint_location = strSellpoint_location;
    }

    public String getStrSellpoint_terminal() {
        return strSellpoint_terminal;
    }

    public void setStrSellpoint_terminal(String strSellpoint_terminal) {
        this.strSellpoint_terminal = strSellpoint_terminal;
    }

    public String getStrSellpoint_transfers() {
        return strSellpoint_transfers;
    }

    public void setStrSellpoint_transfers(String strSellpoint_transfers) {
        this.strSellpoint_transfers = strSellpoint_transfers;
    }

    public String getStrSellpoint_parking() {
        return strSellpoint_parking;
    }

    public void setStrSellpoint_parking(String strSellpoint_parking) {
        this.strSellpoint_parking = strSellpoint_parking;
    }

    public String getStrDistance_miles() {
        return strDistance_miles;
    }

    public void setStrDistance_miles(String strDistance_miles) {
        this.strDistance_miles = strDistance_miles;
    }

    public String getStrKeep_keys() {
        return strKeep_keys;
    }

    public void setStrKeep_keys(String strKeep_keys) {
        this.strKeep_keys = strKeep_keys;
    }

    public String getStrTransfer_earliest() {
        return strTransfer_earliest;
    }

    public void setStrTransfer_earliest(String strTransfer_earliest) {
        this.strTransfer_earliest = strTransfer_earliest;
    }

    public String getStrTransfer_latest() {
        return strTransfer_latest;
    }

    public void setStrTransfer_latest(String strTransfer_latest) {
        this.strTransfer_latest = strTransfer_latest;
    }

    public String getStrTransfer_time() {
        return strTransfer_time;
    }

    public void setStrTransfer_time(String strTransfer_time) {
        this.strTransfer_time = strTransfer_time;
    }

    /**
     * Writes the same field as setStrCar_parked_for_you, so whichever of the two runs last decides
     * what getStrCar_parked_for_you returns. Despite its parameter name, it does not touch
     * strTransfer_time.
     */
    public void strCar_parked_for_you(String strTransfer_time) {
        this.strCar_parked_for_you = strTransfer_time;
    }

    public String getStrBus_transfer() {
        return strBus_transfer;
    }

    public void setStrBus_transfer(String strBus_transfer) {
        this.strBus_transfer = strBus_transfer;
    }

    public String getStrCar_parked_for_you() {
        return strCar_parked_for_you;
    }

    /**
     * Shares its field with strCar_parked_for_you(String) above.
     */
    public void setStrCar_parked_for_you(String strCar_parked_for_you) {
        this.strCar_parked_for_you = strCar_parked_for_you;
    }

    /**
     * strPostcode is held apart from strAddress; neither setter copies into or splits the other.
     */
    public String getStrPostcode() {
        return strPostcode;
    }

    public void setStrPostcode(String strPostcode) {
        this.strPostcode = strPostcode;
    }

    public String getStrTransfersFrequency() {
        return strTransfersFrequency;
    }

    public void setStrTransfersFrequency(String strTransfersFrequency) {
        this.strTransfersFrequency = strTransfersFrequency;
    }

    public String getParkingDetail() {
        return parkingDetail;
    }

    public void setParkingDetail(String parkingDetail) {
        this.parkingDetail = parkingDetail;
    }

    /**
     * Independent of ParkingEntity's own code field. Setting one never updates the other, so
     * callers that need them equal must set both.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrLogo() {
        return strLogo;
    }

    public void setStrLogo(String strLogo) {
        this.strLogo = strLogo;
    }

    public String getStrIntroduction() {
        return strIntroduction;
    }

    public void setStrIntroduction(String strIntroduction) {
        this.strIntroduction = strIntroduction;
    }

    /**
     * The four WhyBook values are separate fields rather than a list, so each is read and written
     * on its own and an unset one stays "".
     */
    public String getStrWhyBookOne() {
        return strWhyBookOne;
    }

    public void setStrWhyBookOne(String strWhyBookOne) {
        this.strWhyBookOne = strWhyBookOne;
    }

    public String getStrWhyBookTwo() {
        return strWhyBookTwo;
    }

    public void setStrWhyBookTwo(String strWhyBookTwo) {
        this.strWhyBookTwo = strWhyBookTwo;
    }

    public String getStrWhyBookThree() {
        return strWhyBookThree;
    }

    public void setStrWhyBookThree(String strWhyBookThree) {
        this.strWhyBookThree = strWhyBookThree;
    }

    public String getStrWhyBookFour() {
        return strWhyBookFour;
    }

    public void setStrWhyBookFour(String strWhyBookFour) {
        this.strWhyBookFour = strWhyBookFour;
    }

    public String getStrSecurityMeasures() {
        return strSecurityMeasures;
    }

    public void setStrSecurityMeasures(String strSecurityMeasures) {
        this.strSecurityMeasures = strSecurityMeasures;
    }

    public String getStrArrivalProcedures() {
        return strArrivalProcedures;
    }

    public void setStrArrivalProcedures(String strArrivalProcedures) {
        this.strArrivalProcedures = strArrivalProcedures;
    }

    public String getStrDepartureProcedures() {
        return strDepartureProcedures;
    }

    public void setStrDepartureProcedures(String strDepartureProcedures) {
        this.strDepartureProcedures = strDepartureProcedures;
    }

    public String getStrTransfers() {
        return strTransfers;
    }

    public void setStrTransfers(String strTransfers) {
        this.strTransfers = strTransfers;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrDirections() {
        return strDirections;
    }

    public void setStrDirections(String strDirections) {
        this.strDirections = strDirections;
    }

    public String getStrDisabledFacilities() {
        return strDisabledFacilities;
    }

    public void setStrDisabledFacilities(String strDisabledFacilities) {
        this.strDisabledFacilities = strDisabledFacilities;
    }

    public String getStrInformation() {
        return strInformation;
    }

    public void setStrInformation(String strInformation) {
        this.strInformation = strInformation;
    }
}
