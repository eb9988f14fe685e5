// Stand-in for AMap 2D map's BitmapDescriptor: the icon's drawable resource id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
