/*
 * Describes one transfer option through nine string properties with getters and setters,
 * Serializable so it can be passed between components. Unlike the other entity classes it has no
 * explicit constructor, so each field stays null until its setter runs.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class TransferOption implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every value, the price and journey time included, is stored as text and never parsed here.
	 */
	String airport, location, journeytime, transferdirection, transfertype, description, vehicletype, itemref, price;

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getJourneytime() {
		return journeytime;
	}

	public void setJourneytime(String journeytime) {
		this.journeytime = journeytime;
	}

	public String getTransferdirection() {
		return transferdirection;
	}

	public void setTransferdirection(String transferdirection) {
		this.transferdirection = transferdirection;
	}

	public String getTransfertype() {
		return transfertype;
	}

	public void setTransfertype(String transfertype) {
		this.transfertype = transfertype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVehicletype() {
		return vehicletype;
	}

	public void setVehicletype(String vehicletype) {
		this.vehicletype = vehicletype;
	}

	public String getItemref() {
		return itemref;
	}

	public void setItemref(String itemref) {
		this.itemref = itemref;
	}

	/**
	 * Returns null when setPrice was never called, so callers that parse or display the price must
	 * allow for that.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	

}
