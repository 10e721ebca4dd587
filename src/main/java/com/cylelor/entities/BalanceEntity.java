/*
 * Groups a booking's id, amounts, card holder and accepted card types. The customer and the list
 * start as fresh empty objects, so a new balance never returns null for them.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The balance of a booking with the card types it can be paid with.
 */
public class BalanceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bookingId = "";
	private String totalValue = "";
	private String currentBalance = "";
	private Customer customer = new Customer();
	private ArrayList<PaymentType> paymentTypes = new ArrayList<PaymentType>();

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}

	public String getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(String currentBalance) {
		this.currentBalance = currentBalance;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Returns the live list, so adding to it changes this balance.
	 */
	public ArrayList<PaymentType> getPaymentTypes() {
		return paymentTypes;
	}

	/**
	 * Stores the given list itself rather than a copy.
	 */
	public void setPaymentTypes(ArrayList<PaymentType> paymentTypes) {
		this.paymentTypes = paymentTypes;
	}
}
