package com.ixnevel.c4umembers.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * The device's position for a screen, from the platform's LocationManager: the newest last known location at once,
 * then the updates of the GPS and network providers. Each location that arrives is posted to the screen's handler as
 * a Message (its data holds "KEY", the "lat,lng" text). The updates stop when the screen is destroyed.
 */
public class LocationRequestService implements LocationListener {

	private static final long MIN_TIME_MS = 10000;
	private static final float MIN_DISTANCE_M = 10;

	private final Activity activity;
	private final LocationManager locationManager;
	private Handler handler;
	private Location location;
	private boolean listening;

	public LocationRequestService(Activity activity) {
		this.activity = activity;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity destroyed) {
				if (destroyed == LocationRequestService.this.activity) {
					stop();
					destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle b) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	/** The handler that each location that arrives is posted to. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** (Re)starts the request: the newest last known location, then the updates of every enabled provider. */
	public void executeService() {
		if (locationManager == null) {
			return;
		}
		Location newest = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (newest == null || known.getTime() > newest.getTime())) {
					newest = known;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or the device lacks it
			}
		}
		if (newest != null) {
			onLocationChanged(newest);
		}
		stop();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
					listening = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or the device lacks it
			}
		}
	}

	private void stop() {
		if (listening) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				// nothing to remove
			}
			listening = false;
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("KEY", getGeolocation());
			msg.setData(b);
			handler.sendMessage(msg);
		}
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

	/** "latitude,longitude" of the last location, or "" before the first one. */
	public String getGeolocation() {
		return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** The street address of the last location where the platform's geocoder knows it, else its coordinates. */
	public String getComplete_address() {
		if (location == null) {
			return "";
		}
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(activity, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuilder text = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (text.length() > 0) {
							text.append(", ");
						}
						text.append(address.getAddressLine(i));
					}
					if (text.length() > 0) {
						return text.toString();
					}
				}
			} catch (Exception e) {
				// no geocoder service: the coordinates below
			}
		}
		return getGeolocation();
	}
}
