/*
 * Pairs one date string with the grade prices for that date; the list starts empty, so a new
 * entity never returns null for it.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tour grade prices of an excursion on one date.
 */
public class DatePricingEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date = "";
	private ArrayList<TourGradePriceEntity> tourGradePriceEntities = new ArrayList<TourGradePriceEntity>();

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<TourGradePriceEntity> getTourGradePriceEntities() {
		return tourGradePriceEntities;
	}

	/**
	 * Stores the given list itself, so the caller and this entity then share it.
	 */
	public void setTourGradePriceEntities(ArrayList<TourGradePriceEntity> tourGradePriceEntities) {
		this.tourGradePriceEntities = tourGradePriceEntities;
	}
}
