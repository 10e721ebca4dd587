/*
 * Carries the traveller-side details of a transfer, the accommodation name and address and the
 * inbound and outbound flight numbers, in a Serializable holder.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class TransferDetailsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	String  AccommodationName , AccommodationAddress , InboundFlightNumber, OutboundFlightNumber;
	/**
	 * Empty strings rather than null let callers read or concatenate any field before it has been
	 * set.
	 */
	public TransferDetailsEntity()
	{
		AccommodationName = "";
		AccommodationAddress = "";
		InboundFlightNumber = "";
		OutboundFlightNumber = "";

	}
	public String getAccommodationName() {
		return AccommodationName;
	}

	public void setAccommodationName(String accommodationName) {
		AccommodationName = accommodationName;
	}

	public String getAccommodationAddress() {
		return AccommodationAddress;
	}

	public void setAccommodationAddress(String accommodationAddress) {
		AccommodationAddress = accommodationAddress;
	}

	public String getInboundFlightNumber() {
		return InboundFlightNumber;
	}

	public void setInboundFlightNumber(String inboundFlightNumber) {
		InboundFlightNumber = inboundFlightNumber;
	}

	public String getOutboundFlightNumber() {
		return OutboundFlightNumber;
	}

	public void setOutboundFlightNumber(String outboundFlightNumber) {
		OutboundFlightNumber = outboundFlightNumber;
	}


}
