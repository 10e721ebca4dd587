/*
 * Holds one transfer line of a looked-up booking as a mutable bean: an int position plus strings
 * starting empty. Setters store values as given, without parsing.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A transfer of a looked-up booking. Index is its place in the itinerary.
 */
public class MyBookingItineraryTransfer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when unset, the same as a real first position.
	 */
	private int index;
	private String type = "";
	private String service = "";
	/**
	 * The general date is held apart from pickupDate and dropoffDate, and no field is derived from
	 * another, so each must be set on its own.
	 */
	private String date = "";
	/**
	 * Direction and transferType are free strings; any allowed values are not checked here.
	 */
	private String direction = "";
	private String transferType = "";
	private String pickupLocation = "";
	private String dropoffLocation = "";
	/**
	 * Pickup and drop-off dates and times are four unparsed strings; nothing checks that drop-off
	 * follows pickup.
	 */
	private String pickupDate = "";
	private String pickupTime = "";
	private String dropoffDate = "";
	private String dropoffTime = "";
	/**
	 * Journey time is text as given and is not derived from the pickup and drop-off times.
	 */
	private String journeyTime = "";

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}

	public String getDropoffLocation() {
		return dropoffLocation;
	}

	public void setDropoffLocation(String dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}

	public String getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(String pickupDate) {
		this.pickupDate = pickupDate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getDropoffDate() {
		return dropoffDate;
	}

	public void setDropoffDate(String dropoffDate) {
		this.dropoffDate = dropoffDate;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public String getJourneyTime() {
		return journeyTime;
	}

	public void setJourneyTime(String journeyTime) {
		this.journeyTime = journeyTime;
	}
}
