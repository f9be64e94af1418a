package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.impl.NAPlatformImpl;
import com.brivovan.sdk.proximity.impl.component.NAComponent;
import com.brivovan.servers.AppCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

//F: the proximity SDK as SelririoApp starts it, against the app-check, area and PubNub stand-ins
@RunWith(RobolectricTestRunner.class)
public class ProximityTest {
	Device device;
	Context app;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		device = new Device("+1555010" + (1000 + (int) (Math.random() * 8999)));
		app = device.app;
		startSdk(app);
	}

	@After
	public void tearDown() {
		stopSdk(app);
	}

	//A new process: the SDK starts with this Application, its servers up (statics outlive Robolectric's apps)
	static void startSdk(Context app) throws Exception {
		stopSdk(app);
		SelririoApp a = (SelririoApp) app;
		NAComponent.resetLatch();
		NAPlatform.init(a, a.getApplicationKey(), a.getPackage(), a.getDefaultScanTypes(), a.getRegistrationListener());
	}

	static void stopSdk(Context app) {
		if (NAPlatform.isInitialized(app)) {
			try {
				NAPlatform.destroy(app);
			} catch (RuntimeException e) {
				try {
					java.lang.reflect.Field f = NAPlatformImpl.class.getDeclaredField("instance");
					f.setAccessible(true);
					f.set(null, null);
				} catch (ReflectiveOperationException r) {
					throw new IllegalStateException(r);
				}
			}
		}
	}

	boolean waitUntil(long ms, BooleanSupplier done) {
		for (long t = 0; t < ms; t += 100) {
			if (done.getAsBoolean()) {
				return true;
			}
			idle(100);
		}
		return done.getAsBoolean();
	}

	void idle(long ms) {
		if (device.screens.isEmpty()) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} else {
			device.waitFor(ms);
		}
	}

	SharedPreferences sdkPrefs() {
		return app.getSharedPreferences("sdk-prefs", Context.MODE_PRIVATE);
	}

	List<NADevice> devices(NADeviceType type) {
		return NAPlatform.get(app).getAllDevicesByType(type);
	}

	//F1 the app starts the SDK: the licence check refuses the key, the SDK's own code then decides what runs
	@Test
	public void sdkStartsAndAsksTheAppCheck() {
		int before = AppCheckServer.checks.get();
		assertTrue(waitUntil(5000, () -> AppCheckServer.checks.get() > before
				&& ShadowLog.getLogsForTag(Settings.LOG_TAG_SELRIRIO).stream().anyMatch(l -> l.msg.contains("enabled"))));
		String id = NAPlatform.get(app).getBrivoVanId();
		assertTrue(id, id.matches("NA[0-9a-f]{32}"));
		assertEquals(app.getString(R.string.application_key), NAPlatform.get(app).getAppId());
	}

	//F2 a Wi-Fi network seen by the phone's scan reaches the device list
	@Test
	public void wifiScanReachesTheDeviceList() {
		ScanResult r = new ScanResult();
		r.SSID = "Cafe";
		r.BSSID = "aa:bb:cc:dd:ee:ff";
		r.level = -50;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(r));
		assertTrue(waitUntil(5000, () -> devices(NADeviceType.WIFI).stream().anyMatch(d -> "Cafe".equals(d.getName()))));
	}
}
