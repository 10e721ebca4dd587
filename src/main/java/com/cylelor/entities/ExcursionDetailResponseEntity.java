/*
 * Holds the full detail of one excursion as a serializable bean of public getters and setters over
 * package-private fields, with no logic of its own. Every text field starts as an empty string and
 * every list starts as an empty ArrayList, so a fresh instance returns "" or an empty list from
 * each getter until something is set. Values that look numeric, such as prices, counts and the
 * rating, are kept as strings, so any arithmetic or comparison is left to callers, which must
 * parse them and handle the empty default. Lists are handed over by reference in both directions,
 * so caller and bean share the same list object.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionDetailResponseEntity implements Serializable{
	/**
	 * Kept fixed at 1L so that Java serialization treats instances written earlier as compatible;
	 * changing it makes reading those stored forms fail with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The four lists are created eagerly, so code can call getTourGrades().add(...) on a new
	 * instance without a null check. They only serialize if every element type in them is itself
	 * Serializable; otherwise writing the object throws NotSerializableException.
	 */
	ArrayList<TourGradeEntity> tourGrades= new ArrayList<TourGradeEntity>();
	ArrayList<BookingQuestionEntity> bookingQuestions= new ArrayList<BookingQuestionEntity>();
	ArrayList<AgeBandEntity> ageBands= new ArrayList<AgeBandEntity>();
	ArrayList<RatingEntity> ratings= new ArrayList<RatingEntity>();
	/**
	 * All String fields default to "" rather than null, so a caller can test isEmpty() on a fresh
	 * object. A setter given null still stores null, and getters then return null.
	 */
	String ItemRef="";
	String PrimaryDestId ="";
	String PrimaryDestName="";
	String Title="";
	String ShortTitle="";
	String ShortDescription="";
	String Duration="";
	/**
	 * Rating and StarRating, declared further down, are two separate strings; no code here derives
	 * one from the other or keeps them in step.
	 */
	String Rating="";
	String PhotoCount="";
	String ReviewCount="";
	String SpecialOfferAvailable="";
	String ThumbnailURL="";
	String ThumbnailHiResURL="";
	/**
	 * Price, RRP and SavingAmount are independent strings. Nothing computes SavingAmount from the
	 * other two, so a caller that sets a price must also set the saving itself if it should match.
	 */
	String Price="";
	String RRP="";
	String SavingAmount="";
	String CurrencyCode="";
	String ExcursionCode="";
	/**
	 * This string flag is not tied to the tourGrades list; setting tourGrades does not update it,
	 * and an empty list can sit next to any flag value.
	 */
	String TourGradesAvailable="";
	String HotelPickup="";
	String VoucherRequirements="";
	String City="";
	String Location="";
	String Country="";
	String Region="";
	String TermsAndConditions="";
	String DepartureTime="";
	String DepartureTimeComments="";
	String DeparturePoint="";
	String Exclusions="";
	String Inclusions="";
	String SalesPoints="";
	String AdditionalInfo="";
	String Itinerary="";
	String ReturnDetails="";
	String SpecialOffer="";
	String Description="";
	
	/**
	 * Returns the live list, not a copy, so changes the caller makes to the result change this
	 * object's state.
	 */
	public ArrayList<TourGradeEntity> getTourGrades() {
		return tourGrades;
	}
	/**
	 * Stores the caller's list reference as is. Later changes to that list show up here, and
	 * passing null makes getTourGrades return null instead of the empty default.
	 */
	public void setTourGrades(ArrayList<TourGradeEntity> tourGrades) {
		this.tourGrades = tourGrades;
	}
	public ArrayList<AgeBandEntity> getAgeBands() {
		return ageBands;
	}
	public void setAgeBands(ArrayList<AgeBandEntity> ageBands) {
		this.ageBands = ageBands;
	}
	public ArrayList<RatingEntity> getRatings() {
		return ratings;
	}
	public void setRatings(ArrayList<RatingEntity> ratings) {
		this.ratings = ratings;
	}
	public String getItemRef() {
		return ItemRef;
	}
	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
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
	/**
	 * The parameter name is the lower-camel form of RRP; it only assigns the field.
	 */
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
	public String getTourGradesAvailable() {
		return TourGradesAvailable;
	}
	public void setTourGradesAvailable(String tourGradesAvailable) {
		TourGradesAvailable = tourGradesAvailable;
	}
	public String getHotelPickup() {
		return HotelPickup;
	}
	public void setHotelPickup(String hotelPickup) {
		HotelPickup = hotelPickup;
	}
	public String getVoucherRequirements() {
		return VoucherRequirements;
	}
	public void setVoucherRequirements(String voucherRequirements) {
		VoucherRequirements = voucherRequirements;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public String getTermsAndConditions() {
		return TermsAndConditions;
	}
	public void setTermsAndConditions(String termsAndConditions) {
		TermsAndConditions = termsAndConditions;
	}
	public String getDepartureTime() {
		return DepartureTime;
	}
	public void setDepartureTime(String departureTime) {
		DepartureTime = departureTime;
	}
	public String getDepartureTimeComments() {
		return DepartureTimeComments;
	}
	public void setDepartureTimeComments(String departureTimeComments) {
		DepartureTimeComments = departureTimeComments;
	}
	public String getDeparturePoint() {
		return DeparturePoint;
	}
	public void setDeparturePoint(String departurePoint) {
		DeparturePoint = departurePoint;
	}
	public String getExclusions() {
		return Exclusions;
	}
	public void setExclusions(String exclusions) {
		Exclusions = exclusions;
	}
	public String getInclusions() {
		return Inclusions;
	}
	public void setInclusions(String inclusions) {
		Inclusions = inclusions;
	}
	public String getSalesPoints() {
		return SalesPoints;
	}
	public void setSalesPoints(String salesPoints) {
		SalesPoints = salesPoints;
	}
	public String getAdditionalInfo() {
		return AdditionalInfo;
	}
	public void setAdditionalInfo(String additionalInfo) {
		AdditionalInfo = additionalInfo;
	}
	public String getItinerary() {
		return Itinerary;
	}
	public void setItinerary(String itinerary) {
		Itinerary = itinerary;
	}
	public String getReturnDetails() {
		return ReturnDetails;
	}
	public void setReturnDetails(String returnDetails) {
		ReturnDetails = returnDetails;
	}
	public String getSpecialOffer() {
		return SpecialOffer;
	}
	public void setSpecialOffer(String specialOffer) {
		SpecialOffer = specialOffer;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public ArrayList<BookingQuestionEntity> getBookingQuestions() {
		return bookingQuestions;
	}
	/**
	 * Like the other list setters, it keeps the reference given and does no copying or null check.
	 */
	public void setBookingQuestions(
			ArrayList<BookingQuestionEntity> bookingQuestions) {
		this.bookingQuestions = bookingQuestions;
	}
	public String getRating() {
		return Rating;
	}
	public void setRating(String rating) {
		Rating = rating;
	}
	
	/**
	 * Declared after the accessors but initialised with the other fields when the object is built,
	 * so it also starts as "".
	 */
	String StarRating="";

	public String getStarRating() {
		return StarRating;
	}
	public void setStarRating(String starRating) {
		StarRating = starRating;
	}

}
