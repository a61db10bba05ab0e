/*
 * Finds the device position when it is built and then keeps it current. The constructor checks
 * which of the network and GPS providers are enabled and registers this object for updates from
 * each one. It then takes the newer of their last known fixes as the starting latitude and
 * longitude. Later fixes arrive through onLocationChanged, which overwrites both coordinates, and
 * the getters return the values stored last.
 */
package com.evdarex.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * The device's location from the GPS or network provider: the newest last known fix at start,
 * then updates while the providers report them.
 */
public class GPSTracker implements LocationListener {

	// At most one update a minute, and only after moving 10 meters
	private static final long MIN_TIME_BW_UPDATES = 60000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude = 0;
	private double longitude = 0;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// If both providers are off, canGetLocation stays false and the coordinates stay at 0.
		if (!isGPSEnabled && !isNetworkEnabled) {
			return;
		}
		// This is set before any fix is known, so true means a provider is enabled, not that a
		// position exists. Latitude and longitude stay 0 until a fix arrives, and the flag stays
		// true even when the SecurityException below is caught.
		canGetLocation = true;
		try {
			Location location = null;
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (isGPSEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// The GPS fix replaces the network fix only if it is strictly newer. For example,
				// network time 1000 and GPS time 2000 picks GPS, and equal times keep the network
				// fix.
				if (gps != null && (location == null || gps.getTime() > location.getTime())) {
					location = gps;
				}
			}
			if (location != null) {
				// This goes through the listener method so that the first fix and later updates
				// store coordinates the same way.
				onLocationChanged(location);
			}
		} catch (SecurityException e) {
			// No location permission
			Log.w("GPSTracker", "" + e.getMessage());
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Offers to open the location settings. Needs an Activity context.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to open the settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
