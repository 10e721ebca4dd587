/*
 * Holds one destination as four text properties and an int TypeOrder, with plain accessors, and is
 * serializable as one value.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class DestinationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every String starts empty, so getters return "" until a value is set.
     */
    String DestinationId="", DestinationType="", DestinationName="", ParentId="";
    /**
     * Defaults to 0. It is the only numeric property, so callers can compare it without parsing.
     */
    int TypeOrder=0;

    public String getDestinationId() {
        return DestinationId;
    }

    public void setDestinationId(String destinationId) {
        DestinationId = destinationId;
    }

    public String getDestinationType() {
        return DestinationType;
    }

    public void setDestinationType(String destinationType) {
        DestinationType = destinationType;
    }

    public String getDestinationName() {
        return DestinationName;
    }

    public void setDestinationName(String destinationName) {
        DestinationName = destinationName;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public int getTypeOrder() {
        return TypeOrder;
    }

    public void setTypeOrder(int typeOrder) {
        TypeOrder = typeOrder;
    }

}
