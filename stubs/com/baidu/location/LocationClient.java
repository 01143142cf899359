// Stand-in for Baidu location's LocationClient: start() delivers one fix, on the main thread, to
// the registered listeners. The fix is the place the system properties baidu.location.city,
// baidu.location.district, baidu.location.latitude and baidu.location.longitude name. With neither
// the city nor the latitude set, the fix fails, as when location is off or refused.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private LocationClientOption option;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation(System.getProperty("baidu.location.city"),
				System.getProperty("baidu.location.district"),
				Double.parseDouble(System.getProperty("baidu.location.latitude", "0")),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "0")), 30f);
		location.setLocType(location.getCity() == null && System.getProperty("baidu.location.latitude") == null
				? BDLocation.TypeCriteriaException : BDLocation.TypeNetWorkLocation);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
