/*
 * Holds five rating values, Rating5 down to Rating1, each as a String that starts as "" and is
 * returned exactly as set; no totals, averages or numeric checks are computed.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class RatingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names are capitalized while setter parameters are not, so the setters can assign
     * without this. Renaming a parameter to match its field would assign the parameter to itself.
     */
    String Rating5 = "";
    String Rating4 = "";
    String Rating3 = "";
    String Rating2 = "";
    String Rating1 = "";

    public String getRating5() {
        return Rating5;
    }

    public void setRating5(String rating5) {
        Rating5 = rating5;
    }

    public String getRating4() {
        return Rating4;
    }

    public void setRating4(String rating4) {
        Rating4 = rating4;
    }

    public String getRating3() {
        return Rating3;
    }

    public void setRating3(String rating3) {
        Rating3 = rating3;
    }

    public String getRating2() {
        return Rating2;
    }

    public void setRating2(String rating2) {
        Rating2 = rating2;
    }

    public String getRating1() {
        return Rating1;
    }

    public void setRating1(String rating1) {
        Rating1 = rating1;
    }
}
