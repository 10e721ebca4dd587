/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.CameraUpdateFactory). The map
 * library is not served by any package registry here. Written for this project from the app's
 * calls: camera updates to a given position, or to a point at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return cameraPosition;
			}
		};
	}

	/** Moves to the point at the zoom level, keeping tilt and bearing. */
	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition.Builder(current).target(latLng).zoom(zoom).build();
			}
		};
	}
}
