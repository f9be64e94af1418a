/*
 * Gets a single location fix and hands it to a LocationResult callback. getLocation registers a
 * listener on GPS, or on the network provider when GPS is off, and starts a one-second timer. A
 * live fix that arrives first is delivered, and the listeners are removed. Otherwise the timer
 * task removes the listeners and delivers the newest last-known location, or null. The shared
 * result flag limits delivery to one call per instance.
 */
package com.selririo.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyConnectionLocation {
	Context mContext;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	/**
	 * Starts true and is only ever set to false, so gotLocation runs at most once for this object.
	 */
	boolean result = true;

	/**
	 * getLocation replaces the callback passed here with its own argument.
	 */
	MyConnectionLocation(Context context, LocationResult result) {
		mContext = context;
		locationResult = result;
	}

	LocationManager locationManager;
	/**
	 * Cancelling timer1 stops the last-known fallback unless it has already started. Removing both
	 * listeners ends all further updates.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (result) {
				locationResult.gotLocation(location, "gps location");
				result = false;
			}
			Log.e("selririo", "got gps location");
			timer1.cancel();
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerNetwork);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * Registered only when GPS is disabled, so at most one of the two live listeners is active.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (result) {
				locationResult.gotLocation(location, "n/w location");
				result = false;
			}
			Log.e("selririo", "got network location");
			timer1.cancel();
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerGps);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	Timer timer1;

	/**
	 * Returns false without starting any listener or timer when neither provider is enabled.
	 * Otherwise it returns true, and the location arrives later through the callback.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// the LocationResult callback passes the location back to the caller
		locationResult = result;
		if (locationManager == null)
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			// If the check throws, the flag keeps its earlier value, which is false on the first
			// call.
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {

		}
		try {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {

		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		// Passing 0 for both time and distance asks for updates as often as the provider can give
		// them.
		if (gps_enabled)
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		else if (network_enabled)
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		timer1 = new Timer();
		// Fires once after 1000 ms on the Timer's own thread, so gotLocation may be called off the
		// main thread.
		timer1.schedule(new GetLastLocation(), 1000);
		return true;
	}

	private void sendResults(Location li, String status) {
		if (result) {
			locationResult.gotLocation(li, status);
			result = false;
		}
	}

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// getTime is in epoch milliseconds. With a GPS time of 5000 and a network time of
				// 7000, the network fix is sent. Equal times also go to the network fix.
				if (gps_loc.getTime() > net_loc.getTime())
					sendResults(gps_loc, "gps last location less time");
				else
					sendResults(net_loc, "n/w last location less time");
				return;
			}

			if (gps_loc != null) {
				sendResults(gps_loc, "gps last location");
				return;
			}
			if (net_loc != null) {
				sendResults(net_loc, "n/w last location");
				return;
			}
			// Neither provider had a cached fix, so the caller gets a null location with the
			// status "null".
			sendResults(null, "null");
		}
	}

	/**
	 * Callers subclass this to receive the fix and a short text saying which path produced it.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location, String loc_status);
	}
}
