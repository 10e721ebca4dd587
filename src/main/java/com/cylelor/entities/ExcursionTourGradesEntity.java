/*
 * Serializable holder that pairs one ItemERef string with a list of TourGradeOptionEntity objects,
 * both starting non-null.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionTourGradesEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	String ItemERef="";
	
	ArrayList<TourGradeOptionEntity> tourGradeOptionEntities = new ArrayList<TourGradeOptionEntity>();

	public String getItemERef() {
		return ItemERef;
	}

	public void setItemERef(String itemERef) {
		ItemERef = itemERef;
	}

	/**
	 * Returns the live list, so callers that add to it change this entity; the setter stores the
	 * given list itself, null included.
	 */
	public ArrayList<TourGradeOptionEntity> getTourGradeOptionEntities() {
		return tourGradeOptionEntities;
	}

	public void setTourGradeOptionEntities(
			ArrayList<TourGradeOptionEntity> tourGradeOptionEntities) {
		this.tourGradeOptionEntities = tourGradeOptionEntities;
	}
	
	

}
