/*
 * Holds a car hire company's code, name and logo path as text, each starting as "" so unset values
 * read empty rather than null.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * A car hire company with the path of its logo image.
 */
public class CarCompany implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code = "";
	private String name = "";
	private String imagePath = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
