package com.cylelor.entities;

import java.io.Serializable;

/**
 * One Data entry of the configuration reply: a typed message with its version.
 */
public class DataEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type = "";
	private String version = "";
	private String message = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
