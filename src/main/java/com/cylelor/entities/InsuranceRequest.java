/*
 * Carries the travel insurance search form as six strings, each starting empty and set without
 * checks.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The travel insurance search form. Dates are dd/MM/yyyy.
 */
public class InsuranceRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source = "";
	private String region = "";
	private String countryname = "";
	/**
	 * Kept as text, so nothing here parses the dates or ensures fromdate is not after todate; a
	 * caller must do that before use.
	 */
	private String fromdate = "";
	private String todate = "";
	/**
	 * Traveller is held as text like the rest, so any count or type it carries is not validated
	 * here.
	 */
	private String traveller = "";

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountryname() {
		return countryname;
	}

	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}

	public String getFromdate() {
		return fromdate;
	}

	public void setFromdate(String fromdate) {
		this.fromdate = fromdate;
	}

	public String getTodate() {
		return todate;
	}

	public void setTodate(String todate) {
		this.todate = todate;
	}

	public String getTraveller() {
		return traveller;
	}

	public void setTraveller(String traveller) {
		this.traveller = traveller;
	}
}
