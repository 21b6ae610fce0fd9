// Stand-in for the Google Maps Android API: the fragment that layouts declare with
// <fragment android:name="com.google.android.gms.maps.SupportMapFragment">. It shows a blank view
// and holds one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/** This fragment's map; the same one on every call. */
	public GoogleMap getMap() {
		// Never null here, unlike the library, whose getMap can give null.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
