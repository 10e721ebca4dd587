/*
 * Bundles ItemRef, ExcursionCode, CurrencyCode and SessionId into one serializable object with
 * plain accessors. Each starts as the empty string and each setter stores its value unchanged, so
 * a value that was never set reads back as "" rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ExcursionDetailRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    String ItemRef = "";
    String ExcursionCode = "";
    String CurrencyCode = "";
    String SessionId = "";
    public String getItemRef() {
        return ItemRef;
    }

    public void setItemRef(String itemRef) {
        ItemRef = itemRef;
    }

    public String getExcursionCode() {
        return ExcursionCode;
    }

    public void setExcursionCode(String excursionCode) {
        ExcursionCode = excursionCode;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }
}
