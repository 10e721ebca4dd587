/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.LocationSource). The map
 * library is not served by any package registry here. Written for this project from the app's
 * use: only the listener that is told of new locations.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
