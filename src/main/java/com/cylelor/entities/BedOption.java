/*
 * Serializable holder for a bed code, a bed type and an int status that starts at 2 until
 * setStatus changes it.
 */
package com.cylelor.entities;

import java.io.Serializable;

 public class BedOption implements Serializable{
	private static final long serialVersionUID = 1L;
	String bedCode = "";
	 String bedType = "";
	 int  status = 2;
	 
	public String getBedCode() {
		return bedCode;
	}
	public void setBedCode(String bedCode) {
		this.bedCode = bedCode;
	}
	public String getBedType() {
		return bedType;
	}
	public void setBedType(String bedType) {
		this.bedType = bedType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
