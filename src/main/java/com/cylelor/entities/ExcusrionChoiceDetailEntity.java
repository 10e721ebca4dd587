/*
 * Serializable bean holding one excursion choice as plain text fields plus a list of
 * AgeBandChoiceEntity objects. Every field starts as an empty string or an empty list, so getters
 * return non-null values until a setter is given null. No setter validates or converts its
 * argument.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcusrionChoiceDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields have no access modifier, so other classes in this package can read or write them
	 * directly, bypassing the setters.
	 */
	String Title = "";
	String ThumbnailURL = "";
	String TravelDate = "";
	String Duration = "";
	String BookingEngine = "";
	String BookingStatus = "";
	String OnRequestPeriod = "";
	String TourGradeCode = "";
	String ExcursionCode = "";
	String ItemERef = "";

	ArrayList<AgeBandChoiceEntity> ageBandChoiceEntities = new ArrayList<AgeBandChoiceEntity>();

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		// The field name starts with a capital letter and the parameter does not, which is why the
		// assignment needs no this prefix; renaming the parameter to match would turn it into a
		// self-assignment.
		Title = title;
	}

	public String getThumbnailURL() {
		return ThumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		ThumbnailURL = thumbnailURL;
	}

	public String getTravelDate() {
		return TravelDate;
	}

	public void setTravelDate(String travelDate) {
		TravelDate = travelDate;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getBookingEngine() {
		return BookingEngine;
	}

	public void setBookingEngine(String bookingEngine) {
		BookingEngine = bookingEngine;
	}

	public String getOnRequestPeriod() {
		return OnRequestPeriod;
	}

	public void setOnRequestPeriod(String onRequestPeriod) {
		OnRequestPeriod = onRequestPeriod;
	}

	public String getTourGradeCode() {
		return TourGradeCode;
	}

	public void setTourGradeCode(String tourGradeCode) {
		TourGradeCode = tourGradeCode;
	}

	public String getExcursionCode() {
		return ExcursionCode;
	}

	public void setExcursionCode(String excursionCode) {
		ExcursionCode = excursionCode;
	}

	public String getItemERef() {
		return ItemERef;
	}

	public void setItemERef(String itemERef) {
		ItemERef = itemERef;
	}

	public ArrayList<AgeBandChoiceEntity> getAgeBandChoiceEntities() {
		return ageBandChoiceEntities;
	}

	public void setAgeBandChoiceEntities(ArrayList<AgeBandChoiceEntity> ageBandChoiceEntities) {
		this.ageBandChoiceEntities = ageBandChoiceEntities;
	}

	public String getBookingStatus() {
		return BookingStatus;
	}

	public void setBookingStatus(String bookingStatus) {
		BookingStatus = bookingStatus;
	}

}
