/*
 * Collects the parameters of an excursion search as a serializable bean: destination details,
 * category and subcategory ids, currency, an item reference, an excursion code and an int ordering
 * value. Strings default to "", except the currency, which starts as "USD", and the int starts at
 * 0.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class ExcursionSearchRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	String Source="";
	String DestinationId="";
	String DestinationName="";
	String DestinationType="";
	String ParentId="";
	String CatId="";
	String SubCatId="";
	/**
	 * The only field with a non-empty default, so a request built without setCurrencyCode still
	 * carries "USD".
	 */
	String CurrencyCode="USD";
	String ItemRef="";
	String ExcursionCode="";
	/**
	 * An int, so it defaults to 0 and can never be null, unlike the String fields.
	 */
	int TypeOrder=0;
	
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getDestinationId() {
		return DestinationId;
	}
	public void setDestinationId(String destinationId) {
		DestinationId = destinationId;
	}
	public String getCatId() {
		return CatId;
	}
	public void setCatId(String catId) {
		CatId = catId;
	}
	public String getSubCatId() {
		return SubCatId;
	}
	public void setSubCatId(String subCatId) {
		SubCatId = subCatId;
	}
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
	public String getDestinationName() {
		return DestinationName;
	}
	public void setDestinationName(String destinationName) {
		DestinationName = destinationName;
	}
	public String getDestinationType() {
		return DestinationType;
	}
	public void setDestinationType(String destinationType) {
		DestinationType = destinationType;
	}
	public String getItemRef() {
		return ItemRef;
	}
	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
	}
	public String getExcursionCode() {
		return ExcursionCode;
	}
	public void setExcursionCode(String excursionCode) {
		ExcursionCode = excursionCode;
	}
	public int getTypeOrder() {
		return TypeOrder;
	}
	public void setTypeOrder(int typeOrder) {
		TypeOrder = typeOrder;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
	

}
