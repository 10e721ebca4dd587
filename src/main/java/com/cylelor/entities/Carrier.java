/*
 * Holds an airline's code, name and prompt as text, each starting as "" so unset values read empty
 * rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * An airline: its code, name and prompt text.
 */
public class Carrier implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";
	private String prompt = "";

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

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
