// Stand-in for the Google Maps Android API: a camera move made by CameraUpdateFactory and handed
// to GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	/** The new zoom level, or null when this update keeps the current zoom. */
	public Float getZoom() {
		return zoom;
	}
}
