package com.cylelor.entities;

import java.io.Serializable;

/**
 * The destination typed in for the insurance country search.
 */
public class InsuranceRegionRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String destination = "";

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
