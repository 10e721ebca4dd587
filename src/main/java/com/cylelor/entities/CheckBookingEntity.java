package com.cylelor.entities;

import java.io.Serializable;

/**
 * The availability check of a chosen offer. Status stays null until the reply gives one.
 */
public class CheckBookingEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String result = "";
	private String oldPrice = "";
	private String newPrice = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}
}
