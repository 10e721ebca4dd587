/*
 * Holds the number and age of one child as two ints, and is serializable as one value.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class Child implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * childNumber starts at 0 and childAge at 2, so a Child that is never set up reports age 2.
     */
    int childNumber,childAge=2;

    public int getChildNumber() {
        return childNumber;
    }

    public void setChildNumber(int childNumber) {
        this.childNumber = childNumber;
    }

    public int getChildAge() {
        return childAge;
    }

    public void setChildAge(int childAge) {
        this.childAge = childAge;
    }
}
