/*
 * Holds the current flight filter: a price range, the carriers kept, stop counts, and departure
 * and return time ranges. Numeric fields start at zero and the collections start empty, so an
 * untouched filter has price and time ranges of 0 to 0.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter settings for a flight result list. Times are durations in minutes.
 */
public class FilterParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private double minPrice;
	private double maxPrice;
	/**
	 * A HashSet, so adding a carrier code twice keeps one copy, and iteration order is not fixed.
	 */
	private Set<String> carriers = new HashSet<String>();
	/**
	 * An ArrayList, so unlike carriers it keeps order and duplicates.
	 */
	private ArrayList<String> stops = new ArrayList<String>();
	/**
	 * For example, 90 means one and a half hours. Nothing here checks that a min is at most its
	 * max.
	 */
	private int departureTimeMin;
	private int departureTimeMax;
	private int returnTimeMin;
	private int returnTimeMax;
	/**
	 * Stop filters for the outbound and return legs, kept as text beside the stops list; each is
	 * set on its own.
	 */
	private String departStops = "";
	private String returnStops = "";

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public Set<String> getCarriers() {
		return carriers;
	}

	/**
	 * Stores the given set itself, not a copy.
	 */
	public void setCarriers(Set<String> carriers) {
		this.carriers = carriers;
	}

	public ArrayList<String> getStops() {
		return stops;
	}

	public void setStops(ArrayList<String> stops) {
		this.stops = stops;
	}

	public int getDepartureTimeMin() {
		return departureTimeMin;
	}

	public void setDepartureTimeMin(int departureTimeMin) {
		this.departureTimeMin = departureTimeMin;
	}

	public int getDepartureTimeMax() {
		return departureTimeMax;
	}

	public void setDepartureTimeMax(int departureTimeMax) {
		this.departureTimeMax = departureTimeMax;
	}

	public int getReturnTimeMin() {
		return returnTimeMin;
	}

	public void setReturnTimeMin(int returnTimeMin) {
		this.returnTimeMin = returnTimeMin;
	}

	public int getReturnTimeMax() {
		return returnTimeMax;
	}

	public void setReturnTimeMax(int returnTimeMax) {
		this.returnTimeMax = returnTimeMax;
	}

	public String getDepartStops() {
		return departStops;
	}

	public void setDepartStops(String departStops) {
		this.departStops = departStops;
	}

	public String getReturnStops() {
		return returnStops;
	}

	public void setReturnStops(String returnStops) {
		this.returnStops = returnStops;
	}
}
