/*
 * Describes one excursion photo as a serializable bean of string fields with plain getters and
 * setters: the product it belongs to, owner details, caption, upload time and several image URLs
 * at different resolutions. Each field starts as "" and is stored exactly as set, with no parsing
 * or checks.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ExcursionPhotoEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	String ProductCode="";
	/**
	 * A string, not a boolean; the class does not limit which values it may hold, so callers must
	 * agree on the text used.
	 */
	String EditorsPick="";
	String Title="";
	String ProductTitle="";
	String OwnerName="";
	String OwnerCountry="";
	String OwnerAvatarUrl="";
	/**
	 * Kept as raw text; no date parsing or format check happens here, so two values compare only
	 * as strings.
	 */
	String TimeUploaded="";
	String Caption="";
	/**
	 * The four URL fields are plain strings with no validation. Any of them may stay "" when the
	 * source gives no image at that size.
	 */
	String ThumbnailUrl="";
	String PhotoUrl="";
	String PhotoHiResUrl="";
	String PhotoMediumResUrl="";
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public String getEditorsPick() {
		return EditorsPick;
	}
	public void setEditorsPick(String editorsPick) {
		EditorsPick = editorsPick;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getProductTitle() {
		return ProductTitle;
	}
	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}
	public String getOwnerName() {
		return OwnerName;
	}
	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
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
	public String getTimeUploaded() {
		return TimeUploaded;
	}
	public void setTimeUploaded(String timeUploaded) {
		TimeUploaded = timeUploaded;
	}
	public String getCaption() {
		return Caption;
	}
	public void setCaption(String caption) {
		Caption = caption;
	}
	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getPhotoHiResUrl() {
		return PhotoHiResUrl;
	}
	public void setPhotoHiResUrl(String photoHiResUrl) {
		PhotoHiResUrl = photoHiResUrl;
	}
	public String getPhotoMediumResUrl() {
		return PhotoMediumResUrl;
	}
	public void setPhotoMediumResUrl(String photoMediumResUrl) {
		PhotoMediumResUrl = photoMediumResUrl;
	}
	
}
