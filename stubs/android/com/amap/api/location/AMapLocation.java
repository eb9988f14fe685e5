// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an error code and a city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String city;

	public AMapLocation(Location l) {
		super(l);
	}

	/** 0 for a fix, non-zero when there is none. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getCity() {
		return city;
	}
}
