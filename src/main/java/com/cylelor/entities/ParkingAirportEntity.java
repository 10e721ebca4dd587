package com.cylelor.entities;

import java.io.Serializable;

/**
 * An airport offered for parking. Optgroup and Sublevel say how the row is grouped in the list.
 */
public class ParkingAirportEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";
	private String optgroup = "";
	private String sublevel = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOptgroup() {
		return optgroup;
	}

	public void setOptgroup(String optgroup) {
		this.optgroup = optgroup;
	}

	public String getSublevel() {
		return sublevel;
	}

	public void setSublevel(String sublevel) {
		this.sublevel = sublevel;
	}
}
