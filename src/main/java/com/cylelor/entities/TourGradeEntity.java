/*
 * Holds one tour grade's title, code, departure time, description, language values, currency code
 * and starting price as eight Strings that default to "", with accessors that store and return
 * them unchanged.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class TourGradeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String GradeTitle ="";

    public String getGradeTitle() {
        return GradeTitle;
    }

    public void setGradeTitle(String gradeTitle) {
        GradeTitle = gradeTitle;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeDepartureTime() {
        return GradeDepartureTime;
    }

    public void setGradeDepartureTime(String gradeDepartureTime) {
        GradeDepartureTime = gradeDepartureTime;
    }

    public String getGradeDescription() {
        return GradeDescription;
    }

    public void setGradeDescription(String gradeDescription) {
        GradeDescription = gradeDescription;
    }

    public String getDefaultLanguageCode() {
        return DefaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        DefaultLanguageCode = defaultLanguageCode;
    }

    public String getLangServices() {
        return LangServices;
    }

    public void setLangServices(String langServices) {
        LangServices = langServices;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    /**
     * PriceFrom and CurrencyCode are separate text fields; nothing here pairs, parses or formats
     * them, so a caller showing a price must read both.
     */
    public String getPriceFrom() {
        return PriceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        PriceFrom = priceFrom;
    }

    /**
     * These fields sit after the accessors that use them, which Java allows. Capitalized names let
     * each setter assign without this; a parameter given the field's exact name would instead
     * assign itself.
     */
    String GradeCode = "";
    String GradeDepartureTime = "";
    String GradeDescription = "";
    String DefaultLanguageCode = "";
    String LangServices = "";
    String CurrencyCode = "";
    String PriceFrom = "";
}
