/*
 * Holds one insurance line of a booking as serializable text fields plus an int position.
 * Accessors only read and assign fields, in no fixed order and with no checks, so every value,
 * including limits and excesses, is stored exactly as given.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class MyBookingItineraryInsurance implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when never set, like the index of the other itinerary lines.
	 */
	int index;
	String Type = "";
	String Service = "";
	String Area = "";
	String PolicyType = "";
	/**
	 * The start date and duration are independent text values; neither is derived from the other.
	 */
	String InsDate = "";
	String InsDuration = "";
	String Status = "";
	String PolicyNumber = "";
	/**
	 * Each cover has a limit and an excess stored as a pair of strings; nothing checks that one is
	 * set when the other is, or that either is numeric.
	 */
	String CanxLimit = "";
	String CanxExcess = "";
	String MedicalLimit = "";
	String MedicalExcess = "";
	String PossessionsLimit = "";
	String PossessionsExcess = "";
	/**
	 * Starts as "" so an unset value reads back empty instead of null.
	 */
	String KeyFacts = "";
	String PolicyWording = "";
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getInsDate() {
		return InsDate;
	}
	public void setInsDate(String insDate) {
		InsDate = insDate;
	}
	public String getInsDuration() {
		return InsDuration;
	}
	public void setInsDuration(String insDuration) {
		InsDuration = insDuration;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getPolicyNumber() {
		return PolicyNumber;
	}
	public void setPolicyNumber(String policyNumber) {
		PolicyNumber = policyNumber;
	}
	public String getCanxLimit() {
		return CanxLimit;
	}
	public void setCanxLimit(String canxLimit) {
		CanxLimit = canxLimit;
	}
	public String getCanxExcess() {
		return CanxExcess;
	}
	public void setCanxExcess(String canxExcess) {
		CanxExcess = canxExcess;
	}
	public String getMedicalLimit() {
		return MedicalLimit;
	}
	public void setMedicalLimit(String medicalLimit) {
		MedicalLimit = medicalLimit;
	}
	public String getMedicalExcess() {
		return MedicalExcess;
	}
	public void setMedicalExcess(String medicalExcess) {
		MedicalExcess = medicalExcess;
	}
	public String getPossessionsLimit() {
		return PossessionsLimit;
	}
	public void setPossessionsLimit(String possessionsLimit) {
		PossessionsLimit = possessionsLimit;
	}
	public String getPossessionsExcess() {
		return PossessionsExcess;
	}
	public void setPossessionsExcess(String possessionsExcess) {
		PossessionsExcess = possessionsExcess;
	}
	public String getKeyFacts() {
		return KeyFacts;
	}
	public void setKeyFacts(String keyFacts) {
		KeyFacts = keyFacts;
	}
	public String getPolicyWording() {
		return PolicyWording;
	}
	public void setPolicyWording(String policyWording) {
		PolicyWording = policyWording;
	}
	/**
	 * Area and PolicyType accessors sit after the others but behave the same way.
	 */
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getPolicyType() {
		return PolicyType;
	}
	public void setPolicyType(String policyType) {
		PolicyType = policyType;
	}

	
	
	
	
}
