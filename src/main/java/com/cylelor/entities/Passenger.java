/*
 * Holds one saved traveller as nine strings with no defaults or checks. Because unset fields stay
 * null, reading any of them needs a null check first.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A saved traveller. Every field is null until set, and callers take a non-null field as filled
 * in.
 */
public class Passenger implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Under JavaBeans introspection getRec_id gives the property name rec_id, underscore included.
	 */
	private String rec_id;
	private String title;
	private String firstname;
	private String lastname;
	/**
	 * Date of birth is unparsed text, so its format and any age based on it are the caller's
	 * concern.
	 */
	private String dateofbirth;
	private String gender;
	private String specialassistance;
	private String specialdietaryrequirements;
	/**
	 * Status is free text; any allowed values are not checked here.
	 */
	private String status;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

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

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getDateofbirth() {
		return dateofbirth;
	}

	public void setDateofbirth(String dateofbirth) {
		this.dateofbirth = dateofbirth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSpecialassistance() {
		return specialassistance;
	}

	public void setSpecialassistance(String specialassistance) {
		this.specialassistance = specialassistance;
	}

	public String getSpecialdietaryrequirements() {
		return specialdietaryrequirements;
	}

	public void setSpecialdietaryrequirements(String specialdietaryrequirements) {
		this.specialdietaryrequirements = specialdietaryrequirements;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
