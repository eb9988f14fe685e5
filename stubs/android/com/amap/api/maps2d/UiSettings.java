// Stand-in for AMap 2D map's UiSettings.
package com.amap.api.maps2d;

public class UiSettings {
	boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
