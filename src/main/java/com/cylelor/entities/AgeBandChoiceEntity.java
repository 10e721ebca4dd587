package com.cylelor.entities;

import java.io.Serializable;

/**
 * An age band of a chosen excursion with the number of travellers in it.
 */
public class AgeBandChoiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String count = "";
	private String description = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
