/*
 * Pairs a PricingUnit string with a list of AgeBandPriceEntity items. The list starts empty rather
 * than null, and the getter hands out the live list, so callers can add to it in place. The setter
 * swaps in whatever list it receives, null included.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PricingMatrixEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String PricingUnit = "";

    public String getPricingUnit() {
        return PricingUnit;
    }

    public void setPricingUnit(String pricingUnit) {
        PricingUnit = pricingUnit;
    }

    ArrayList<AgeBandPriceEntity> ageBandPriceEntities = new ArrayList<>();

    public ArrayList<AgeBandPriceEntity> getAgeBandPriceEntities() {
        return ageBandPriceEntities;
    }

    public void setAgeBandPriceEntities(ArrayList<AgeBandPriceEntity> ageBandPriceEntities) {
        this.ageBandPriceEntities = ageBandPriceEntities;
    }
}
