/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.model.MarkerOptions). The map
 * library is not served by any package registry here. Written for this project from the app's
 * calls: what a new marker is made of (position, title).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
