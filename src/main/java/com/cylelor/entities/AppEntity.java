/*
 * Serializable holder for app-level data: type and version strings, an Upgrade object, lists of
 * ConfigData and DataEntity, and a flight-number pattern. Every field starts non-null, with "" or
 * an empty object or list, until a setter replaces it.
 */
package com.cylelor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class AppEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	String type = ""; 
	String version = "";
	Upgrade upgrade = new Upgrade();
	ArrayList<ConfigData> configDatas = new ArrayList<ConfigData>();
	ArrayList<DataEntity>dataEntities = new ArrayList<DataEntity>();
	/**
	 * Stored as plain text. No method here compiles it or checks it.
	 */
	String 	flightNumberRegex = "";
	
	
	/**
	 * Reads and writes the same configDatas field as getConfigDatas and setConfigDatas, so the two
	 * pairs of methods can be used interchangeably.
	 */
	public ArrayList<ConfigData> getConfigData() {
		return configDatas;
	}
	public void setConfigData(ArrayList<ConfigData> configDatas) {
		this.configDatas = configDatas;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public Upgrade getUpgrade() {
		return upgrade;
	}
	public void setUpgrade(Upgrade upgrade) {
		this.upgrade = upgrade;
	}
	public ArrayList<ConfigData> getConfigDatas() {
		return configDatas;
	}
	public void setConfigDatas(ArrayList<ConfigData> configDatas) {
		this.configDatas = configDatas;
	}
	public ArrayList<DataEntity> getDataEntities() {
		return dataEntities;
	}
	public void setDataEntities(ArrayList<DataEntity> dataEntities) {
		this.dataEntities = dataEntities;
	}
	public String getFlightNumberRegex() {
		return flightNumberRegex;
	}
	public void setFlightNumberRegex(String flightNumberRegex) {
		this.flightNumberRegex = flightNumberRegex;
	}
	
	
	
}
