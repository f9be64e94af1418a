package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.NAPlatformImpl;
import com.brivovan.sdk.proximity.impl.component.NAComponent;
import com.brivovan.servers.AppCheckServer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.widget.ListView;

import com.brivovan.sdk.proximity.NADeviceStatus;
import com.brivovan.sdk.proximity.NADeviceStatusListener;
import com.brivovan.sdk.proximity.impl.scanner.BLEIntrospection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

//F: the proximity SDK as SelririoApp starts it, against the app-check, area and PubNub stand-ins
@RunWith(RobolectricTestRunner.class)
public class ProximityTest {
	Device device;
	Context app;

	@Before
	public void setUp() throws Exception {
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
		if (SelririoApp.service != null) {
			SelririoApp.service.shutdownNow();
			SelririoApp.service = null;
		}
		SelririoApp a = (SelririoApp) app;
		NAComponent.resetLatch();
		NAPlatform.init(a, a.getApplicationKey(), a.getPackage(), a.getDefaultScanTypes(), a.getRegistrationListener());
	}

	static void stopSdk(Context app) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			adapter.stopLeScan(c);
		}
		if (NAPlatform.isInitialized(app)) {
			//as NAComponent.destroy does, but ending the executor last (the caches post on it while they end)
			String[] order = { "NAProximityPreferences", "DeviceCaches", "BrivoVanId", "adapter.NABluetoothLeAdapter",
					"adapter.NAWifiAdapter", "adapter.NABluetoothStandardAdapter", "adapter.NAAreaAdapter", "NAPubnubHandler",
					"DeviceManager", "MessageManager", "Notifications", "ScanManager", "API", "AppCheck", "BLECrashPrevention",
					"AsyncExecutor" };
			for (String name : order) {
				try {
					Class<?> c = Class.forName("com.brivovan.sdk.proximity.impl.component." + name);
					Object component = c.getMethod("get").invoke(null);
					Method onDestroy = c.getDeclaredMethod("onDestroy", Context.class);
					onDestroy.setAccessible(true);
					onDestroy.invoke(component, app);
				} catch (ReflectiveOperationException | RuntimeException r) {
					//already ended
				}
			}
			try {
				//the area adapter's preference listener is never unregistered: the old process's listeners go with it
				SharedPreferences prefs = app.getSharedPreferences("sdk-prefs", Context.MODE_PRIVATE);
				Field listeners = prefs.getClass().getDeclaredField("mListeners");
				listeners.setAccessible(true);
				((Map<?, ?>) listeners.get(prefs)).clear();
				Field f = NAPlatformImpl.class.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException r) {
				throw new IllegalStateException(r);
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

	//The app check refused the key (the app's listener hears "disabled"), then the SDK's own code enabled it again
	boolean appChecked() {
		return waitUntil(5000, () -> ShadowLog.getLogsForTag(Settings.LOG_TAG_SELRIRIO).stream().map(l -> l.msg)
				.collect(java.util.stream.Collectors.joining(",")).contains("disabled,Proximity platform enabled"));
	}

	String appKey() {
		return app.getString(R.string.application_key);
	}

	//Another phone near this one: a Brivovan peer advertising the app's service, whose GATT server holds its name and id
	BluetoothDevice blePeer(String address, String name, String nauid) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice d = adapter.getRemoteDevice(address);
		UUID service = UUID.fromString(appKey());
		shadowOf(d).setGattConnectionInterceptor(gatt -> {
			BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			String[] values = { name, nauid, appKey() };
			UUID[] ids = { BLEIntrospection.NAME_CHARACTERISTIC, BLEIntrospection.NAUID_CHARACTERISTIC,
					BLEIntrospection.APP_ID_CHARACTERISTIC };
			for (int i = 0; i < ids.length; i++) {
				BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(ids[i],
						BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
				c.setValue(values[i]);
				s.addCharacteristic(c);
			}
			shadowOf(gatt).addDiscoverableService(s);
			shadowOf(gatt).notifyConnection(address);
		});
		ByteBuffer uuid = ByteBuffer.allocate(16).putLong(service.getMostSignificantBits())
				.putLong(service.getLeastSignificantBits());
		byte[] record = new byte[62];
		byte[] head = { 2, 1, 6, 17, 7 };
		System.arraycopy(head, 0, record, 0, 5);
		for (int i = 0; i < 16; i++) {
			record[5 + i] = uuid.get(15 - i);
		}
		assertTrue(waitUntil(5000, () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
		shadowOf(adapter).getLeScanCallbacks().forEach(c -> c.onLeScan(d, -60, record));
		return d;
	}

	static String nauid() {
		return "NA" + UUID.randomUUID().toString().replace("-", "");
	}

	//The other phone's SDK, as the area server sees it: it registers and reports what it observes
	static void otherPhone(String id, String name, String... bluetoothIds) throws Exception {
		area("/api/report/client", new JSONObject().put("client", new JSONObject().put("deviceId", id).put("name", name)
				.put("platform", "ios")));
		JSONArray seen = new JSONArray();
		for (String b : bluetoothIds) {
			seen.put(new JSONObject().put("bluetoothId", b).put("signal", "Near"));
		}
		area("/api/scan/full", new JSONObject().put("deviceId", id).put("resendAll", true)
				.put("observed", new JSONObject().put("nonBrivovanDevices", seen)));
	}

	static String area(String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://area.proximity.example" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	//This phone signs up, and the app is opened again from the launcher: the home screen
	SelriRioHome home() {
		device.signUp();
		device.launch();
		assertTrue(waitUntil(10000, () -> device.top() instanceof SelriRioHome));
		return (SelriRioHome) device.top();
	}

	//Someone who signed up on another phone, whose proximity id the server knows
	static String otherUser(String number, String name, String nauid) throws Exception {
		String auth = Device.registerOther(number, name, "push-" + number);
		Device.call("/v1/updateprofile", new JSONObject().put("authToken", auth).put("mobileNo", number)
				.put("firstName", name).put("brivovanID", nauid).toString());
		return auth;
	}

	static String number() {
		return "+1555020" + (1000 + (int) (Math.random() * 8999));
	}

	NADevice find(NADeviceType type, String id) {
		return devices(type).stream().filter(d -> d.getId().equals(id)).findFirst().orElse(null);
	}

	//F1 the app starts the SDK: the licence check refuses the key, the SDK's own code then decides what runs
	@Test
	public void sdkStartsAndAsksTheAppCheck() {
		assertTrue(appChecked());
		assertTrue(AppCheckServer.checks.get() > 0);
		String id = NAPlatform.get(app).getBrivoVanId();
		assertTrue(id, id.matches("NA[0-9a-f]{32}"));
		assertEquals(appKey(), NAPlatform.get(app).getAppId());
	}

	//F2 a Brivovan peer (its id read over GATT) and a Bluetooth headset reach the lists and listeners (Wi-Fi: F3)
	@Test
	public void localScansReachTheListsAndListeners() {
		List<NADevice> inRange = new ArrayList<NADevice>();
		int[] changes = { 0 };
		NAPlatform.get(app).registerDeviceStatusListener(new NADeviceStatusListener() {
			public void onInRange(NADevice d) {
				inRange.add(d);
			}

			public void onOutOfRange(NADevice d) {
			}

			public void onUnknown(NADevice d) {
			}

			public void onDeviceUpdated(NADevice d) {
			}
		});
		NADevice.registerObserver(app, new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		String peer = nauid();
		blePeer("AA:BB:CC:DD:EE:02", "Bea's phone", peer);
		BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
		shadowOf(headset).setName("Headset");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
				.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55).putExtra(BluetoothDevice.EXTRA_NAME, "Headset"));
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peer) != null));
		assertTrue(waitUntil(3000, () -> devices(NADeviceType.BLUETOOTH).stream().anyMatch(d -> "Headset".equals(d.getName()))));
		assertEquals("Bea's phone", find(NADeviceType.BRIVOVAN, peer).getName());
		assertTrue(waitUntil(3000, () -> inRange.size() >= 2));
		assertTrue(inRange.stream().anyMatch(d -> d.getId().equals(peer)));
		assertTrue(changes[0] > 0);
	}

	//F5 a nearby Selririo user is listed on the home screen; choosing her opens the invite screen
	@Test
	public void nearbyUserOnHomeScreenIsInvited() throws Exception {
		String peer = nauid();
		otherUser(number(), "Dana", peer);
		blePeer("AA:BB:CC:DD:EE:21", "Dana's phone", peer);
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peer) != null));
		SelriRioHome home = home();
		ListView list = (ListView) device.view("rules_list");
		assertTrue(waitUntil(8000, () -> list.getAdapter().getCount() == 1));
		//a Brivovan_Service of an earlier test's home screen may add its own entry to the shared list
		assertTrue(SelririoApp.nearByBrivovanUsers.stream().anyMatch(u -> peer.equals(u.brivovanID) && "Dana".equals(u.userName)));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(waitUntil(8000, () -> device.top() instanceof InviteToConnect));
		//the home screen turned the SDK's debug logging on
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.DEBUG && "NA:SDK".equals(l.tag)));
	}

	//F4 Bluetooth turned off stops the Bluetooth scans, turned on again restores them (NAReceiver, as ScanManager registers it)
	@Test
	public void bluetoothOffAndOnAgain() {
		assertTrue(appChecked());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF));
		idle(1000);
		assertFalse(NAPlatform.get(app).isEnabled(NAScanType.BLUETOOTH));
		assertFalse(NAPlatform.get(app).isEnabled(NAScanType.BRIVOVAN));
		assertTrue(NAPlatform.get(app).isEnabled(NAScanType.WIFI));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_ON));
		idle(1000);
		assertTrue(NAPlatform.get(app).isEnabled(NAScanType.BLUETOOTH));
		assertTrue(NAPlatform.get(app).isEnabled(NAScanType.BRIVOVAN));
	}

	//F8 a phone that connects over Bluetooth is collected by the app's Bluetooth receivers
	@Test
	public void bluetoothReceiversCollectAConnectedPhone() {
		BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:31");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		idle(100);
		assertEquals(2, SelririoApp.bluetooth_devices.stream().filter(d -> "AA:BB:CC:DD:EE:31".equals(d.device_id)).count());
	}

	//F5 a /nlu call that gets no reply leaves the nearby lookup scheduled for its next round
	@Test
	public void nearbyLookupOutlivesAnNluWithoutReply() throws Exception {
		String peer = nauid();
		blePeer("AA:BB:CC:DD:EE:41", "Eve's phone", peer);
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peer) != null));
		String nlu = Settings.URL_BRIVOVAN_API;
		Settings.URL_BRIVOVAN_API = "http://localhost:1/selririo/nlu";
		try {
			home();
			assertTrue(waitUntil(8000, () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("NLU api output: " + peer))));
			idle(500);
			assertEquals(1, ((ScheduledThreadPoolExecutor) SelririoApp.service).getQueue().size());
		} finally {
			Settings.URL_BRIVOVAN_API = nlu;
		}
	}
}
