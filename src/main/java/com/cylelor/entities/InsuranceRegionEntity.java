package com.cylelor.entities;

import java.io.Serializable;

/**
 * A region offered for travel insurance, with the text shown for it.
 */
public class InsuranceRegionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String region = "";
	private String description = "";

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
