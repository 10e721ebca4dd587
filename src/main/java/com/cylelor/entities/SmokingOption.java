/*
 * Pairs a smokingFlag string with an int status.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class SmokingOption implements Serializable {
    private static final long serialVersionUID = 1L;
    String smokingFlag ="";
    /**
     * status starts at 2 instead of Java's int default 0, so a new option reports 2 until
     * setStatus runs.
     */
    int status = 2;

    public String getSmokingFlag() {
        return smokingFlag;
    }

    public void setSmokingFlag(String smokingFlag) {
        this.smokingFlag = smokingFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
