/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.model.BitmapDescriptor). The
 * map library is not served by any package registry here. Written for this project: a marker
 * image, kept as the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource of the image; read by the stand-in map to show the marker. */
	public int getResourceId() {
		return resourceId;
	}
}
