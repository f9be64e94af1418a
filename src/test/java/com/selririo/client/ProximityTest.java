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
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.NAComponent;
import com.brivovan.sdk.proximity.impl.component.NAPubnubHandler;
import com.brivovan.sdk.util.MACUtil;
import com.pubnub.api.Pubnub;
import com.brivovan.servers.AppCheckServer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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
		//seldom, in the whole suite, this start's check goes unheard (the check of the SDK that onCreate started was ended
		//under way): the process starts again
		if (!waitUntil(10000, () -> heard().contains("disabled,Proximity platform enabled"))) {
			startSdk(app);
		}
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
		for (android.app.Activity home : Device.opened) {
			//the home screens' Brivovan_Service executors (of this and earlier tests) end with the process
			if (home instanceof SelriRioHome) {
				ReflectionHelpers.<ExecutorService>getField(home, "service").shutdownNow();
			}
		}
		if (NAPlatform.isInitialized(app)) {
			//the threads end with the process too: tasks still running or waiting on the SDK's executor (an app check
			//under way, a scan's stop) would otherwise reach the next start's components, and PubNub would go on polling
			ScheduledThreadPoolExecutor executor = ReflectionHelpers.getField(AsyncExecutor.get(), "executor");
			Pubnub pubnub = ReflectionHelpers.getField(NAPubnubHandler.get(), "pubnub");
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
				ReflectionHelpers.<Map<?, ?>>getField(prefs, "mListeners").clear();
				ReflectionHelpers.setStaticField(NAPlatformImpl.class, "instance", null);
				executor.shutdownNow();
				executor.awaitTermination(20, TimeUnit.SECONDS);
				if (pubnub != null) {
					pubnub.shutdown();
				}
			} catch (InterruptedException r) {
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

	//Lets ms pass on the phone's clock and in real time (the SDK, PubNub and the home screen's executors run in real time)
	void idle(long ms) {
		if (device.screens.isEmpty()) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		} else {
			device.waitFor(ms);
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	SharedPreferences sdkPrefs() {
		return app.getSharedPreferences("sdk-prefs", Context.MODE_PRIVATE);
	}

	List<NADevice> devices(NADeviceType type) {
		return NAPlatform.get(app).getAllDevicesByType(type);
	}

	//What the app's registration listener heard
	String heard() {
		return ShadowLog.getLogsForTag(Settings.LOG_TAG_SELRIRIO).stream().map(l -> l.msg).filter(m -> m.startsWith("Proximity platform"))
				.collect(java.util.stream.Collectors.joining(","));
	}

	//The app check refused the key (the app's listener hears "disabled"), then the SDK's own code enabled it again
	boolean appChecked() {
		assertTrue("heard: " + heard() + "; checks: " + AppCheckServer.checks.get() + "; " + ShadowLog.getLogs().stream()
				.filter(l -> l.msg != null && l.msg.contains("apps/check") || l.throwable != null && l.tag.startsWith("NA:SDK"))
				.map(l -> l.msg + " " + l.throwable).collect(java.util.stream.Collectors.joining(";")),
				waitUntil(10000, () -> heard().contains("disabled,Proximity platform enabled")));
		return true;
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

	//A Bluetooth device that the phone's discovery finds (the SDK registers its receiver, then the area adapter's listener,
	//at its first scan; discovery finds it again a moment later): its SDK id
	String discovered(String address, String name) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(d).setName(name);
		for (int i = 0; i < 12 && find(NADeviceType.BLUETOOTH, MACUtil.hashMac(NADeviceType.BLUETOOTH, address)) == null; i++) {
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
					.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
			idle(500);
		}
		idle(500);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
				.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -49));
		idle(200);
		return find(NADeviceType.BLUETOOTH, MACUtil.hashMac(NADeviceType.BLUETOOTH, address)).getId();
	}

	//What the SDK's status listeners hear come in range
	List<NADevice> inRange() {
		List<NADevice> inRange = new CopyOnWriteArrayList<NADevice>();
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
		return inRange;
	}

	boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
	}

	//F1 the app starts the SDK: the licence check refuses the key, the SDK's own code then decides what runs
	@Test
	public void sdkStartsAndAsksTheAppCheck() {
		assertTrue(appChecked());
	}

	//F2 a Brivovan peer (its id read over GATT) and a Bluetooth headset reach the lists and listeners (Wi-Fi: F3)
	@Test
	public void localScansReachTheListsAndListeners() {
		List<NADevice> inRange = inRange();
		int[] changes = { 0 };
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

	//F3 a phone that the area server reports (both see the same Bluetooth speaker) reaches the device list and the listeners
	//through PubNub, and the home screen lists its user. Remote scan is on before the home screen opens, as the home screen
	//leaves it from an earlier start (with it starting remote scan itself, its first lookup 1 s later would race the report)
	@Test
	public void areaServerReportsAPhoneNearby() throws Exception {
		List<NADevice> inRange = inRange();
		assertTrue(appChecked());
		String speaker = discovered("AA:BB:CC:DD:EE:12", "Speaker");
		String other = nauid();
		otherUser(number(), "Cem", other);
		otherPhone(other, "Cem's iPhone", speaker);
		NAPlatform.get(app).startRemoteScan();
		assertTrue(waitUntil(40000, () -> find(NADeviceType.BRIVOVAN, other) != null));
		NADevice d = find(NADeviceType.BRIVOVAN, other);
		assertTrue(d.isRemote());
		assertEquals("Cem's iPhone", d.getName());
		assertEquals(NADeviceStatus.IN_RANGE, d.getStatus());
		assertTrue(waitUntil(2000, () -> inRange.stream().anyMatch(x -> x.getId().equals(other))));
		home();
		assertTrue(waitUntil(8000, () -> SelririoApp.nearByBrivovanUsers.stream()
				.anyMatch(u -> other.equals(u.brivovanID) && "Cem".equals(u.userName))));
	}

	//F6 a user who comes near while the home screen is open (after its first lookup): Brivovan_Service, 30 s after the
	//home screen opened, finds her the only one nearby and not connected, and opens the invite screen by itself
	@Test
	public void brivovanServiceInvitesTheOnlyNearbyUser() throws Exception {
		assertTrue(appChecked());
		String printer = discovered("AA:BB:CC:DD:EE:61", "Printer");
		String fay = nauid();
		String number = number();
		otherUser(number, "Fay", fay);
		home();
		assertTrue(waitUntil(8000, () -> logged("Executing lookForBrivovanDevices run()")));
		otherPhone(fay, "Fay's iPhone", printer);
		assertTrue(waitUntil(40000, () -> device.top() instanceof InviteToConnect));
		assertEquals(number, device.top().getIntent().getStringExtra("recieverNumber"));
		assertEquals(fay, device.top().getIntent().getStringExtra("bt_id"));
	}

	//F7 the nearby-devices tabs, opened by the home screen's menu key: the "BS" tab lists the Bluetooth device the SDK found,
	//the "Selririo" tab the nearby user whose phone the SDK found
	@Test
	public void nearbyDevicesTabsListAScannedDevice() throws Exception {
		assertTrue(appChecked());
		String headset = discovered("AA:BB:CC:DD:EE:71", "Headset 71");
		String peer = nauid();
		otherUser(number(), "Hana", peer);
		blePeer("AA:BB:CC:DD:EE:72", "Hana's phone", peer);
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peer) != null));
		home().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(waitUntil(3000, () -> device.top() instanceof SelririoConnectionTab));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) device.view("indicator")).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("BS".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		idle(500);
		ViewPager pager = (ViewPager) device.view("pager");
		String shown = "";
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (((TextView) p.findViewById(R.id.lin_txt)).getText().toString().startsWith("bluetooth smart")) {
				ListView list = (ListView) p.findViewById(R.id.lin_list);
				for (int r = 0; r < list.getAdapter().getCount(); r++) {
					shown += list.getAdapter().getItem(r) + ";";
				}
			}
		}
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shown, shown.contains("Headset 71\n" + headset));
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("Selririo".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		idle(500);
		List<String> users = new ArrayList<String>();
		boolean listed = waitUntil(8000, () -> {
			users.clear();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View p = pager.getChildAt(i);
				if (((TextView) p.findViewById(R.id.lin_txt)).getText().toString().startsWith("verified selririo users")) {
					ListView list = (ListView) p.findViewById(R.id.lin_list);
					for (int r = 0; r < list.getAdapter().getCount(); r++) {
						users.add(((TextView) list.getAdapter().getView(r, null, list).findViewById(R.id.textView1)).getText().toString());
					}
				}
			}
			return users.contains("Hana");
		});
		assertTrue(users.toString(), listed);
	}

	//F9 a request to a typed number (home screen, then its card screen) carries the devices around to the server (/btc)
	@Test
	public void requestCarriesTheNearbyDevices() throws Exception {
		assertTrue(appChecked());
		String headset = discovered("AA:BB:CC:DD:EE:91", "Headset 91");
		String other = "+1650556" + (1000 + (int) (Math.random() * 8999));
		Device.registerOther(other, "Gil", "push-" + other);
		home();
		device.type("receiver_number", other.substring(2));
		device.press("btn_send");
		assertTrue(waitUntil(3000, () -> device.top() instanceof Send_Back));
		device.type("companyNameValue", "Acme");
		device.type("emailValue", "me@example.com");
		device.press("btn_send");
		String auth = SelririoApp.getUser_2().getAuthCode();
		String get = new JSONObject().put("HEADER", new JSONObject().put("authToken", auth).put("action", "GET")).toString();
		assertTrue(waitUntil(8000, () -> {
			try {
				return Device.call("/v1/btc", get).contains(headset);
			} catch (Exception e) {
				return false;
			}
		}));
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
	}

	//F5 of two nearby users on the home screen, the one whose name is tapped is invited
	@Test
	public void nearbyUserNameTappedIsInvited() throws Exception {
		String[] peers = { nauid(), nauid() };
		String[] numbers = { number(), number() };
		otherUser(numbers[0], "Bea", peers[0]);
		otherUser(numbers[1], "Cleo", peers[1]);
		blePeer("AA:BB:CC:DD:EE:26", "Bea's phone", peers[0]);
		blePeer("AA:BB:CC:DD:EE:27", "Cleo's phone", peers[1]);
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peers[0]) != null && find(NADeviceType.BRIVOVAN, peers[1]) != null));
		home();
		ListView list = (ListView) device.view("rules_list");
		assertTrue(waitUntil(8000, () -> list.getAdapter().getCount() == 2));
		ConnectionsTest.lay(list);
		TextView name = (TextView) list.getChildAt(1).findViewById(R.id.textView1);
		name.performClick();
		assertTrue(waitUntil(8000, () -> device.top() instanceof InviteToConnect));
		assertEquals(numbers["Bea".equals(name.getText().toString()) ? 0 : 1], device.top().getIntent().getStringExtra("recieverNumber"));
	}

	//F5 the home screen, back from another screen, lists a user who came near meanwhile
	@Test
	public void homeScreenBackFromAnotherScreenListsANewUser() throws Exception {
		assertTrue(appChecked());
		SelriRioHome home = home();
		assertTrue(waitUntil(8000, () -> logged("Executing lookForBrivovanDevices run()")));
		ReflectionHelpers.<android.app.Instrumentation>getField(home, "mInstrumentation").callActivityOnPause(home);
		String peer = nauid();
		otherUser(number(), "Ines", peer);
		//the SDK's next Bluetooth LE scan (one every 30 s)
		assertTrue(waitUntil(35000, () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty()));
		blePeer("AA:BB:CC:DD:EE:28", "Ines's phone", peer);
		assertTrue(waitUntil(8000, () -> find(NADeviceType.BRIVOVAN, peer) != null));
		ReflectionHelpers.<android.app.Instrumentation>getField(home, "mInstrumentation").callActivityOnResume(home);
		ListView list = (ListView) device.view("rules_list");
		assertTrue(waitUntil(8000, () -> list.getAdapter().getCount() == 1));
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

	//F8 a Speaker that the phone's discovery finds, and finds again at the next scan, is collected once, with its name,
	//by the app's Bluetooth receiver
	@Test
	public void bluetoothReceiverCollectsAFoundSpeaker() {
		BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:31");
		shadowOf(speaker).setName("Speaker");
		for (int scan = 0; scan < 2; scan++) {
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
			idle(100);
		}
		assertEquals("[Speaker]", SelririoApp.bluetooth_devices.stream().filter(d -> "AA:BB:CC:DD:EE:31".equals(d.device_id))
				.map(d -> d.device_name).collect(java.util.stream.Collectors.toList()).toString());
	}
}
