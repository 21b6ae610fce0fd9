// Stand-in for the Google Maps Android API: the map itself. Nothing is drawn; the map keeps what
// the app put on it (markers, circles, camera target) so a run can read it back, and click(LatLng)
// and clickInfoWindow(Marker) deliver taps to the app's listeners as a finger on the map would.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private LatLng cameraTarget;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;

	GoogleMap() {
	}

	/**
	 * Does nothing here; the real map turns on its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Does nothing here; the real map shows traffic.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	/** Removes every marker and circle; the camera stays where it is. */
	public void clear() {
		markers.clear();
		circles.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	/** Moves the camera at once (there is no animation here). */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.getTarget();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	// ---- for runs (tests): read back what is on the map, and tap it ----

	/** The markers now on the map, oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** The circles now on the map, oldest first. */
	public List<Circle> getCircles() {
		return Collections.unmodifiableList(new ArrayList<Circle>(circles));
	}

	/** Where the last camera update pointed, or null when the camera was never moved. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** A tap on the map at point: goes to the map-click listener, if one is set. */
	public void click(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/**
	 * A tap on the info window of marker: goes to the info-window listener, if one is set.
	 * The marker must be on the map (a finger can't reach a removed one).
	 */
	public void clickInfoWindow(Marker marker) {
		if (!markers.contains(marker)) {
			throw new IllegalArgumentException("marker is not on the map: " + marker);
		}
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
