/*
 * Holds a destination's id, name and currency code as text, each starting as "" so unset values
 * read empty rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A city offered as an excursion destination.
 */
public class DestinationCityEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String destId = "";
	private String name = "";
	private String currencyCode = "";

	public String getDestId() {
		return destId;
	}

	public void setDestId(String destId) {
		this.destId = destId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
