/*
 * Bundles Source, SessionId and ItemRef into one serializable object with plain accessors. Each
 * starts as the empty string, so a value that was never set reads back as "" rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class CarDetailRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    String Source = "", SessionId = "", ItemRef = "";

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getItemRef() {
        return ItemRef;
    }

    public void setItemRef(String itemRef) {
        ItemRef = itemRef;
    }
}
