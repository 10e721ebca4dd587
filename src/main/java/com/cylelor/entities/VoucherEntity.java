package com.cylelor.entities;

import java.io.Serializable;

/**
 * The result of a voucher check. Every field is null until the reply sets it; a null discount means
 * no discount.
 */
public class VoucherEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String discount;
	private String title;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
