// Stand-in for the Google Maps Android API: a pin that GoogleMap.addMarker put on the map.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;
	private final int icon;
	private String snippet;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon() == null ? 0 : options.getIcon().getResourceId();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/** The drawable resource id of the marker's icon, or 0 when none was given. */
	public int getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "Marker(" + position + ", title=" + title + ", snippet=" + snippet + ", icon=" + icon + ")";
	}
}
