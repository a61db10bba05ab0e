/*
 * Stand-in for Google Play services' Circle (maps), returned by GoogleMap.addCircle.
 */
package com.google.android.gms.maps.model;

public final class Circle {

	public Circle() {
	}
}
