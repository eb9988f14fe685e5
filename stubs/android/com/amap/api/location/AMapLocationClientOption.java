// Stand-in for the AMap location SDK's client options; only the address flag changes what the client does.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }

	AMapLocationMode mode;
	boolean onceLocation;
	boolean needAddress;

	public void setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
	}

	public void setOnceLocation(boolean once) {
		this.onceLocation = once;
	}

	public void setNeedAddress(boolean need) {
		this.needAddress = need;
	}
}
