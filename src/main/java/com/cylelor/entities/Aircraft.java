package com.cylelor.entities;

import java.io.Serializable;

/**
 * An aircraft type: its code and the name shown for it.
 */
public class Aircraft implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";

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
}
