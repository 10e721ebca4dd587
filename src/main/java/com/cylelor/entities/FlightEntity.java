/*
 * Serializable bean describing one flight offer as text fields for route, carrier, cabin, adult,
 * child and infant prices and taxes, availability and options, plus outbound and inbound leg lists
 * and one FlightSubInfo per direction. Every field starts non-null: strings as empty, lists as
 * empty ArrayLists and each sub-info as a fresh FlightSubInfo owned by this instance. Getters
 * return those live objects and setters replace the references without copying.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entity to hold Flights Information
 * 
 * */
public class FlightEntity implements Serializable {
	/**
	 * Fixed at 1 so Java serialization keeps accepting streams written before fields were added or
	 * removed; fields missing from a stream take their Java default (null for these strings), not
	 * the empty-string initializer.
	 */
	private static final long serialVersionUID = 1L;

	String From = "";

	String To = "";

	String Carrier = "";

	String Cabin = "";

	/**
	 * Prices, taxes and TotalPrice are held as text, so nothing here sums or checks them, and any
	 * relation between TotalPrice and the parts is not enforced by this class.
	 */
	String AdultPrice = "";

	String ChildPrice = "";

	String InfantPrice = "";

	String AdultTax = "";

	String ChildTax = "";

	String InfantTax = "";

	String OtherAmount = "";

	String TotalPrice = "";

	String ItemRef = "";

	String FareType = "";

	String OutAvail = "";

	String InAvail = "";

	String OutOption = "";

	String InOption = "";

	/**
	 * MinSeats is a string too, so numeric use needs parsing by the caller, and the empty default
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	String MinSeats = "";

	ArrayList<LegEntity> OutBoundLeg = new ArrayList<LegEntity>();

	ArrayList<LegEntity> InBoundLeg = new ArrayList<LegEntity>();

	/**
	 * Each instance gets its own FlightSubInfo objects, so two FlightEntity instances share
	 * sub-info only if a setter passes the same object to both.
	 */
	FlightSubInfo OutSubInfo = new FlightSubInfo();

	FlightSubInfo InSubInfo = new FlightSubInfo();

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public String getTo() {
		return To;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getCarrier() {
		return Carrier;
	}

	public void setCarrier(String carrier) {
		Carrier = carrier;
	}

	public String getCabin() {
		return Cabin;
	}

	public void setCabin(String cabin) {
		Cabin = cabin;
	}

	public String getAdultPrice() {
		return AdultPrice;
	}

	public void setAdultPrice(String adultPrice) {
		AdultPrice = adultPrice;
	}

	public String getChildPrice() {
		return ChildPrice;
	}

	public void setChildPrice(String childPrice) {
		ChildPrice = childPrice;
	}

	public String getInfantPrice() {
		return InfantPrice;
	}

	public void setInfantPrice(String infantPrice) {
		InfantPrice = infantPrice;
	}

	public String getAdultTax() {
		return AdultTax;
	}

	public void setAdultTax(String adultTax) {
		AdultTax = adultTax;
	}

	public String getChildTax() {
		return ChildTax;
	}

	public void setChildTax(String childTax) {
		ChildTax = childTax;
	}

	public String getInfantTax() {
		return InfantTax;
	}

	public void setInfantTax(String infantTax) {
		InfantTax = infantTax;
	}

	public String getOtherAmount() {
		return OtherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		OtherAmount = otherAmount;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getItemRef() {
		return ItemRef;
	}

	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
	}

	public String getFareType() {
		return FareType;
	}

	public void setFareType(String fareType) {
		FareType = fareType;
	}

	public String getOutAvail() {
		return OutAvail;
	}

	public void setOutAvail(String outAvail) {
		OutAvail = outAvail;
	}

	public String getInAvail() {
		return InAvail;
	}

	public void setInAvail(String inAvail) {
		InAvail = inAvail;
	}

	public String getOutOption() {
		return OutOption;
	}

	public void setOutOption(String outOption) {
		OutOption = outOption;
	}

	public String getInOption() {
		return InOption;
	}

	public void setInOption(String inOption) {
		InOption = inOption;
	}

	public String getMinSeats() {
		return MinSeats;
	}

	public void setMinSeats(String minSeats) {
		MinSeats = minSeats;
	}

	public ArrayList<LegEntity> getOutBoundLeg() {
		return OutBoundLeg;
	}

	public void setOutBoundLeg(ArrayList<LegEntity> outBoundLeg) {
		OutBoundLeg = outBoundLeg;
	}

	public ArrayList<LegEntity> getInBoundLeg() {
		return InBoundLeg;
	}

	public void setInBoundLeg(ArrayList<LegEntity> inBoundLeg) {
		InBoundLeg = inBoundLeg;
	}

	public FlightSubInfo getOutSubInfo() {
		return OutSubInfo;
	}

	public void setOutSubInfo(FlightSubInfo outSubInfo) {
		OutSubInfo = outSubInfo;
	}

	public FlightSubInfo getInSubInfo() {
		return InSubInfo;
	}

	public void setInSubInfo(FlightSubInfo inSubInfo) {
		InSubInfo = inSubInfo;
	}

}
