/*
 * Holds one destination record as six text properties with plain accessors, and is serializable as
 * one value. ParentId is only text; there is no reference to a parent object, so any hierarchy has
 * to be rebuilt by matching ParentId against DestId values.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class DestinationCommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All start as "", and the setters store values unchanged, with no trimming or case
     * normalisation.
     */
    String DestId = "", Name = "", CurrencyCode = "", ParentId = "", countryName = "", destinationType = "";

    public String getDestId() {
        return DestId;
    }

    public void setDestId(String destId) {
        DestId = destId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }
}
