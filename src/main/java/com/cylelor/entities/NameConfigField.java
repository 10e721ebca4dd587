/*
 * Describes one passenger field with its label and options; the option list starts empty and is
 * shared through its getter.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A passenger field the booking asks for, with the options it offers.
 */
public class NameConfigField implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tag = "";
	private String prompt = "";
	/**
	 * getFieldOptions returns this list itself, so options appended through it stay with the
	 * field.
	 */
	private ArrayList<FieldOption> fieldOptions = new ArrayList<FieldOption>();

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public ArrayList<FieldOption> getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(ArrayList<FieldOption> fieldOptions) {
		this.fieldOptions = fieldOptions;
	}
}
