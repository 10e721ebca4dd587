/*
 * Carries the inputs of a tour-grade request as a serializable bean: an item reference, a booking
 * date held as raw text, and a list of age band entities that starts empty and is returned by
 * reference.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ExcursionTourGradeRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	String ItemRef="";
	String BookingDate="";
	ArrayList<AgeBandEntity> ageBandEntities=new ArrayList<AgeBandEntity>();
	
	public String getItemRef() {
		return ItemRef;
	}
	public void setItemRef(String itemRef) {
		ItemRef = itemRef;
	}
	public String getBookingDate() {
		return BookingDate;
	}
	public void setBookingDate(String bookingDate) {
		BookingDate = bookingDate;
	}
	public ArrayList<AgeBandEntity> getAgeBandEntities() {
		return ageBandEntities;
	}
	public void setAgeBandEntities(ArrayList<AgeBandEntity> ageBandEntities) {
		this.ageBandEntities = ageBandEntities;
	}

}
