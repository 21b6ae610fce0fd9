// Stand-in for the Google Maps Android API: a circle that GoogleMap.addCircle drew on the map.
package com.google.android.gms.maps.model;

public final class Circle {

	private final double radius;

	public Circle(CircleOptions options) {
		this.radius = options.getRadius();
	}

	/** Radius in metres. */
	public double getRadius() {
		return radius;
	}
}
