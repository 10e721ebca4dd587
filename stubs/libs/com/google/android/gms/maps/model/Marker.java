/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.model.Marker). The map library
 * is not served by any package registry here. Written for this project from the app's calls: a
 * marker placed on a stand-in GoogleMap, which shows it as an entry of its list.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map that shows the marker (the stand-in GoogleMap). */
	public interface Host {
		void onMarkerChanged(Marker marker);

		void onShowInfoWindow(Marker marker);
	}

	private final String id;
	private final Host host;
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;

	/** Made by the stand-in GoogleMap's addMarker. */
	public Marker(String id, MarkerOptions options, Host host) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("no position in marker options");
		}
		this.id = id;
		this.host = host;
		position = options.getPosition();
		title = options.getTitle();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		host.onMarkerChanged(this);
	}

	public void showInfoWindow() {
		host.onShowInfoWindow(this);
	}
}
