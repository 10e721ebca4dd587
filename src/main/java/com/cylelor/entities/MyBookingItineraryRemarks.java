/*
 * Holds a single remark text, empty until set, as a serializable value.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class MyBookingItineraryRemarks implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	String Remark = "";

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
	

}
