/*
 * Serializable bean describing one insurance option as nineteen text fields: reference and name,
 * policy dates, the Annual, WinterSports and Insolvency settings, prices, cover and excess amounts
 * per category, PolicyWording, KeyFacts and maximum trip length. Each field starts as an empty
 * string and has a plain getter and setter, so the class holds values without computing or
 * checking any of them.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class InsuranceOptionsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	String ItemRef = "";
	String Name = "";
	String PolicyStart = "";
	String PolicyEnd = "";
	/**
	 * Annual, WinterSports and Insolvency are text, not booleans; Boolean.parseBoolean reads the
	 * empty default as false.
	 */
	String Annual = "";
	String WinterSports = "";
	String Insolvency = "";
	/**
	 * NettPrice, IPT and Price are separate strings, and nothing here keeps Price consistent with
	 * the other two or checks that any of them is numeric.
	 */
	String NettPrice = "";
	String IPT = "";
	String Price = "";
	/**
	 * Cover and excess values come in pairs per category (cancellation, medical, baggage); each is
	 * set independently, so one may be filled while its partner stays empty.
	 */
	String CancellationCover = "";
	String CancellationExcess = "";
	String MedicalCover = "";
	String MedicalExcess = "";
	String BaggageCover = "";
	String BaggageExcess = "";
	String PolicyWording = "";
	String KeyFacts = "";
	String MaxTripLength="";
	

	public String getItemRef() {
		return ItemRef;
	}

	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPolicyStart() {
		return PolicyStart;
	}

	public void setPolicyStart(String policyStart) {
		PolicyStart = policyStart;
	}

	public String getPolicyEnd() {
		return PolicyEnd;
	}

	public void setPolicyEnd(String policyEnd) {
		PolicyEnd = policyEnd;
	}

	public String getAnnual() {
		return Annual;
	}

	public void setAnnual(String annual) {
		Annual = annual;
	}

	public String getWinterSports() {
		return WinterSports;
	}

	public void setWinterSports(String winterSports) {
		WinterSports = winterSports;
	}

	public String getInsolvency() {
		return Insolvency;
	}

	public void setInsolvency(String insolvency) {
		Insolvency = insolvency;
	}

	public String getNettPrice() {
		return NettPrice;
	}

	public void setNettPrice(String nettPrice) {
		NettPrice = nettPrice;
	}

	public String getIPT() {
		return IPT;
	}

	/**
	 * The parameter iPT differs from the field IPT only in case, which lets the plain assignment
	 * reach the field; a parameter named IPT would shadow it and assign to itself.
	 */
	public void setIPT(String iPT) {
		IPT = iPT;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getCancellationCover() {
		return CancellationCover;
	}

	public void setCancellationCover(String cancellationCover) {
		CancellationCover = cancellationCover;
	}

	public String getCancellationExcess() {
		return CancellationExcess;
	}

	public void setCancellationExcess(String cancellationExcess) {
		CancellationExcess = cancellationExcess;
	}

	public String getMedicalCover() {
		return MedicalCover;
	}

	public void setMedicalCover(String medicalCover) {
		MedicalCover = medicalCover;
	}

	public String getMedicalExcess() {
		return MedicalExcess;
	}

	public void setMedicalExcess(String medicalExcess) {
		MedicalExcess = medicalExcess;
	}

	public String getBaggageCover() {
		return BaggageCover;
	}

	public void setBaggageCover(String baggageCover) {
		BaggageCover = baggageCover;
	}

	public String getBaggageExcess() {
		return BaggageExcess;
	}

	public void setBaggageExcess(String baggageExcess) {
		BaggageExcess = baggageExcess;
	}

	public String getPolicyWording() {
		return PolicyWording;
	}

	public void setPolicyWording(String policyWording) {
		PolicyWording = policyWording;
	}

	public String getKeyFacts() {
		return KeyFacts;
	}

	public void setKeyFacts(String keyFacts) {
		KeyFacts = keyFacts;
	}

	public String getMaxTripLength() {
		return MaxTripLength;
	}

	public void setMaxTripLength(String maxTripLength) {
		MaxTripLength = maxTripLength;
	}

	

}
