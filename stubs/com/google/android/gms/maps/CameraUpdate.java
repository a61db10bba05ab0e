/*
 * Stand-in for Google Play services' CameraUpdate (maps). The map has no camera, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
