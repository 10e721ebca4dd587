/*
 * Carries a status and two lists of the same PaymentType element type. Unlike the booking classes
 * it is not Serializable, and every field starts null until set.
 */
package com.cylelor.entities;

import java.util.ArrayList;

public class NamesResponseEntity {
	
	String status;
	ArrayList<PaymentType> paymentTypeList;
	/**
	 * Uses PaymentType as its element type too, so both lists hold the same kind of object.
	 */
	ArrayList<PaymentType> deliveryTypes;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<PaymentType> getPaymentTypeList() {
		return paymentTypeList;
	}
	public void setPaymentTypeList(ArrayList<PaymentType> paymentTypeList) {
		this.paymentTypeList = paymentTypeList;
	}
	public ArrayList<PaymentType> getDeliveryTypes() {
		return deliveryTypes;
	}
	public void setDeliveryTypes(ArrayList<PaymentType> deliveryTypes) {
		this.deliveryTypes = deliveryTypes;
	}
	

}
