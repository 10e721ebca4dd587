/*
 * Serializable holder for the excursion part of a booking. It keeps the title, thumbnail URL,
 * travel date, duration, booking status, on-request period, tour grade code, excursion code and
 * ItemERef as Strings that start as "", plus a list of AgeBandChoiceEntity entries.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingDetailsExcursionChoice  implements Serializable{
	private static final long serialVersionUID = 1L;
	String Title="";
	String ThumbnailURL="";
	String TravelDate="";
	String Duration="";
	String BookingStatus="";
	String OnRequestPeriod="";
	String TourGradeCode="";
	String ExcursionCode="";
	String ItemERef="";
	/**
	 * Starts as an empty list rather than null, so callers can iterate over it or add to it
	 * without a null check unless setAlAgeBand has passed null.
	 */
	ArrayList<AgeBandChoiceEntity> alAgeBand = new ArrayList<AgeBandChoiceEntity>();
		
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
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
	public String getBookingStatus() {
		return BookingStatus;
	}
	public void setBookingStatus(String bookingStatus) {
		BookingStatus = bookingStatus;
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
	public ArrayList<AgeBandChoiceEntity> getAlAgeBand() {
		return alAgeBand;
	}
	/**
	 * Stores the given list reference without copying, so the caller and this object share the
	 * same list.
	 */
	public void setAlAgeBand(ArrayList<AgeBandChoiceEntity> alAgeBand) {
		this.alAgeBand = alAgeBand;
	}
	
		
}
