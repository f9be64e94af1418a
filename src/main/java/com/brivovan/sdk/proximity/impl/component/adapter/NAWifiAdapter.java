/*
 * Scans nearby WiFi access points and reports each one, plus the currently associated one, through
 * the base adapter's found-device path using a hashed BSSID. startScan reports the associated AP
 * first, then asks WifiManager to scan. Results arrive as a broadcast that handleBroadcast turns
 * into found devices and a scan-finished notification. The receiver, attached by registerListener,
 * also tracks WiFi power changes and keeps the latest connection info for getConnectedAP. A failed
 * scan request triggers powerCycleAdapter, which toggles WiFi off and on from the looper thread.
 */
package com.brivovan.sdk.proximity.impl.component.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.component.ScanManager;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NAWifiAdapter extends NABaseAdapter implements ScanManager.ScanBinder {

	static final Logger LOG = new Logger(NAWifiAdapter.class);
	private static NAWifiAdapter instance;
	public static final String[] ACTIONS = { 
		WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, 
		WifiManager.WIFI_STATE_CHANGED_ACTION, 
		WifiManager.NETWORK_STATE_CHANGED_ACTION };

	private WifiManager wifiManager;
	private WifiInfo connectedInfo;
	/**
	 * Static, so the registered state is shared by every instance rather than tracked per adapter.
	 */
	private static boolean receiverRegistered = false;
	private boolean powerCycling = false;

	public NAWifiAdapter(final Context context) {
		
		super(context, true);
		// Unlike the Bluetooth adapter, the manager is fetched synchronously, so the latch is
		// counted down only once the field is set.
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		sLatch.countDown();
	}

	public static void setInstance(final NAWifiAdapter adapter) {
		
		instance = adapter;
	}
	
	public static NAWifiAdapter get() {

		return instance;
	}

	@Override
	public void onDestroy(final Context context) {

		instance = null;
	}

	@Override
	public void startScan() {

		// Scans only when the manager exists, the preference is on and the radio is on or turning
		// on.
		if (wifiManager != null && isEnabled() && isWifiEnabled()) {

			LOG.i("Wifi scan starting.");
			// The associated AP is reported before the scan request, so it is reported even when
			// the request fails.
			processConnectedAp();
			if (!wifiManager.startScan()) {

				LOG.e("Unable to start WiFi scan!");
				powerCycleAdapter();
			}
			else {

				LOG.i("WiFi Scan Started.");
				Notifications.get().notifyScanStart(NAScanType.WIFI);
			}
		}
	}

	@Override
	public void stopScan() {
	}

	@Override
	public void registerListener() {

		if (NAProximityPreferences.get().isEnabled(NAScanType.WIFI) && !receiverRegistered) {

			// The flag is set before registering, so a second call during registration is also
			// skipped.
			receiverRegistered = true;
			final IntentFilter filter = new IntentFilter();
			for (final String action : ACTIONS)
				filter.addAction(action);
			mContext.registerReceiver(receiver, filter);
			LOG.i("Receiver Registered: ", NADeviceType.WIFI);
		}
	}

	@Override
	public void unregisterListener() {

		try {

			mContext.unregisterReceiver(receiver);
			// The flag is cleared only when unregisterReceiver returns normally; the exception for
			// an unregistered receiver leaves it unchanged.
			receiverRegistered = false;
			LOG.i("Receiver Unregistered: ", NADeviceType.WIFI);
		}
		catch (final IllegalArgumentException ignored) {
		}
	}

	@Override
	public void powerCycleAdapter() {

		// Blocks the looper thread for about eight seconds: five seconds off, then three seconds
		// after re-enabling.
		AsyncExecutor.get().runOnLooper(new Runnable() {

			@Override
			public void run() {

				if (NAProximityPreferences.get().isEnabled(NAScanType.WIFI)) {

					powerCycling = true;
					LOG.w("Power cycling Wifi stack to bring it back to life");
					wifiManager.setWifiEnabled(false);
					try {
						
						Thread.sleep(TimeUnit.SECONDS.toMillis(5));
					}
					catch (final Exception ignored) {
						LOG.d("Ignoring exception while waiting to turn WiFi back on. ", ignored);
					}
					LOG.w("Turning on WiFi stack");
					wifiManager.setWifiEnabled(true);
					// If WiFi is not yet reported on right after re-enabling, the receiver is
					// detached.
					if (!isWifiEnabled()) 
						unregisterListener();
					try {

						Thread.sleep(TimeUnit.SECONDS.toMillis(3));
					}
					catch (final Exception ignored) {
						LOG.d("Ignoring exception while waiting to turn bluetooth back on. ", ignored);
					}
					powerCycling = false;
				}
			}

		});
	}

	@Override
	public boolean hasHardware() {

		return wifiManager != null;
	}

	@Override
	protected boolean isEnabled() {

		return NAProximityPreferences.get().isEnabled(NAScanType.WIFI);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			handleBroadcast(intent);
		}

	};

	public static void processFoundDevice(final String deviceName, final String bssid, final int rssi, String niche) {

		String modifiedWiFiId = MACUtil.hashMac(NADeviceType.WIFI, bssid);
		// The hashed BSSID is passed as both the address and the id, so the raw BSSID is not
		// forwarded.
		handleFoundDevice(deviceName, modifiedWiFiId, NADeviceType.WIFI, modifiedWiFiId, rssi, null);
	}

	protected void handleBroadcast(final Intent intent) {

		final String action = intent.getAction();
		switch (action) {

			case WifiManager.WIFI_STATE_CHANGED_ACTION:

				// Both radio and preference on attaches the receiver if needed.
				if (isWifiEnabled() && NAProximityPreferences.get().isEnabled(NAScanType.WIFI)) {

					LOG.i("WiFi Turned On");
					if (!receiverRegistered)
						registerListener();
				}
				else if (!isWifiEnabled()) {

					LOG.i("WiFi Turned Off");
				}
				else {

					// Reached only with the radio on but the WiFi preference disabled; the
					// receiver is then detached.
					LOG.i("WiFi Turned Off");
					if (receiverRegistered)
						unregisterListener();
				}
				break;

			case WifiManager.NETWORK_STATE_CHANGED_ACTION:

				// Stores whatever info the broadcast carries, which can be null, replacing the
				// previous value.
				connectedInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				break;

			case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:

				final List<ScanResult> wifiList = wifiManager.getScanResults();
				if (wifiList != null && NAProximityPreferences.get().isEnabled(NAScanType.WIFI)) {

					LOG.i("Wifi Scan Complete. Found ", wifiList.size(), " wifi devices");
					final int wifiCount = wifiList.size();
					for (int index = 0; index < wifiCount; index++) {
						
						final ScanResult wifi = wifiList.get(index);
						processFoundDevice(wifi.SSID, wifi.BSSID, wifi.level, null);
					}
				}
				// Sent even when the result list is null or the preference is off, so every
				// results broadcast ends the scan.
				Notifications.get().notifyScanFinished(NAScanType.WIFI);
				break;
		}
	}

	/**
	 * Provides the Access Point the device is currently associated with.
	 * 
	 * @return access point the device is currently associated with
	 */
	public WifiInfo getConnectedAP() {

		// Null until the first network-state broadcast is received.
		return connectedInfo;
	}

	/**
	 * Reports the Access Point the device is currently associated with as a found device.
	 */
	private void processConnectedAp() {

		final WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && info.getBSSID() != null) {

			String ssid = info.getSSID();
			if (ssid != null)
				ssid = ssid.replaceAll("\"", "");
			LOG.d("Bonded to: ", ssid);
			processFoundDevice(ssid, info.getBSSID(), info.getRssi(), null);
		}
	}

	/**
	 * Determines whether or not WiFi is currently enabled.
	 * 
	 * @return true if WiFi enabled, false if not.
	 */
	public boolean isWifiEnabled() {

		// Only DISABLED and DISABLING count as off, so ENABLING and UNKNOWN both return true.
		return (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING);
	}

	@Override
	public boolean isPowerCycling() {

		return powerCycling;
	}

}
