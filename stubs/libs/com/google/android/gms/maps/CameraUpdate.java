/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.CameraUpdate). The map library
 * is not served by any package registry here. Written for this project: a change of the camera,
 * made by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera position after this update, starting from the current one. */
	abstract CameraPosition apply(CameraPosition current);
}
