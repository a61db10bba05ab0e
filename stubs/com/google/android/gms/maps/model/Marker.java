/*
 * Stand-in for Google Play services' Marker (maps): a marker kept by the in-memory GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;

	public Marker(MarkerOptions options) {
		mPosition = options.position;
	}
}
