package com.cylelor.entities;

import java.io.Serializable;

/**
 * One Config entry of the configuration reply. Status, value and version are kept as the text
 * the server sent.
 */
public class ConfigData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name = "";
	private String status = "";
	private String value = "";
	private String version = "";
	private String message = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
