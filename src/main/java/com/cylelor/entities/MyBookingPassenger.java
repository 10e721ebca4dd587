/*
 * Holds one traveller of a looked-up booking as three strings that start empty.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A traveller of a looked-up booking.
 */
public class MyBookingPassenger implements Serializable {

	private static final long serialVersionUID = 1L;
	private String paxNo = "";
	private String name = "";
	private String dob = "";

	public void setPaxNo(String paxNo) {
		this.paxNo = paxNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * With the getter named getDOB, JavaBeans introspection names the property DOB, not dob, since
	 * its first two letters are upper case.
	 */
	public String getDOB() {
		return dob;
	}

	public void setDOB(String dob) {
		this.dob = dob;
	}
}
