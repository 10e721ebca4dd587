/*
 * Holds one review of an excursion as a serializable bean of string fields with getters and
 * setters: rating, product code, submission and publish dates, reviewer details, product title,
 * the two note and feedback fields and the review text. Every field starts as "" and is stored as
 * given.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ExcursionReviewEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The rating is text, not a number, so sorting or averaging needs parsing first, and "" must
	 * be handled.
	 */
	String Rating="";
	String ProductCode="";
	/**
	 * Spelled SubmisionDate, which fixes the accessor names as getSubmisionDate and
	 * setSubmisionDate; renaming changes those method names for every caller.
	 */
	String SubmisionDate="";
	String PublishedDate="";
	/**
	 * Written Ownername with a lowercase n, so its accessors are getOwnername and setOwnername,
	 * unlike getOwnerName in the photo entity.
	 */
	String Ownername="";
	String OwnerCountry="";
	String OwnerAvatarUrl="";
	String ProductTitle="";
	String ViatorNotes="";
	String ViatorFeedback="";
	String Review="";
	
	public String getRating() {
		return Rating;
	}
	public void setRating(String rating) {
		Rating = rating;
	}
	
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public String getSubmisionDate() {
		return SubmisionDate;
	}
	public void setSubmisionDate(String submisionDate) {
		SubmisionDate = submisionDate;
	}
	public String getPublishedDate() {
		return PublishedDate;
	}
	public void setPublishedDate(String publishedDate) {
		PublishedDate = publishedDate;
	}
	public String getOwnername() {
		return Ownername;
	}
	public void setOwnername(String ownername) {
		Ownername = ownername;
	}
	public String getOwnerCountry() {
		return OwnerCountry;
	}
	public void setOwnerCountry(String ownerCountry) {
		OwnerCountry = ownerCountry;
	}
	public String getOwnerAvatarUrl() {
		return OwnerAvatarUrl;
	}
	public void setOwnerAvatarUrl(String ownerAvatarUrl) {
		OwnerAvatarUrl = ownerAvatarUrl;
	}
	public String getProductTitle() {
		return ProductTitle;
	}
	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}
	public String getViatorNotes() {
		return ViatorNotes;
	}
	public void setViatorNotes(String viatorNotes) {
		ViatorNotes = viatorNotes;
	}
	public String getViatorFeedback() {
		return ViatorFeedback;
	}
	public void setViatorFeedback(String viatorFeedback) {
		ViatorFeedback = viatorFeedback;
	}
	public String getReview() {
		return Review;
	}
	public void setReview(String review) {
		Review = review;
	}

}
