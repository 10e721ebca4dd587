/*
 * Holds one option's value, description, cost and quantity as text, all starting as "". Only value
 * and description can be read back through this class.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * One option of a NameConfigField.
 */
public class FieldOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String value = "";
	private String description = "";
	private String cost = "";
	private String quantity = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
