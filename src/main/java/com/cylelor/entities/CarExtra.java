/*
 * Holds one optional extra as text: code, description, prepaid flag, amount, currency, applied
 * flag and status, each starting as "".
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * An optional extra offered with a car. Status records whether the user picked it.
 */
public class CarExtra implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String description = "";
	private String prepaid = "";
	/**
	 * Amount and currency are separate fields; Double.parseDouble on the empty amount throws
	 * NumberFormatException.
	 */
	private String amount = "";
	private String currency = "";
	private String applied = "";
	/**
	 * Starts as "", so code reading it must treat an untouched extra apart from whatever values
	 * the caller writes for picked and unpicked.
	 */
	private String status = "";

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

	public String getPrepaid() {
		return prepaid;
	}

	public void setPrepaid(String prepaid) {
		this.prepaid = prepaid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setApplied(String applied) {
		this.applied = applied;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
