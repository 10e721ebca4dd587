/*
 * Carries one insurance choice of a booking as ten text properties with plain getters and setters,
 * and is serializable as one value. The two URL properties, StartDate, EndDate, maxtriplength and
 * annual are all kept as raw text. The class neither checks the URLs, compares the dates, nor
 * parses maxtriplength or annual.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingDetailsInsuranceChoice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as "", so a getter returns null only after null has been set.
     */
    String ItemIRef = "", SchemeName = "", DestinationCode = "", DestinationName = "", StartDate = "", EndDate = "", PolicyWordingURL = "", KeyFactsURL = "", maxtriplength="",annual="";

    public String getItemIRef() {
        return ItemIRef;
    }

    public void setItemIRef(String itemIRef) {
        ItemIRef = itemIRef;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public String getDestinationCode() {
        return DestinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        DestinationCode = destinationCode;
    }

    public String getDestinationName() {
        return DestinationName;
    }

    public void setDestinationName(String destinationName) {
        DestinationName = destinationName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPolicyWordingURL() {
        return PolicyWordingURL;
    }

    public void setPolicyWordingURL(String policyWordingURL) {
        PolicyWordingURL = policyWordingURL;
    }

    public String getKeyFactsURL() {
        return KeyFactsURL;
    }

    public void setKeyFactsURL(String keyFactsURL) {
        KeyFactsURL = keyFactsURL;
    }

    public String getMaxtriplength() {
        return maxtriplength;
    }

    public void setMaxtriplength(String maxtriplength) {
        // The parameter has the same name as the field, so the this. prefix is required. Without
        // it the parameter would be assigned to itself and the field would stay unchanged.
        this.maxtriplength = maxtriplength;
    }

    public String getAnnual() {
        return annual;
    }

    public void setAnnual(String annual) {
        this.annual = annual;
    }
}
