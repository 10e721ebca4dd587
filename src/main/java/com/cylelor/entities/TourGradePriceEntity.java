/*
 * Pairs a grade code and title with that grade's pricing matrix entries in a Serializable holder
 * whose strings start as "" and whose list starts empty.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TourGradePriceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	String GradeCode, GradeTitle;
	ArrayList<PricingMatrixEntity>pricingMatrixEntities;

	public TourGradePriceEntity() {
		GradeCode = "";
		GradeTitle = "";
		pricingMatrixEntities = new ArrayList<PricingMatrixEntity>();
	}

	public String getGradeCode() {
		return GradeCode;
	}

	public void setGradeCode(String gradeCode) {
		GradeCode = gradeCode;
	}

	public String getGradeTitle() {
		return GradeTitle;
	}

	public void setGradeTitle(String gradeTitle) {
		GradeTitle = gradeTitle;
	}

	/**
	 * Returns the stored list itself, so callers can fill it in place.
	 */
	public ArrayList<PricingMatrixEntity> getPricingMatrixEntities() {
		return pricingMatrixEntities;
	}

	public void setPricingMatrixEntities(ArrayList<PricingMatrixEntity> pricingMatrixEntities) {
		this.pricingMatrixEntities = pricingMatrixEntities;
	}

}
