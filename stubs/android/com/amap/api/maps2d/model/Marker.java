// Stand-in for AMap 2D map's Marker: what the options said when it was added.
package com.amap.api.maps2d.model;

public class Marker {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions o) {
		position = o.position;
		title = o.title;
		icon = o.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
