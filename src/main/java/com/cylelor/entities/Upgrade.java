package com.cylelor.entities;

import java.io.Serializable;

/**
 * An app upgrade offer read from the configuration reply. Every field is null until the parser
 * sets it, so a fresh Upgrade (AppEntity's default) has a null version, which callers take as "no
 * upgrade offered".
 */
public class Upgrade implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String version;
	private String url;
	private String button;
	private String info;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
