// Stand-in for AMap 2D map's MarkerOptions.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	float anchorU, anchorV;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
