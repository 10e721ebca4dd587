package com.cylelor.entities;

import java.io.Serializable;

/**
 * A sub-category of excursions. The "Select All" row has an empty id.
 */
public class ExcursionSubCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String subCategoryId = "";
	private String subCategoryName = "";

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
}
