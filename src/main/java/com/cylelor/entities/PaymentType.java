/*
 * Holds one payment card option as three text values, each starting as an empty string, so a fresh
 * instance reads back "" rather than null until a setter stores something else.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A card type accepted for payment, with its surcharge.
 */
public class PaymentType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cardType = "";
	private String cardName = "";
	private String cardCharge = "";

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardCharge() {
		return cardCharge;
	}

	/**
	 * The charge is kept as text, so any arithmetic on it needs parsing by the caller.
	 */
	public void setCardCharge(String cardCharge) {
		this.cardCharge = cardCharge;
	}
}
