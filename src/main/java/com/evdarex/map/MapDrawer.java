/*
 * Draws on the GoogleMap given at construction. drawCircle adds a blue outlined circle around a
 * point, with its radius in meters, and returns it.
 */
package com.evdarex.map;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public class MapDrawer {

	private static int EARTH_RADIUS = 6371000;

	private GoogleMap map;

	public MapDrawer(GoogleMap map) {
		this.map = map;
	}
	private LatLng getPoint(LatLng c, int radius, double from) {
		double dx = radius * Math.cos(from);
		double dy = radius * Math.sin(from);
		map.clear();
		
		final double cX = c.latitude;
		final double cY = c.longitude;
		// radius of the circle of latitude through the center
		double r = EARTH_RADIUS * Math.cos(cX / 180 * Math.PI );
		// The meter offsets become degrees: dy moves latitude, and dx moves longitude scaled by
		// the latitude circle. With radius 1000, from 0 and the center at latitude 0, longitude
		// grows by about 0.009°.
		double x = cX + (dy / EARTH_RADIUS) / Math.PI * 180;
		double y = cY + (dx / r) / Math.PI * 180;

		return new LatLng(x, y);
	}
	
	public Circle drawCircle(LatLng centerPosition,int meter) 
	{
		 System.out.println("Circle drawn");
		   // The returned Circle lets the caller remove or change it later.
		   return  map.addCircle(new CircleOptions()
		     .center(centerPosition)
		     .strokeWidth(5)
		     .radius(meter)
		     .strokeColor(Color.parseColor("#123FC0")));
	}

}
