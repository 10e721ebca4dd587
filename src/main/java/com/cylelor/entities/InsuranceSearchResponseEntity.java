/*
 * Serializable result of an insurance search: a list of InsuranceOptionsEntity objects plus
 * session id and destination code and name, all starting non-null.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceSearchResponseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The getter hands out this live list, so callers may add options in place; the setter stores
	 * the given list itself and accepts null, after which the getter returns null.
	 */
	ArrayList<InsuranceOptionsEntity> insuranceOptionsEntities = new ArrayList<InsuranceOptionsEntity>();

	String SessionId = "";

	String DestinationCode = "";

	String DestinationName = "";

	public ArrayList<InsuranceOptionsEntity> getInsuranceOptionsEntities() {
		return insuranceOptionsEntities;
	}

	public void setInsuranceOptionsEntities( ArrayList<InsuranceOptionsEntity> insuranceOptionsEntities) {
		this.insuranceOptionsEntities = insuranceOptionsEntities;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getDestinationCode() {
		return DestinationCode;
	}

	public void setDestinationCode(String destinationCode) {
		DestinationCode = destinationCode;
	}

	public String getDestinationName() {
		return DestinationName;
	}

	public void setDestinationName(String destinationName) {
		DestinationName = destinationName;
	}

	
	
}
