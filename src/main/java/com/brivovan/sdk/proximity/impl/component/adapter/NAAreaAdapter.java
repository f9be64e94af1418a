/*
 * Reports locally seen devices to a proximity server and turns the server's Pubnub messages into
 * remote device state. On start it registers this client with the server, retrying every 15
 * seconds until both Pubnub values come back, and only then schedules the repeating scan task. The
 * device status listener collects local in-range devices into a map under a shared lock; each scan
 * run takes and clears that map and posts it, as a full or partial scan, with the connected access
 * point. The Pubnub listener adds or drops remote devices, the preference listener starts or stops
 * scanning, and a delayed task times out remote devices after the network is lost.
 */
package com.brivovan.sdk.proximity.impl.component.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Pair;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceStatus;
import com.brivovan.sdk.proximity.NADeviceStatusListener;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.impl.cache.DeviceCache;
import com.brivovan.sdk.proximity.impl.component.API;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.DeviceCaches;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.NAPubnubHandler;
import com.brivovan.sdk.proximity.impl.component.BrivoVanId;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.proximity.impl.http.PubnubDevice;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server based scanner.  Stores info from Pubnub callbacks about remote devices that are in proximity.  Sends
 * local scan to the BrivoVan devices API to scan for in-range devices and then pushes out the updates via
 * Pubnub
 */
public class NAAreaAdapter extends NABaseAdapter {

    /**
     * Last constructed adapter; the constructor sets it, setInstance can replace it and onDestroy
     * clears it, so get() may return null.
     */
    private static NAAreaAdapter instance;

    private static final Logger LOG = new Logger(NAAreaAdapter.class);

    /**
     * Delay between scan runs, and also the unit the scan counter is multiplied by when checking
     * the full scan threshold.
     */
    private static final long scanIntervalMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * Once the partial scans counted since the last full scan span this much time, the next run is
     * sent as a full scan.
     */
    private static final long fullScanThresholdMillis = TimeUnit.MINUTES.toMillis(5);

    /**
     * Lets registerListener and unregisterListener add or remove the status listener only when its
     * state actually changes.
     */
    private boolean listenerRegistered = false;

    /**
     * True while scanTask is scheduled; areaClientRegistered becomes true only after the server
     * returns both Pubnub values, and startScan schedules no scans before that.
     */
    private boolean scanRunning = false;
    private boolean areaClientRegistered = false;

    /**
     * Set while a network-lost timeout is pending, so repeated lostNetwork calls don't schedule a
     * second one.
     */
    private boolean networkLost = false;
    private static final long lostNetworkTimeoutMillis = TimeUnit.SECONDS.toMillis(60);

    private final API api;

    /**
     * Partial scan runs since the last full scan was requested; reset to 0 whenever a full scan is
     * pending or forced.
     */
    private AtomicInteger scanCounter = new AtomicInteger(0);

    public static NAAreaAdapter get() {
        return instance;
    }

    public static void setInstance(NAAreaAdapter adapter) {
        instance = adapter;
    }

    /**
     * Static, so it is shared by every instance; it guards localDevices between the status
     * listener callbacks and the scan task.
     */
    private static final Object lock = new Object();

    /**
     * Local in-range devices seen since the last scan run, keyed by device id, so a device
     * reported twice is stored once.
     */
    private HashMap<String,NADevice> localDevices = new HashMap<String, NADevice>();
    /**
     * Stays true until a full scan posts successfully; startScan and the network-lost timeout set
     * it again.
     */
    private boolean fullScanNeeded = true;

    /**
     * Mirrors the remote_scan preference; read at construction and refreshed by the preference
     * listener.
     */
    private boolean remoteScanEnabled ;

    /**
     * Held here: SharedPreferences keeps its listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * The Pubnub listener is set before the first startScan, which at that point only queues
     * client registration; scanning begins once registration succeeds.
     */
    public NAAreaAdapter(Context context) {
        super(context, true);
        instance = this;
        this.api = API.get();

        NAProximityPreferences preferences = NAProximityPreferences.get();
        remoteScanEnabled = preferences.shouldRemoteScan();
        NAPubnubHandler.get().setListener(pubnubListener);

        preferences.registerChangeListener(preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                // Only the remote_scan key matters; toggling it starts or stops scanning, and
                // startScan still waits for client registration.
                if (s.equals("remote_scan")) {
                    remoteScanEnabled = preferences.shouldRemoteScan();

                    if (remoteScanEnabled) {
                        startScan();
                    } else {
                        stopScan();
                    }
                }
            }
        });

        startScan();
        sLatch.countDown();
    }

    /**
     * If we have lost the network, wait for a bit anyway in case this is a temporary issue and not just
     * another hiccup caused by Android
     */
    public void lostNetwork() {
        // Only the first loss schedules the timeout; further calls while it is pending do nothing
        // until foundNetwork clears the flag.
        if (!networkLost) {
            LOG.d("AreaScanner - Lost connectivity with server - waiting 60 seconds to time out remote devices");
            AsyncExecutor.get().schedule(networkLostTask, lostNetworkTimeoutMillis, TimeUnit.MILLISECONDS, true);
            networkLost = true;
        }
    }

    public void foundNetwork() {
        if (networkLost) {
            // Cancelling the pending timeout leaves the remote devices' state unchanged.
            AsyncExecutor.get().unschedule(networkLostTask);
            LOG.d("AreaScanner - regained connectivity");
            networkLost = false;
        }
    }

    private AsyncExecutor.SafeRunnable networkLostTask = new AsyncExecutor.SafeRunnable() {
        @Override
        protected void runMe() {
            // When the timeout fires, an active and connected network means the loss was brief, so
            // nothing is changed.
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        return;
                    }
                }
            }
            // Otherwise every cached remote device still in range is marked out of range, and the
            // next scan run is sent as a full scan.
            List<NADevice> remoteDeviceCaches = DeviceCaches.get().getAllRemoteCache().getAllCachedDevices();
            int sz = remoteDeviceCaches.size();
            for (int i = 0; i < sz; i++) {
                NADevice publicDevice = remoteDeviceCaches.get(i);
                if (publicDevice.getStatus() == NADeviceStatus.IN_RANGE) {
                    NADeviceImpl device = (NADeviceImpl) publicDevice;
                    device.setOutOfRange();
                }
            }
            fullScanNeeded = true;
        }
    };

    private AsyncExecutor.SafeRunnable registerClientTask = new AsyncExecutor.SafeRunnable() {

        @Override
        public void runMe() {
            // Built as major.minor.patch; for example major 2, minor 4, patch 1 gives 2.4.1.
            String version = "" + NAPlatform.SDK_VERSION_MAJOR + "." + NAPlatform.SDK_VERSION_MINOR + "." + NAPlatform.SDK_VERSION_PATCH;

            try {
                JSONObject json = new JSONObject();
                JSONObject client = new JSONObject();
                client.put("deviceId", BrivoVanId.get().getBrivoVanId());
                client.put("appId", NAProximityPreferences.get().getAppKey());
                client.put("platform", "android");
                client.put("deviceType", Build.MANUFACTURER + " " + Build.MODEL);
                client.put("osVersion", Integer.toString(Build.VERSION.SDK_INT));
                client.put("sdkVersion", version);
                client.put("name", NABluetoothLeAdapter.get().getName());
                // A null Bluetooth address is hashed as an empty string, so bluetoothId is always
                // present in the request.
                String address = NABluetoothLeAdapter.get().getAddress();
                if (address == null) {
                    address = "";
                }
                address = MACUtil.hashMac(NADeviceType.BLUETOOTH, address);
                client.put("bluetoothId", address);

                json.put("client", client);

                Pair<String,String> pubnubInfo = api.postRegisterClient(json);
                // Registration counts as failed unless both Pubnub values come back; a failure,
                // like any JSON or I/O error below, reschedules this task after 15 seconds.
                if (pubnubInfo == null || pubnubInfo.first == null || pubnubInfo.second == null) {
                    LOG.w("Area Client Reg error: ", pubnubInfo == null ? "" : pubnubInfo.toString());
                    AsyncExecutor.get().schedule(registerClientTask, 15, TimeUnit.SECONDS, true);
                } else {
                    LOG.d("successfully registered Area Client!");
                    NAPubnubHandler.get().subscribeFromResponse(pubnubInfo.first, pubnubInfo.second);
                    areaClientRegistered = true;
                    // On success the task unschedules itself and calls startScan, which now passes
                    // the registration check and schedules scanTask.
                    AsyncExecutor.get().unschedule(this);
                    startScan();
                }
            } catch (JSONException | IOException e) {
                LOG.e(e);
                AsyncExecutor.get().schedule(registerClientTask, 15, TimeUnit.SECONDS, true);
            }
        }
    };
    private AsyncExecutor.SafeRunnable scanTask = new AsyncExecutor.SafeRunnable() {
        @Override
        public void runMe() {
            ArrayList<NADevice> snapshot;
            // The map is copied and cleared under the lock, so each run posts only devices
            // reported in range since the previous run, and the listener can keep adding while the
            // request is in flight.
            synchronized (lock) {
                LOG.d("Creating snapshot for Proximity Server");
                snapshot = new ArrayList<NADevice>(localDevices.values());
                localDevices.clear();
            }

            try {
                // A full scan is already pending: restart the counter
                if (fullScanNeeded) {
                    scanCounter.set(0);
                    // If scan count has exceeded threshold, force full scan
                } else if (fullScanThresholdMillis  <= scanCounter.getAndIncrement() * scanIntervalMillis) {
                    fullScanNeeded = true;
                    scanCounter.set(0);
                }

                // The last argument marks the request as a full scan; the returned result is only
                // used when a full scan was sent.
                boolean result = api.postAreaScanFull(
                    snapshot, NAWifiAdapter.get().getConnectedAP(),fullScanNeeded);

                // If we performed the full scan, won't need one unless this operation failed
                if (fullScanNeeded) {
                    // A failed full scan leaves the flag true, so the next run resets the counter
                    // and retries; an exception skips this line and also leaves the flag
                    // unchanged.
                    fullScanNeeded = ! result;
                }

            } catch (JSONException | IOException e) {
                LOG.e(e);
            }

            // When remote scanning has been turned off, the task unschedules itself after this
            // run.
            if (!remoteScanEnabled) {
                AsyncExecutor.get().unschedule(this);
            }
        }
    };

    /**
     * Present devices are added or refreshed as remote devices; absent ids are marked out of range
     * and dropped from the remote cache.
     */
    private NAPubnubHandler.NAPubnubListener pubnubListener = new NAPubnubHandler.NAPubnubListener() {
        @Override
        public void onPubnubMessageReceived(List<PubnubDevice> presentDevices, List<String> absentDevices) {

            DeviceCaches caches = DeviceCaches.get();
            int i;
            int sz;

            if (presentDevices != null) {
                LOG.d("Received ", presentDevices.size(), " proximity devices from area server");

                // Reads the preference directly rather than remoteScanEnabled; when it is off,
                // remote devices are still looked up or built but get no signal strength update.
                boolean areaScan = NAProximityPreferences.get().shouldRemoteScan();

                sz = presentDevices.size();
                for (i =0; i < sz; i++) {
                    PubnubDevice pd = presentDevices.get(i);

                    // Entries without an id are skipped.
                    if (pd.getId() != null) {
                        // Area scan results are useless if the results match a local device
                        NADeviceImpl localDevice = caches.getLocal(NADeviceImpl.remoteId(pd.getId()));
                        if (localDevice == null) {
                            // area scan results might be active already, or this could be the first we've seen them
                            NADeviceImpl remoteDevice = caches.getRemote(NADeviceImpl.remoteId(pd.getId()));
                            if (remoteDevice == null) {
                                // getOrBuildRemote is reached only when the remote cache has no
                                // entry for this id.
                                remoteDevice = NADeviceImpl.getOrBuildRemote(pd);
                            }
                            LOG.d("Discovered remote device ", remoteDevice.getName(), " " + remoteDevice.getAddress());

                            if (areaScan) {
                                // signal strength called on the device to trigger the discovered event
                                remoteDevice.setSignalStrength(NADeviceImpl.MIN_RSSI_BLUETOOTH);
                            } else {
                                LOG.d("Discovered remote device, but not notifying: ", remoteDevice.getName(), " " + remoteDevice.getAddress());
                            }

                        } else {
                            LOG.d("Remote device matches local: ", localDevice.getName());
                        }
                    }
                }
            }

            if (absentDevices != null) {
                LOG.d("Lost ", absentDevices.size(), " proximity devices from area server");
                sz = absentDevices.size();
                for (i = 0; i < sz; i++) {
                    String id = absentDevices.get(i);
                    // Ids are mapped through remoteId before lookup, as for present devices; ids
                    // with no cached remote device are ignored.
                    NADeviceImpl remoteDevice = caches.getRemote(NADeviceImpl.remoteId(id));
                    if (remoteDevice != null) {
                        LOG.d("Lost remote device ", remoteDevice.getName(), " " + remoteDevice.getAddress());
                        // The device is marked out of range before it leaves the remote cache.
                        remoteDevice.setOutOfRange();
                        caches.removeRemote(remoteDevice);
                    }
                }

            }
        }

        @Override
        public void onResendAllReceived(Map<String,PubnubDevice> devices) {
            int i;
            int sz;

            if (devices != null) {
                DeviceCaches caches = DeviceCaches.get();
                DeviceCache remoteCache = caches.getAllRemoteCache();

                boolean areaScan = NAProximityPreferences.get().shouldRemoteScan();

                LOG.d("Received ", devices.size(), " proximity devices from area server - RESENDALL");

                List<NADevice> remoteDeviceCaches = remoteCache.getAllCachedDevices();
                sz = remoteDeviceCaches.size();
                for (i =0; i < sz; i++) {
                    NADevice device= remoteDeviceCaches.get(i);
                    PubnubDevice pd = devices.get(device.getId());

                    if (pd != null) {
                        NADeviceImpl remoteDevice = NADeviceImpl.getOrBuildRemote(pd);
                        // from the remoteCache don't start it as in range
                        if (areaScan && remoteDevice.getStatus() != NADeviceStatus.IN_RANGE) {
                            remoteDevice.setSignalStrength(NADeviceImpl.MIN_RSSI_BLUETOOTH);
                            LOG.d("Discovered remote device ", remoteDevice.getName(), " " + remoteDevice.getAddress());
                        } else {
                            LOG.d("Discovered remote device, but not notifying: ", remoteDevice.getName(), " " + remoteDevice.getAddress());
                        }
                    } else {
                        // The missing device is fetched from the remote cache by its id before
                        // being marked out of range and removed.
                        NADeviceImpl remoteDevice = remoteCache.get(device.getId());
                        remoteDevice.setOutOfRange();
                        caches.removeRemote(remoteDevice);
                        LOG.d("Lost remote device ", remoteDevice.getName(), " " + remoteDevice.getAddress());
                    }
                }
            }
        }
    };

    /**
     * Keeps localDevices in step with local device status for the next scan snapshot; remote
     * devices are ignored in every callback.
     */
    private NADeviceStatusListener deviceStatusListener = new NADeviceStatusListener() {

        @Override
        public void onInRange(NADevice device) {
            if (!device.isRemote()) {
                synchronized (lock) {
                    localDevices.put(device.getId(), device);
                }
            }
        }

        @Override
        public void onDeviceUpdated(NADevice device) {
            // Routed by current status: in range adds or refreshes the entry, any other status
            // removes it.
            if (device.getStatus() == NADeviceStatus.IN_RANGE) {
                onInRange(device);
            } else {
                onOutOfRange(device);
            }
        }

        @Override
        public void onOutOfRange(NADevice device) {
            if (!device.isRemote()) {
                synchronized (lock) {
                    localDevices.remove(device.getId());
                }
            }
        }

        @Override
        public void onUnknown(NADevice device) {
            // An unknown status is treated as out of range.
            onOutOfRange(device);
        }
    };

    @Override
    public void registerListener() {
        // The flag keeps the listener from being registered twice with Notifications.
        if (!listenerRegistered) {
            Notifications.get().registerDeviceStatusListener(deviceStatusListener);
            listenerRegistered = true;
        }
    }

    @Override
    public void unregisterListener() {
        if (listenerRegistered) {
            Notifications.get().unregisterDeviceStatusListener(deviceStatusListener);
            listenerRegistered = false;
        }
    }

    @Override
    public void powerCycleAdapter() {
        // nothing to do to the adapter
    }

    @Override
    protected boolean isEnabled() {
        // Follows the cached preference value, while hasHardware reads the preference on each
        // call.
        return remoteScanEnabled;
    }

    @Override
    public boolean hasHardware() {
        return NAProximityPreferences.get().shouldRemoteScan();
    }

    @Override
    public void startScan() {
        // Before registration this only queues the registration task; the scan block below is
        // skipped until registerClientTask succeeds and calls startScan again.
        if (!areaClientRegistered) {
            AsyncExecutor.get().add(registerClientTask);
        }

        if (areaClientRegistered && remoteScanEnabled && !scanRunning) {
            // Each new scan session starts with a full scan, sent at once because the initial
            // delay is 0.
            fullScanNeeded = true;
            AsyncExecutor.get().scheduleWithFixedDelay(scanTask, 0, scanIntervalMillis, true);
            scanRunning = true;

            // Only cached remote devices not already in range are touched; those in range keep
            // their current signal strength.
            List<NADevice> remoteDeviceCaches = DeviceCaches.get().getAllRemoteCache().getAllCachedDevices();
            int sz =remoteDeviceCaches.size();
            for (int i = 0; i < sz; i++) {
                NADevice publicDevice = remoteDeviceCaches.get(i);
                if (publicDevice.getStatus() != NADeviceStatus.IN_RANGE) {
                    // trigger update to mark that the device is available remotely
                    NADeviceImpl device = (NADeviceImpl) publicDevice;
                    device.setSignalStrength(NADeviceImpl.MIN_RSSI_BLUETOOTH);
                }
            }

        }
    }

    @Override
    public void stopScan() {
        // Does nothing if no scan is scheduled; otherwise cancels the task and marks each cached
        // remote device still in range as out of range.
        if (scanRunning) {
            AsyncExecutor.get().unschedule(scanTask);
            scanRunning = false;

            List<NADevice> remoteDeviceCaches = DeviceCaches.get().getAllRemoteCache().getAllCachedDevices();
            int sz =remoteDeviceCaches.size();
            for (int i = 0; i < sz; i++) {
                NADevice publicDevice = remoteDeviceCaches.get(i);
                if (publicDevice.getStatus() == NADeviceStatus.IN_RANGE) {
                    // mark remote devices as out of range while remote scanning is stopped
                    NADeviceImpl device = (NADeviceImpl) publicDevice;
                    device.setOutOfRange();
                }
            }
        }
    }

    @Override
    public void onDestroy(Context context) {
        // Drops the local map and the static instance, so get() returns null afterwards.
        localDevices.clear();
        localDevices = null;
        instance = null;
    }

    @Override
    public boolean isPowerCycling() {
        return false;
    }
}
