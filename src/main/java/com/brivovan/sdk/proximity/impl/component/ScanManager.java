package com.brivovan.sdk.proximity.impl.component;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.adapter.NAAreaAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABaseAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothStandardAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NAWifiAdapter;
import com.brivovan.sdk.proximity.impl.scanner.NAReceiver;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class manages scanning activity.
 */
public class ScanManager extends NAComponent {

    /**
     * Singleton Instance
     */
    protected static ScanManager sInstance;

    /**
     * Logger
     */
    private static final Logger logger = new Logger(ScanManager.class);

    /**
     * List of all Scanners
     */
    public Set<ScanBinder> mScanners = new HashSet<>();

    /**
     * Filter to catch changes in connectivity to Wifi Networks.
     */
    private static final IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Adaptors that should be registered on start, to facilitate async callbacks.
     */
    private List<NABaseAdapter> adapters = new ArrayList<>(4);

    /**
     * Last Scan started-at time.
     */
    private long lastScanStart;

    /**
     * The set of scan types that this instance should check for.
     */
    private Set<NAScanType> enabledScanTypes = EnumSet.noneOf(NAScanType.class);

    /**
     * Flag to indicate if we have a repeating task scheduled.
     */
    private boolean scheduled = false;

    /**
     * Listens to connectivity changes.
     */
    private NAReceiver connectivityReceiver = new NAReceiver();

    /**
     * Scheduled task that reschedules scans.
     */
    private AsyncExecutor.SafeRunnable scanTask = new AsyncExecutor.SafeRunnable() {
        @Override
        public void runMe() {
            // The previous scan is closed out first (old devices removed, duration logged), then
            // the next one starts. The first run also closes out, while lastScanStart is still 0.
            ScanManager.get().scanFinished();
            logger.d("Starting scan");
            startScan();
        }
    };

    /**
     * Listens to changes in preferences.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                // Only these keys change the scanner state; every other preference key is ignored.
                case "BRIVOVAN_enabled":
                case "WIFI_enabled":
                case "WEARABLE_enabled":
                case "IBEACON_enabled":
                case "BLUETOOTH_enabled":
                    // Only scan type preferences change the state of the scanner.
                    NAProximityPreferences props = NAProximityPreferences.get();
                    for (NAScanType type : NAScanType.values()) {
                        logger.i("Scan enabled: ", type, ":", props.isEnabled(type));
                        // The enabled set is rebuilt from the preferences for every scan type, not
                        // only the type whose key changed.
                        if (props.isEnabled(type)) {
                            enabledScanTypes.add(type);
                        } else {
                            enabledScanTypes.remove(type);
                        }
                    }
                    // When every type is disabled, the repeating task stays scheduled; startScan
                    // then registers adapters but starts no scanner.
                    if (!enabledScanTypes.isEmpty()) {
                        reschedule();
                    } else {
                        logger.d("No scanners enabled.");
                    }
                    break;
                default:
                    // Don't worry about changes in configuration.
                    break;
            }
        }
    };

    /**
     * Constructs the instance.
     *
     * @param context
     */
    public ScanManager(Context context) {
        super(context);
        setInstance(this);
        NAProximityPreferences prefs = NAProximityPreferences.get();
        prefs.registerChangeListener(preferenceListener);

        // Four adapters get listener registration, but NAAreaAdapter is not added to mScanners, so
        // it is never asked to scan.
        adapters.add(NABluetoothLeAdapter.get());
        adapters.add(NAWifiAdapter.get());
        adapters.add(NABluetoothStandardAdapter.get());
        adapters.add(NAAreaAdapter.get());

        // mScanners is a HashSet, so scanners start in no fixed order.
        mScanners.add(NABluetoothLeAdapter.get());
        mScanners.add(NAWifiAdapter.get());
        mScanners.add(NABluetoothStandardAdapter.get());

        for (NAScanType type : NAScanType.values()) {
            if (prefs.isEnabled(type)) {
                enabledScanTypes.add(type);
            } else {
                enabledScanTypes.remove(type);
            }
        }

        if (!enabledScanTypes.isEmpty()) {
            reschedule();
        }
        // The receiver hears both connectivity changes and Bluetooth adapter state changes.
        connectivityFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(connectivityReceiver, connectivityFilter);
        logger.d("ScanManager Ready.");

        sLatch.countDown();
    }

    /**
     * Sets the singleton instance.
     *
     * @param instance
     */
    public static void setInstance(ScanManager instance) {
        sInstance = instance;
    }

    /**
     * Gets the singleton instance.
     *
     * @return
     */
    public static ScanManager get() {
        return sInstance;
    }

    /**
     * Cleans up the instance.
     *
     * @param context
     */
    @Override
    protected void onDestroy(Context context) {
        // Same monitor as reschedule and the synchronized startScan, so scheduling cannot race
        // with teardown.
        synchronized (this) {
            if (scheduled) {
                scheduled = false;
                AsyncExecutor.get().unschedule(scanTask);
            }
        }
        mContext.unregisterReceiver(connectivityReceiver);
        sInstance = null;
        NAProximityPreferences.get().unregisterChangeListener(preferenceListener);
        adapters.clear();
        mScanners.clear();
        adapters = null;
        mScanners = null;
    }

    /**
     * Reschedules the scan task.
     * <ol>
     * <li>In a synchronized block, it checks if we are already scheduled.  If we are, the task is unscheduled</li>
     * <li>Schedules the task with a fixed delay (starting in 500ms)</li>
     * </ol>
     */
    public void reschedule() {
        logger.d("Rescheduling.");
        synchronized (this) {
            if (scheduled) {
                scheduled = false;
                AsyncExecutor.get().unschedule(scanTask);
            }
            scheduled = true;
            // Unscheduling first keeps only one scanTask pending and lets a changed scan interval
            // take effect. The first run comes after 500 ms, then each run waits the scan interval
            // after the previous one ends. The interval is in milliseconds, as scanFinished
            // compares it with System.currentTimeMillis().
            AsyncExecutor.get().scheduleWithFixedDelay(scanTask, 500, NAProximityPreferences.get().getScanInterval(), true);
        }
    }

    /**
     * Starts a scan.
     * <ol>
     * <li>Schedules the task using {@link #reschedule()}, if it isn't already scheduled.</li>
     * <li>Register adaptors (async notification listeners)</li>
     * <li>Store the start time of the scan.</li>
     * <li>Starts all scanners if the {@link #enabledScanTypes} set is not empty.</li>
     * </ol>
     */
    public synchronized void startScan() {
        // A direct call also starts the repeating task, and that first scheduled run follows 500
        // ms later.
        if (!scheduled) {
            reschedule();
        }
        // Adapters register their listeners on every scan, even when no scan type is enabled.
        for (NABaseAdapter adapter : adapters) {
            adapter.registerListener();
        }
        lastScanStart = System.currentTimeMillis();
        if (!enabledScanTypes.isEmpty()) {
            for (ScanBinder binder : mScanners) {
                logger.d("Starting scanner: ", binder);
                binder.startScan();
            }
        }
    }

    /**
     * Removes old devices and logs a message when a scan is finished.
     */
    public synchronized void scanFinished() {
        DeviceManager.get().removeOld();
        logger.i("Scan finished in: ", (System.currentTimeMillis() - lastScanStart), "ms");
        if (lastScanStart + NAProximityPreferences.get().getScanInterval() > System.currentTimeMillis()) {
            logger.w("Scan took " + (System.currentTimeMillis() - lastScanStart - NAProximityPreferences.get().getScanInterval()) + " longer than scan interval.");
        }
    }

    /**
     * Convenience interface for inner classes.
     */
    public interface ScanBinder {
        void startScan();
    }
}
