/*
 * Carries one price breakdown row as four strings, with no arithmetic between them. Every field
 * starts empty rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * One line of a price breakdown: its number, item, unit price and total.
 */
public class PricingInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String no = "";
	private String item = "";
	private String price = "";
	private String total = "";

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * The total is stored as given, not computed from price, so the caller must set both fields
	 * and keep them consistent.
	 */
	public void setTotal(String total) {
		this.total = total;
	}
}
