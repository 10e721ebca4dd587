/*
 * Serializable bean pairing a found string with a list of InsuranceRegionEntity objects; both
 * start non-null.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceCountryEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as text, not a boolean; the empty default holds until setFound is called.
	 */
	String found = "";

	ArrayList<InsuranceRegionEntity> Regions = new ArrayList<InsuranceRegionEntity>();

	public String getFound() {
		return found;
	}

	public void setFound(String found) {
		this.found = found;
	}

	public ArrayList<InsuranceRegionEntity> getRegions() {
		return Regions;
	}

	public void setRegions(ArrayList<InsuranceRegionEntity> regions) {
		Regions = regions;
	}

}
