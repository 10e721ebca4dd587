/*
 * Holds one search result row as plain text fields plus an int rank, with no logic beyond getters
 * and setters. Every String starts empty rather than null, and typeOrder starts at 0, so an unset
 * row ranks as 0.
 */
package com.cylelor.entities;

import java.io.Serializable;

/**
 * An excursion found by a free text search. TypeOrder ranks the row among the results.
 */
public class ProductExcursionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String destinationId = "";
	private String destinationName = "";
	/**
	 * This field holds the code text as received; no check is made that it is a valid currency
	 * code.
	 */
	private String currencyCode = "";
	private String title = "";
	/**
	 * The two thumbnail addresses are independent fields. Either may stay empty while the other is
	 * set, so a caller choosing one must check it is non-empty.
	 */
	private String thumbnailURL = "";
	private String thumbnailHiURL = "";
	private String productCode = "";
	private String shortDescription = "";
	/**
	 * Unlike every other field this is an int, so rows can be compared without parsing. No sorting
	 * happens in this class; callers order rows by this value themselves.
	 */
	private int typeOrder;

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getThumbnailHiURL() {
		return thumbnailHiURL;
	}

	public void setThumbnailHiURL(String thumbnailHiURL) {
		this.thumbnailHiURL = thumbnailHiURL;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public int getTypeOrder() {
		return typeOrder;
	}

	public void setTypeOrder(int typeOrder) {
		this.typeOrder = typeOrder;
	}
}
