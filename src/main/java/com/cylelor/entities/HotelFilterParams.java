/*
 * Collects the user's hotel filter choices as a mutable bean; the sets start empty and the prices
 * start at 0.0.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter settings for a hotel result list. The sets are HashSets, so a value is kept once.
 */
public class HotelFilterParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private Set<String> area = new HashSet<String>();
	private Set<Integer> starRating = new HashSet<Integer>();
	/**
	 * Both bounds are plain doubles that the setters take as given, including a minimum above the
	 * maximum; nothing here orders or checks them.
	 */
	private double minPrice;
	private double maxPrice;
	private String hotelName = "";

	/**
	 * Returns the live set, so callers can add or remove areas in place without calling setArea.
	 */
	public Set<String> getArea() {
		return area;
	}

	public void setArea(Set<String> area) {
		this.area = area;
	}

	public Set<Integer> getStarRating() {
		return starRating;
	}

	public void setStarRating(Set<Integer> starRating) {
		this.starRating = starRating;
	}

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

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
}
