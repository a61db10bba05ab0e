/*
 * Stand-in for Google Play services' CircleOptions (maps). Nothing is drawn, so it keeps nothing.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}
}
