/*
 * Gathers billing, contact, delivery and card details for a booking as plain strings with no
 * defaults or checks. Each field is set on its own, so required fields and field combinations must
 * be checked by the code that fills it or sends it on.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * Billing, contact or card details entered for a booking. Every field is null until set, and
 * callers take a non-null field as filled in.
 */
public class Payment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Held apart from cardholdername, so the billing name and the name on the card may differ.
	 */
	private String firstName;
	private String surName;
	private String country;
	private String address1;
	private String address2;
	private String city;
	private String csp;
	private String postalcode;
	/**
	 * Three separate phone fields, any of which may stay null; nothing picks one or requires at
	 * least one.
	 */
	private String workphone;
	private String homephone;
	private String mobilephone;
	private String email;
	/**
	 * Delivery choices are strings, not booleans, so a caller must agree on their values and treat
	 * null as not chosen.
	 */
	private String viaemail;
	private String viasms;
	private String passdetail;
	private String vouchercode;
	private String cardtype;
	/**
	 * Kept as an ordinary String field that is not transient, so it is written out with the other
	 * fields whenever the object is serialized.
	 */
	private String cardnumber;
	private String cardholdername;
	/**
	 * Expiry date is unparsed text; no format or date check happens here.
	 */
	private String expirydate;
	/**
	 * Set and read on its own, independent of firstName and surName.
	 */
	private String paymentTitleDetail;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSurName() {
		return surName;
	}

	public void setSurName(String surName) {
		this.surName = surName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCsp() {
		return csp;
	}

	public void setCsp(String csp) {
		this.csp = csp;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getWorkphone() {
		return workphone;
	}

	public void setWorkphone(String workphone) {
		this.workphone = workphone;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getViaemail() {
		return viaemail;
	}

	public void setViaemail(String viaemail) {
		this.viaemail = viaemail;
	}

	public String getViasms() {
		return viasms;
	}

	public void setViasms(String viasms) {
		this.viasms = viasms;
	}

	public String getPassdetail() {
		return passdetail;
	}

	public void setPassdetail(String passdetail) {
		this.passdetail = passdetail;
	}

	public String getVouchercode() {
		return vouchercode;
	}

	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}

	public String getCardholdername() {
		return cardholdername;
	}

	public void setCardholdername(String cardholdername) {
		this.cardholdername = cardholdername;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getPaymentTitleDetail() {
		return paymentTitleDetail;
	}

	public void setPaymentTitleDetail(String paymentTitleDetail) {
		this.paymentTitleDetail = paymentTitleDetail;
	}
}
