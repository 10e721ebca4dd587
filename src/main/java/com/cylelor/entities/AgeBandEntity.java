/*
 * Serializable holder for one age band: its description, age range, band id, price and a count.
 * Every field is a String that starts as "" rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class AgeBandEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	String Description = "";
	String AgeFrom = "";
	String AgeTo = "";
	String BandId = "";
	String BandPrice = "";
	String count = "" ;
	
	
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getAgeFrom() {
		return AgeFrom;
	}
	public void setAgeFrom(String ageFrom) {
		AgeFrom = ageFrom;
	}
	public String getAgeTo() {
		return AgeTo;
	}
	public void setAgeTo(String ageTo) {
		AgeTo = ageTo;
	}
	public String getBandId() {
		return BandId;
	}
	public void setBandId(String bandId) {
		BandId = bandId;
	}
	public String getBandPrice() {
		return BandPrice;
	}
	/**
	 * Removes every comma before storing, so "1,234.50" is kept as "1234.50". A null argument
	 * throws a NullPointerException at contains.
	 */
	public void setBandPrice(String bandPrice) {		
		String strPrice = bandPrice;
		if(bandPrice.contains(","))
			strPrice		= 	bandPrice.replace(",","");
		BandPrice = strPrice;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
