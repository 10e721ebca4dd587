/*
 * Carries the result of a free-text search as a serializable bean with two typed lists, one of
 * destination entities and one of product excursion entities, plus an untyped combined list and a
 * list of integers. All four start empty, and getters and setters pass the list objects by
 * reference.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionFreeTextEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	ArrayList<DestinationEntity> destinationEntities= new ArrayList<DestinationEntity>();
	ArrayList<ProductExcursionEntity> productExcursionEntities=new ArrayList<ProductExcursionEntity>();
	/**
	 * Typed as Object, so it accepts entries of any type. Nothing here fills it from the two typed
	 * lists or keeps it in sync with them; whoever builds it decides its contents and order.
	 */
	ArrayList<Object> combinedList=new ArrayList<Object>();
	/**
	 * Integers with no meaning set in this class; they are stored and returned as given.
	 */
	ArrayList<Integer> headerTagList=new ArrayList<Integer>();
	public ArrayList<Integer> getHeaderTagList() {
		return headerTagList;
	}
	public void setHeaderTagList(ArrayList<Integer> headerTagList) {
		this.headerTagList = headerTagList;
	}
	public ArrayList<DestinationEntity> getDestinationEntities() {
		return destinationEntities;
	}
	public void setDestinationEntities(
			ArrayList<DestinationEntity> destinationEntities) {
		this.destinationEntities = destinationEntities;
	}
	public ArrayList<ProductExcursionEntity> getProductExcursionEntities() {
		return productExcursionEntities;
	}
	public void setProductExcursionEntities(
			ArrayList<ProductExcursionEntity> productExcursionEntities) {
		this.productExcursionEntities = productExcursionEntities;
	}
	public ArrayList<Object> getCombinedList() {
		return combinedList;
	}
	public void setCombinedList(ArrayList<Object> combinedList) {
		this.combinedList = combinedList;
	}
}
