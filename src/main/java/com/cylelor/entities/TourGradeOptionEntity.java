/*
 * Holds one grade option of a tour as plain text fields plus its list of age bands, in a
 * Serializable object. The constructor sets every string to "" and creates an empty list, so the
 * getters return non-null values until a setter stores null.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TourGradeOptionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * BookingDate, Price and Available are kept as text, so any parsing, comparison or arithmetic
	 * on them is left to callers.
	 */
	String TourGradeRef, GradeCode, BookingDate, Price, GradeTitle,
	GradeDescription, Available;

	ArrayList<AgeBandEntity>ageBandEntities;

	public TourGradeOptionEntity() {
		TourGradeRef = "";
		GradeCode = "";
		BookingDate = "";
		Price = "";
		GradeTitle = "";
		GradeDescription = "";
		Available = "";
		ageBandEntities = new ArrayList<AgeBandEntity>();
	}

	public String getTourGradeRef() {
		return TourGradeRef;
	}

	public void setTourGradeRef(String tourGradeRef) {
		TourGradeRef = tourGradeRef;
	}

	public String getGradeCode() {
		return GradeCode;
	}

	public void setGradeCode(String gradeCode) {
		GradeCode = gradeCode;
	}

	public String getBookingDate() {
		return BookingDate;
	}

	public void setBookingDate(String bookingDate) {
		BookingDate = bookingDate;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getGradeTitle() {
		return GradeTitle;
	}

	public void setGradeTitle(String gradeTitle) {
		GradeTitle = gradeTitle;
	}

	public String getGradeDescription() {
		return GradeDescription;
	}

	public void setGradeDescription(String gradeDescription) {
		GradeDescription = gradeDescription;
	}

	public String getAvailable() {
		return Available;
	}

	public void setAvailable(String available) {
		Available = available;
	}

	/**
	 * Returns the stored list itself, so adding or removing age bands through the returned list
	 * changes this option.
	 */
	public ArrayList<AgeBandEntity> getAgeBandEntities() {
		return ageBandEntities;
	}

	public void setAgeBandEntities(ArrayList<AgeBandEntity> ageBandEntities) {
		this.ageBandEntities = ageBandEntities;
	}

}
