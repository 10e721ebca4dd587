/*
 * Serializable bean holding one chosen insurance item as ten text fields, each starting as an
 * empty string, with a getter and setter per field and no validation.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class InsuranceChoiceEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	String ItemIRef = "";
	String SchemeName = "";
	String DestinationCode = "";
	String DestinationName = "";
	/**
	 * StartDate, EndDate and MaxTripLength are plain strings, so no date parsing, range check or
	 * start-before-end rule is applied here.
	 */
	String StartDate = "";
	String EndDate = "";
	String MaxTripLength = "";
	String PolicyWordingURL = "";
	String KeyFactsURL = "";
	/**
	 * Annual is text rather than a boolean, so Boolean.parseBoolean on the empty default gives
	 * false.
	 */
	String Annual = "";

	public String getItemIRef() {
		return ItemIRef;
	}

	public void setItemIRef(String itemIRef) {
		ItemIRef = itemIRef;
	}

	public String getSchemeName() {
		return SchemeName;
	}

	public void setSchemeName(String schemeName) {
		SchemeName = schemeName;
	}

	public String getDestinationCode() {
		return DestinationCode;
	}

	public void setDestinationCode(String destinationCode) {
		DestinationCode = destinationCode;
	}

	public String getDestinationName() {
		return DestinationName;
	}

	public void setDestinationName(String destinationName) {
		DestinationName = destinationName;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	/**
	 * URL values are stored exactly as given; nothing here checks that they are well-formed links.
	 */
	public String getPolicyWordingURL() {
		return PolicyWordingURL;
	}

	public void setPolicyWordingURL(String policyWordingURL) {
		PolicyWordingURL = policyWordingURL;
	}

	public String getKeyFactsURL() {
		return KeyFactsURL;
	}

	public void setKeyFactsURL(String keyFactsURL) {
		KeyFactsURL = keyFactsURL;
	}

	public String getMaxTripLength() {
		return MaxTripLength;
	}

	public void setMaxTripLength(String maxTripLength) {
		MaxTripLength = maxTripLength;
	}

	public String getAnnual() {
		return Annual;
	}

	public void setAnnual(String annual) {
		Annual = annual;
	}
	

}
