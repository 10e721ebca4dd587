/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.model.BitmapDescriptorFactory).
 * The map library is not served by any package registry here. Written for this project from the
 * app's calls: makes marker images from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
