/*
 * Plain serializable request bean carrying five text values for the flight detail page, each
 * starting as an empty string.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * Entity holding the requested Information for the Flight Detail Page
 * */
public class FlightDetailRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All values are stored as given: nothing here parses, trims or validates them, and a setter
	 * given null stores null.
	 */
	String Source="";
	String ClearBasket="";
	String ItemRef="";
	String OutAvail="";
	String InbAvail="";
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getClearBasket() {
		return ClearBasket;
	}
	public void setClearBasket(String clearBasket) {
		ClearBasket = clearBasket;
	}
	public String getItemRef() {
		return ItemRef;
	}
	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
	}
	public String getOutAvail() {
		return OutAvail;
	}
	public void setOutAvail(String outAvail) {
		OutAvail = outAvail;
	}
	public String getInbAvail() {
		return InbAvail;
	}
	public void setInbAvail(String inbAvail) {
		InbAvail = inbAvail;
	}	

	
}
