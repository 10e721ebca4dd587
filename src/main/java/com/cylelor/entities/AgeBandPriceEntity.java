/*
 * Serializable holder for the price of one age band: the band id, currency code, price, and the
 * minimum and maximum counts. All of these are Strings that default to "".
 */
package com.cylelor.entities;

import java.io.Serializable;

public class AgeBandPriceEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	String BandId = "";
	String CurrencyCode = "";
	String Price = "";
	String MinimumCountRequired = "";
	String MaximumCountRequired = "";
	
	public String getBandId() {
		return BandId;
	}
	public void setBandId(String bandId) {
		BandId = bandId;
	}
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
	public String getPrice() {
		return Price;
	}
	/**
	 * Removes every comma before storing, so "2,500" becomes "2500". The other setters store their
	 * value unchanged. A null argument throws at contains.
	 */
	public void setPrice(String price) {	
		String strPrice = price;
		if(price.contains(","))
			strPrice		= 	price.replace(",","");
		Price = strPrice;
	}
	public String getMinimumCountRequired() {
		return MinimumCountRequired;
	}
	public void setMinimumCountRequired(String minimumCountRequired) {
		MinimumCountRequired = minimumCountRequired;
	}
	public String getMaximumCountRequired() {
		return MaximumCountRequired;
	}
	public void setMaximumCountRequired(String maximumCountRequired) {
		MaximumCountRequired = maximumCountRequired;
	}
	
}
