/*
 * Represents one excursion in a search result list as a serializable bean: descriptive and price
 * fields as strings plus two integer lists of category and subcategory ids. Fields start as "" and
 * lists as empty ArrayLists, so a fresh instance never returns null until a setter is given null.
 * It shares many field names with the detail entity, but nothing here converts between the two.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionResultEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Named ItemERef here while the detail and request classes use ItemRef; code that copies
	 * between them must map this field by hand.
	 */
	String ItemERef="";
	String PrimaryDestId ="";
	String PrimaryDestName="";
	String Title="";
	String ShortTitle="";
	String ShortDescription="";
	String Duration="";
	String Rating="";
	String PhotoCount="";
	String ReviewCount="";
	String SpecialOfferAvailable="";
	String ThumbnailURL="";
	String ThumbnailHiResURL="";
	/**
	 * Price, RRP and SavingAmount are stored independently as strings; no value is derived from
	 * another, and callers must parse them before any arithmetic.
	 */
	String Price="";
	String RRP="";
	String SavingAmount="";
	String CurrencyCode="";
	String ExcursionCode="";
	/**
	 * Both id lists start empty and are returned by reference, so adding to getCategoryId()
	 * changes this object. An excursion may carry several ids in each list; there is no
	 * deduplication.
	 */
	ArrayList<Integer> CategoryId=new ArrayList<Integer>();
	ArrayList<Integer> SubCategoryId=new ArrayList<Integer>();
	
	public String getItemERef() {
		return ItemERef;
	}
	public void setItemERef(String itemERef) {
		ItemERef = itemERef;
	}
	public String getPrimaryDestId() {
		return PrimaryDestId;
	}
	public void setPrimaryDestId(String primaryDestId) {
		PrimaryDestId = primaryDestId;
	}
	public String getPrimaryDestName() {
		return PrimaryDestName;
	}
	public void setPrimaryDestName(String primaryDestName) {
		PrimaryDestName = primaryDestName;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getShortTitle() {
		return ShortTitle;
	}
	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}
	public String getShortDescription() {
		return ShortDescription;
	}
	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getRating() {
		return Rating;
	}
	public void setRating(String rating) {
		Rating = rating;
	}
	public String getPhotoCount() {
		return PhotoCount;
	}
	public void setPhotoCount(String photoCount) {
		PhotoCount = photoCount;
	}
	public String getReviewCount() {
		return ReviewCount;
	}
	public void setReviewCount(String reviewCount) {
		ReviewCount = reviewCount;
	}
	public String getSpecialOfferAvailable() {
		return SpecialOfferAvailable;
	}
	public void setSpecialOfferAvailable(String specialOfferAvailable) {
		SpecialOfferAvailable = specialOfferAvailable;
	}
	public String getThumbnailURL() {
		return ThumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		ThumbnailURL = thumbnailURL;
	}
	public String getThumbnailHiResURL() {
		return ThumbnailHiResURL;
	}
	public void setThumbnailHiResURL(String thumbnailHiResURL) {
		ThumbnailHiResURL = thumbnailHiResURL;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getRRP() {
		return RRP;
	}
	public void setRRP(String rRP) {
		RRP = rRP;
	}
	public String getSavingAmount() {
		return SavingAmount;
	}
	public void setSavingAmount(String savingAmount) {
		SavingAmount = savingAmount;
	}
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
	public String getExcursionCode() {
		return ExcursionCode;
	}
	public void setExcursionCode(String excursionCode) {
		ExcursionCode = excursionCode;
	}
	public ArrayList<Integer> getCategoryId() {
		return CategoryId;
	}
	/**
	 * Replaces the list reference with the caller's list; a null argument replaces the empty
	 * default with null.
	 */
	public void setCategoryId(ArrayList<Integer> categoryId) {
		CategoryId = categoryId;
	}
	public ArrayList<Integer> getSubCategoryId() {
		return SubCategoryId;
	}
	public void setSubCategoryId(ArrayList<Integer> subCategoryId) {
		SubCategoryId = subCategoryId;
	}
	

}
