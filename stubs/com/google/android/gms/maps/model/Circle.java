// Stand-in for the Google Maps Android API: a circle that GoogleMap.addCircle drew on the map.
package com.google.android.gms.maps.model;

public final class Circle {

	private final LatLng center;
	private final double radius;
	private final float strokeWidth;
	private final int strokeColor;

	public Circle(CircleOptions options) {
		this.center = options.getCenter();
		this.radius = options.getRadius();
		this.strokeWidth = options.getStrokeWidth();
		this.strokeColor = options.getStrokeColor();
	}

	public LatLng getCenter() {
		return center;
	}

	/** Radius in metres. */
	public double getRadius() {
		return radius;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
