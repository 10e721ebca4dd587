/*
 * Keeps traveller counts and dates of birth as text, each starting as "".
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The travellers of a booking: counts and dates of birth as the reply gave them.
 */
public class BookingInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts are strings; Integer.parseInt on the empty default throws NumberFormatException, so
	 * check for "" before parsing.
	 */
	private String adults = "";
	private String children = "";
	private String infants = "";
	private String childDOB = "";
	private String infantDOB = "";

	public String getAdults() {
		return adults;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getInfants() {
		return infants;
	}

	public void setInfants(String infants) {
		this.infants = infants;
	}

	public void setChildDOB(String childDOB) {
		this.childDOB = childDOB;
	}

	public void setInfantDOB(String infantDOB) {
		this.infantDOB = infantDOB;
	}
}
