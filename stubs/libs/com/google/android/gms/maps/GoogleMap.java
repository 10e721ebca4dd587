/*
 * Stand-in for Google Maps for Android (com.google.android.gms.maps.GoogleMap). The map library is
 * not served by any package registry here. Written for this project from the app's calls: a plain
 * stand-in for the map renderer. It keeps its markers and camera and shows them in the
 * SupportMapFragment's view as a list: a line with the camera, then one tappable entry per marker
 * (its title, or its position when it has none, and its snippet). Tapping an entry calls the
 * marker-click listener; unless that returns true the camera moves to the marker and its info
 * window opens. The info window (the InfoWindowAdapter's view, or a plain title/snippet text) is
 * shown under its marker's entry; tapping it calls the info-window-click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		/** Returns true when the tap is handled, so the map does not do its default. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole info window, or null to try getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The inside of the info window, or null for the default window. */
		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarkerId;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	/** The list the map shows itself in, while its fragment has a view. */
	private LinearLayout list;

	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public void onMarkerChanged(Marker marker) {
			render();
		}

		@Override
		public void onShowInfoWindow(Marker marker) {
			showInfoWindow(marker);
		}
	};

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options, markerHost);
		markers.add(marker);
		render();
		return marker;
	}

	/** Removes all markers and the open info window. */
	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindowView = null;
		render();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		render();
	}

	/** Same as moveCamera: this stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		if (list != null) {
			list.setPadding(left, top, right, bottom);
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// ---- The view -----------------------------------------------------------------------------

	/** Called by SupportMapFragment when it has made its view. */
	void bind(LinearLayout list) {
		this.list = list;
		list.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		if (infoWindowMarker != null) {
			infoWindowView = makeInfoWindow(infoWindowMarker);
		}
		render();
	}

	/** Called by SupportMapFragment when its view goes. */
	void unbind() {
		list = null;
		infoWindowView = null;
	}

	private void onEntryClick(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		// The default: centre the marker and open its info window.
		cameraPosition = new CameraPosition.Builder(cameraPosition).target(marker.getPosition()).build();
		showInfoWindow(marker);
	}

	/** Opens the marker's info window, closing any other; asks the adapter anew each time. */
	private void showInfoWindow(final Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		infoWindowMarker = marker;
		infoWindowView = list == null ? null : makeInfoWindow(marker);
		render();
	}

	private View makeInfoWindow(final Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			if (marker.getTitle() == null) {
				// Like the map, no window for a marker without a title.
				return null;
			}
			TextView text = new TextView(list.getContext());
			text.setText(marker.getTitle());
			view = text;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		return view;
	}

	/** Rebuilds the list: the camera line, then each marker's entry and the open info window. */
	private void render() {
		if (list == null) {
			return;
		}
		Context context = list.getContext();
		list.removeAllViews();
		TextView camera = new TextView(context);
		camera.setText(String.format(Locale.US, "Map centre %.5f, %.5f, zoom %.1f", cameraPosition.target.latitude,
				cameraPosition.target.longitude, cameraPosition.zoom));
		list.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (final Marker marker : markers) {
			list.addView(makeEntry(context, marker), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (marker == infoWindowMarker && infoWindowView != null) {
				if (infoWindowView.getParent() != null) {
					((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
				}
				list.addView(infoWindowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private View makeEntry(Context context, final Marker marker) {
		TextView entry = new TextView(context);
		LatLng position = marker.getPosition();
		String label = marker.getTitle() != null ? marker.getTitle()
				: String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
		entry.setText(label);
		entry.setTextColor(Color.BLACK);
		entry.setTag(marker);
		BitmapDescriptor icon = marker.getIcon();
		if (icon != null) {
			entry.setCompoundDrawablesWithIntrinsicBounds(icon.getResourceId(), 0, 0, 0);
		}
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEntryClick(marker);
			}
		});
		return entry;
	}
}
