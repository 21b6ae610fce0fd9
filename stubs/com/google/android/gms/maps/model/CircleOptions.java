// Stand-in for the Google Maps Android API: what a new circle should look like (chainable).
package com.google.android.gms.maps.model;

public final class CircleOptions {

	private double radius;

	/** Nothing is drawn, so the centre and the stroke are not kept. */
	public CircleOptions center(LatLng center) {
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		return this;
	}

	public double getRadius() {
		return radius;
	}
}
