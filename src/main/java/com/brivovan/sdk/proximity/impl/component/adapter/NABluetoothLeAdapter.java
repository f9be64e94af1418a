/*
 * Drives Bluetooth LE scanning and queues per-device introspections that connect to devices seen
 * during scans. The constructor fetches the system adapter on the AsyncExecutor looper and only
 * then counts down the shared latch. startScan runs one LE scan for a timed window, and scan
 * results go to DeviceManager. Addresses queued via queue are processed by run, which introspects
 * each entry in turn and schedules itself again while entries remain. Repeated failures to start a
 * scan trigger an adapter power cycle.
 */
package com.brivovan.sdk.proximity.impl.component.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.BLECrashPrevention;
import com.brivovan.sdk.proximity.impl.component.DeviceManager;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.component.ScanManager;
import com.brivovan.sdk.proximity.impl.scanner.BLEIntrospection;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encapsulation of the scanning and introspecting behavior.   Handles errors that occur during scanning
 */


public class NABluetoothLeAdapter extends NABaseAdapter implements ScanManager.ScanBinder, Runnable {

    /**
     * Static handle set by the constructor or setInstance and cleared in onDestroy.
     */
    private static NABluetoothLeAdapter instance;
    private static final Logger LOG = new Logger(NABluetoothLeAdapter.class);

    private BluetoothAdapter bluetoothAdapter;


    /**
     * Only touched from startScan and the timed stop task, and blocks a second startScan until
     * that task clears it.
     */
    private boolean leScanning = false;
    /**
     * Counts failed scan starts; two of them trigger a power cycle.
     */
    private AtomicInteger scanFailureCount = new AtomicInteger(0);

    /**
     * True while run is working through the queue, so an overlapping run call does nothing.
     */
    private AtomicBoolean introspecting = new AtomicBoolean(false);
    /**
     * Set whenever work is queued or left over, so the next run knows it has something to do.
     */
    private AtomicBoolean introspectionPending = new AtomicBoolean(false);
    private boolean powerCycleInProgress = false;

    public static void setInstance(NABluetoothLeAdapter instance) {
        NABluetoothLeAdapter.instance = instance;
    }

    public static NABluetoothLeAdapter get() {
        return instance;
    }

    /**
     * Pending introspections keyed by device address; LinkedHashMap keeps insertion order, so each
     * pass handles the oldest entries first.
     */
    Map<String,BLEIntrospection> introspections;

    public NABluetoothLeAdapter(final Context context) {
        // true means the base constructor skips the latch; it is counted down at the end of the
        // looper task below, after the adapter is known.
        super(context, true);
        instance = this;
        introspections = new LinkedHashMap<String,BLEIntrospection>();
        AsyncExecutor.get().runOnLooper(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter;
                // BluetoothManager only exists from API 18, so older devices use the default
                // adapter instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    BluetoothManager bluetoothManager =
                        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    adapter = bluetoothManager.getAdapter();
                } else {
                    // avoid class not found exception when building or running on pre-API 18 devices by not touching adapters which don't exist in the SDK
                    adapter = BluetoothAdapter.getDefaultAdapter();
                }

                // Until this runs, bluetoothAdapter is null, so hasHardware is false and scans are
                // skipped.
                NABluetoothLeAdapter.this.bluetoothAdapter = adapter;
                NABluetoothLeAdapter.LOG.d("NABluetoothAdapter Ready.");
                NABluetoothLeAdapter.sLatch.countDown();
            }
        });
    }

    @Override
    public void onDestroy(Context context) {
        introspections.clear();
        instance = null;
    }

    // ScanManager
    public void queue(String address, int signalStrength){
        // An address already queued is ignored, so later sightings don't reset its retry count or
        // signal strength.
        if (! introspections.containsKey(address)) {
            LOG.d("Queuing introspection: ",address);
            BLEIntrospection introspection = new BLEIntrospection(mContext, address, signalStrength);
            introspections.put(address,introspection);

            // The flag is set before scheduling so that run, when it executes, sees pending work.
            introspectionPending.set(true);
            scheduleIntrospection();
        }

    }

    public String getName() {
        return hasHardware() ? bluetoothAdapter.getName() : null;
    }

    @Override
    public boolean hasHardware() {
        return bluetoothAdapter != null;
    }

    @Override
    protected boolean isEnabled() {
        // One LE scan covers all three scan types, so the adapter is enabled if any one of them
        // is.
        NAProximityPreferences prefs = NAProximityPreferences.get();
        return prefs.isEnabled(NAScanType.IBEACON) || prefs.isEnabled(NAScanType.BRIVOVAN) || prefs.isEnabled(NAScanType.WEARABLE);
    }

    @Override
    public void startScan() {
        // Does nothing with no adapter yet, with every LE scan type disabled, or while a scan
        // window is still open.
        if (bluetoothAdapter != null && isEnabled() && !leScanning) {
            if (!bluetoothAdapter.startLeScan(leScanCallback)) {
                LOG.w("Unable to start LE Scan!");
                // For example, the first failure leaves the count at 1, and the second reaches 2,
                // which power cycles the adapter and resets the count to 0.
                if (scanFailureCount.incrementAndGet() >= 2) {
                    LOG.w("Failed to start LE scan - power cycling adapter");
                    powerCycleAdapter();
                    scanFailureCount.set(0);
                }
            } else {
                leScanning = true;

                // Ends the scan after getBtleScanTime milliseconds; leScanning is cleared only
                // after stopScan, so startScan stays blocked until the window closes.
                AsyncExecutor.get().schedule(new AsyncExecutor.SafeRunnable() {
                    @Override
                    public void runMe() {
                        stopScan();
                        leScanning = false;
                    }
                }, NAProximityPreferences.get().getBtleScanTime(), TimeUnit.MILLISECONDS, false);

                Notifications.get().notifyScanStart(NAScanType.WEARABLE);
                Notifications.get().notifyScanStart(NAScanType.IBEACON);
                Notifications.get().notifyScanStart(NAScanType.BRIVOVAN);

            }
        }
    }

    @Override
    public void stopScan() {
        // Stops the callback and reports all three scan types finished, whether or not a scan was
        // running.
        if (bluetoothAdapter != null) {
            LOG.d("Stopping LE Scan.");
            bluetoothAdapter.stopLeScan(leScanCallback);
            Notifications.get().notifyScanFinished(NAScanType.WEARABLE);
            Notifications.get().notifyScanFinished(NAScanType.IBEACON);
            Notifications.get().notifyScanFinished(NAScanType.BRIVOVAN);
        }
    }

    @Override
    public void registerListener() {
    }

    @Override
    public void unregisterListener() {
    }

    @Override
    public void powerCycleAdapter() {
        // The whole cycle runs as one looper task: disable, wait 3 s, enable, wait 3 s. Other
        // looper work, such as introspections, waits behind it for about 6 s.
        AsyncExecutor.get().runOnLooper(new Runnable() {
            @Override
            public void run() {
                LOG.w("Power cycling bluetoothLE stack to try to bring it back to life.");
                // isPowerCycling reports true for the whole disable/enable sequence.
                powerCycleInProgress = true;
                bluetoothAdapter.disable();

                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    LOG.d("Ignoring exception while waiting to turn bluetoothLE back on. ", e);
                }
                LOG.w("Turning BluetoothLE back on.");

                bluetoothAdapter.enable();

                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    LOG.d("Ignoring exception while waiting to turn bluetoothLE back on. ", e);
                }
                powerCycleInProgress = false;
            }
        });
    }
    // ScanManager - end


    // Introspector - start
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results go straight to DeviceManager on the callback's thread, and the
            // crash-prevention bookkeeping is posted to the looper.
            DeviceManager.get().handleDevice(device, rssi, scanRecord);
            AsyncExecutor.get().runOnLooper(new Runnable() {
                @Override
                public void run() {
                 BLECrashPrevention.get().foundDevice(device.getAddress(), leScanCallback);
                }
                });
        }
    };

    public synchronized void scheduleIntrospection() {
        // Posts this object's run method to the looper.
        AsyncExecutor.get().runOnLooper(this);
    }

    @Override
    public void run() {
        // Runs only when no pass is active and work is pending; the pending flag is cleared up
        // front, so new queue calls during the pass set it again.
        if (!introspecting.get() && introspectionPending.get()) {
            introspecting.set(true);
            introspectionPending.set(false);
            LOG.d("Starting introspections: ", introspections.size());
            // Iterates over a copy because introspect removes entries from the map while the loop
            // is running.
            ArrayList<BLEIntrospection> bleIntrospections = new ArrayList<BLEIntrospection>(introspections.values());
            int sz = bleIntrospections.size();
            for (int i =0; i < sz; i++) {
                introspect(bleIntrospections.get(i));
            }
            LOG.d("Introspections finished: ", introspections.size());
            // Entries left over (failed with retries remaining, or threw) cause another pass. For
            // example, a device that errors once stays queued and is retried; if it errors again
            // it is dropped.
            if (!introspections.isEmpty()) {
                introspectionPending.set(true);
                scheduleIntrospection();
            }
            introspecting.set(false);
        }
    }

    /**
     * Introspect a single bluetooth device from the list of results from an LE scan
     */
    private void introspect(BLEIntrospection introspection) {
        // wait() needs this object's monitor; the loop re-checks isFinished so an interrupt or
        // early wakeup does not end the wait before the introspection completes.
        synchronized (introspection) {
            try {
                // this could take a while
                LOG.d("Running introspection for " + introspection.getAddress());
                introspection.initConnection();
                while (!introspection.isFinished()) {
                    try {
                        LOG.d("Waiting for introspection to finish.");
                        introspection.wait();
                    } catch (InterruptedException e) {
                        LOG.w("Interrupted waiting for introspection to finish.", e);
                        e.printStackTrace();
                    }
                }
                LOG.d("Introspection finished for  " + introspection.getAddress());
                if (introspection.getError()) {
                    // if an error occurred, delay the introspection for the next scan
                    LOG.d("Introspection failed for device: " + introspection.getAddress());
                    // Failed entries stay queued until the value returned by incrementRetryCount
                    // reaches 2, then they are removed without being reported.
                    if (introspections.get(introspection.getAddress()).incrementRetryCount() >= 2) {
                        LOG.w(introspection.getAddress(), " failed more than ", 2, " times. Aborting.");
                        introspections.remove(introspection.getAddress());
                    }
                } else {
                    // Success removes the entry and passes the result to DeviceManager.
                    introspections.remove(introspection.getAddress());
                    DeviceManager.get().introspectionFinished(introspection);
                }

            } catch (Exception e) {
                // An exception skips the map update, so the entry stays queued and run's leftover
                // check retries it on the next pass.
                LOG.e("Caught exception while introspecting: ", e);
                e.printStackTrace();
            }
        }
    }
    // Introspector - stop

    public String getAddress() {
        // Null until the adapter has been obtained on the looper, as with getName and getDevice.
        return hasHardware() ? bluetoothAdapter.getAddress() : null;
    }

    public BluetoothDevice getDevice(String address) {
        return hasHardware() ? bluetoothAdapter.getRemoteDevice(address) : null;
    }

    @Override
    public boolean isPowerCycling() {
        return powerCycleInProgress;
    }
}
