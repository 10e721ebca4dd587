/*
 * Serializable holder for the car part of a booking. It keeps pickup and dropoff city, date, time
 * and id, the company, car type, description, example, image, rate, and the Pax and Bag values.
 * Each field is a String that starts as "", so a getter returns "" rather than null when its
 * setter was never called. No value is parsed or checked, so numbers and dates stay in whatever
 * text form the setters received.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingDetailsCarChoice  implements Serializable{
	private static final long serialVersionUID = 1L;
	String ItemCRef		=	"";
	String PickupCity		=	"";
	String PickupDate		=	"";
	String PickupTime		=	"";
	String DropoffCity		=	"";
	String DropoffDate		=	"";
	String DropoffTime		=	"";
	String Company		=	"";
	String CarType		=	"";
	String Description		=	"";
	String Example		=	"";
	/**
	 * PaxL, PaxM, PaxS, BagL and BagS are kept as text. Callers that need numbers must parse them
	 * themselves.
	 */
	String PaxL			=	"";
	String PaxM			=	"";
	String PaxS			=	"";
	String BagL			=	"";
	String BagS			=	"";
	/**
	 * The ids are held separately from PickupCity and DropoffCity. Nothing here keeps an id and
	 * its city consistent.
	 */
	String PickupId  		= "";
	String DropoffId		= "";
	String CarImage		= "";
	String Rate			= "";
	
	
	public String getItemCRef() {
		return ItemCRef;
	}
	public void setItemCRef(String itemCRef) {
		ItemCRef = itemCRef;
	}
	public String getPickupCity() {
		return PickupCity;
	}
	public void setPickupCity(String pickupCity) {
		PickupCity = pickupCity;
	}
	public String getPickupDate() {
		return PickupDate;
	}
	public void setPickupDate(String pickupDate) {
		PickupDate = pickupDate;
	}
	public String getPickupTime() {
		return PickupTime;
	}
	public void setPickupTime(String pickupTime) {
		PickupTime = pickupTime;
	}
	public String getDropoffCity() {
		return DropoffCity;
	}
	public void setDropoffCity(String dropoffCity) {
		DropoffCity = dropoffCity;
	}
	public String getDropoffDate() {
		return DropoffDate;
	}
	public void setDropoffDate(String dropoffDate) {
		DropoffDate = dropoffDate;
	}
	public String getDropoffTime() {
		return DropoffTime;
	}
	public void setDropoffTime(String dropoffTime) {
		DropoffTime = dropoffTime;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getCarType() {
		return CarType;
	}
	public void setCarType(String carType) {
		CarType = carType;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getExample() {
		return Example;
	}
	public void setExample(String example) {
		Example = example;
	}
	public String getPaxL() {
		return PaxL;
	}
	public void setPaxL(String paxL) {
		PaxL = paxL;
	}
	public String getPaxM() {
		return PaxM;
	}
	public void setPaxM(String paxM) {
		PaxM = paxM;
	}
	public String getPaxS() {
		return PaxS;
	}
	public void setPaxS(String paxS) {
		PaxS = paxS;
	}
	public String getBagL() {
		return BagL;
	}
	public void setBagL(String bagL) {
		BagL = bagL;
	}
	public String getBagS() {
		return BagS;
	}
	public void setBagS(String bagS) {
		BagS = bagS;
	}
	public String getPickupId() {
		return PickupId;
	}
	public void setPickupId(String pickupId) {
		PickupId = pickupId;
	}
	public String getDropoffId() {
		return DropoffId;
	}
	public void setDropoffId(String dropoffId) {
		DropoffId = dropoffId;
	}
	public String getCarImage() {
		return CarImage;
	}
	public void setCarImage(String carImage) {
		CarImage = carImage;
	}
	public String getRate() {
		return Rate;
	}
	/**
	 * Stored exactly as given. Unlike the price setters in the other entities, this one does not
	 * strip commas.
	 */
	public void setRate(String rate) {
		Rate = rate;
	}
	
}
