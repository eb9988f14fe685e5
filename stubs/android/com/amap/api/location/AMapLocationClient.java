// Stand-in for the AMap location SDK's client: reports the device's last known fix from Android's
// LocationManager (newest of gps, network, passive), or an error code when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Answers later on the main thread, as the SDK does. */
	public void startLocation() {
		// This stub answers once per call whatever setOnceLocation says. With once off, the SDK
		// keeps sending fixes at an interval.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: no fix from it
			}
		}
		if (best == null) {
			AMapLocation none = new AMapLocation(new Location("lbs"));
			none.errorCode = 12;
			return none;
		}
		AMapLocation loc = new AMapLocation(best);
		if (option.needAddress) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					loc.city = list.get(0).getLocality();
				}
			} catch (Exception e) {
				// no address: the fix is still reported
			}
		}
		return loc;
	}
}
