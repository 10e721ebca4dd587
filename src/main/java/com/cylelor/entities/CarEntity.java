/*
 * Describes one offered car as text fields: company, type, description, example model and image,
 * equipment, capacity, then price, rate and what is included. Every field starts as "", so a value
 * the reply lacked reads as empty rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * One car of a search result. Price is the amount charged, ItemRef the reference sent to book it.
 */
public class CarEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String format = "";
	private String company = "";
	private String carType = "";
	private String description = "";
	private String example = "";
	private String carImage = "";
	/**
	 * ac and transmission hold the text as given; no value is translated here.
	 */
	private String ac = "";
	private String transmission = "";
	/**
	 * paxL, paxM, paxS, bagL and bagS are separate strings; nothing here adds them up or checks
	 * that they are numbers.
	 */
	private String paxL = "";
	private String paxM = "";
	private String paxS = "";
	private String bagL = "";
	private String bagS = "";
	/**
	 * Price is text; to sort or compare cars, parse it with Double.parseDouble, which throws
	 * NumberFormatException on the empty default, so a car without a price needs its own branch.
	 */
	private String price = "";
	private String itemRef = "";
	private String rate = "";
	private String included = "";

	public void setFormat(String format) {
		this.format = format;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getPaxL() {
		return paxL;
	}

	public void setPaxL(String paxL) {
		this.paxL = paxL;
	}

	public String getPaxM() {
		return paxM;
	}

	public void setPaxM(String paxM) {
		this.paxM = paxM;
	}

	public String getPaxS() {
		return paxS;
	}

	public void setPaxS(String paxS) {
		this.paxS = paxS;
	}

	public String getBagL() {
		return bagL;
	}

	public void setBagL(String bagL) {
		this.bagL = bagL;
	}

	public String getBagS() {
		return bagS;
	}

	public void setBagS(String bagS) {
		this.bagS = bagS;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getItemRef() {
		return itemRef;
	}

	public void setItemRef(String itemRef) {
		this.itemRef = itemRef;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getIncluded() {
		return included;
	}

	public void setIncluded(String included) {
		this.included = included;
	}
}
