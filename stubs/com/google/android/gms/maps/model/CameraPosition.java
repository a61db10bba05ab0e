/*
 * Stand-in for Google Play services' CameraPosition (maps). The map has no camera, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	CameraPosition() {
	}

	public static final class Builder {

		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public Builder tilt(float tilt) {
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition();
		}
	}
}
