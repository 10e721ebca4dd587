package com.cylelor.entities;

import java.io.Serializable;

/**
 * The text typed in for an excursion search.
 */
public class FreeTextSearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
