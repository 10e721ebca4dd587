/*
 * Holds a booked product that fits no other itinerary type, as an int position plus three strings
 * that start empty.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * Any other product of a looked-up booking. Index is its place in the itinerary.
 */
public class MyBookingItineraryGeneral implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 if never set, matching a real first position.
	 */
	private int index;
	private String type = "";
	private String service = "";
	private String product = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
