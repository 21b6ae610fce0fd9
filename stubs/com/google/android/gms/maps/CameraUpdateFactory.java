// Stand-in for the Google Maps Android API: makes CameraUpdates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position.target);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target);
	}

	/**
	 * This stub drops the zoom; the Maps API also zooms to it.
	 */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target);
	}
}
