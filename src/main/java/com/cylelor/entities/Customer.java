/*
 * Holds the card holder name, four address lines and a post code as text, all starting as "".
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * The card holder and billing address of a booking.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cardHolder = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String address4 = "";
	private String postCode = "";

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	/**
	 * Address4 has a setter but no getter here, so a caller building the address from getters gets
	 * lines one to three and the post code.
	 */
	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
