/*
 * Holds one traveller of a booking as text fields. Each starts as "", so an unset value reads as
 * empty, not null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A traveller named in a booking reply.
 */
public class BookingDetailsName implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title = "";
	private String firstname = "";
	private String surname = "";
	private String dob = "";
	private String meals = "";
	private String paxType = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * The accessor pair is spelled getDOB and setDOB, although the field is dob.
	 */
	public String getDOB() {
		return dob;
	}

	public void setDOB(String dob) {
		this.dob = dob;
	}

	public void setMeals(String meals) {
		this.meals = meals;
	}

	public void setPaxType(String paxType) {
		this.paxType = paxType;
	}
}
