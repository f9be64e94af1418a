/*
 * Watches for two signs of a Bluetooth failure: more than 1590 distinct addresses reported through
 * foundDevice, or the adapter coming back on less than 600 ms after it went off. Either one starts
 * a recovery, which starts classic discovery and schedules a task that cancels discovery five
 * seconds later if it is still running. In the address case, scanning on both adapters is stopped
 * first. A broadcast receiver, registered in the constructor and removed in onDestroy, tracks
 * discovery start and finish and records on/off timestamps. A finish broadcast during a recovery
 * clears the address set and ends the recovery. The recoveryInProgress flag is shared by the
 * receiver, foundDevice and the delayed task, and stops a second recovery from starting while one
 * runs.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothStandardAdapter;
import com.brivovan.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * If too many devices are scanned, Bluetooth can crash on some phones.
 * This class detects conditions conducive to causing a crash and starts discovery mode
 * to reset the cache and throw away previously found devices.
 */
public class BLECrashPrevention extends NAComponent {
    private static BLECrashPrevention instance;

    private static final Logger logger = new Logger(BLECrashPrevention.class);

    /**
     * Threshold on distinct addresses; because the check is a strict greater-than, recovery starts
     * at the 1591st address.
     */
    private static int getMaxDeviceCount() {
        return 1590;
    }

    private Set<String> seenAddresses;
    /**
     * True from the start of a recovery in startRecovery until a DISCOVERY_FINISHED broadcast
     * arrives; further recoveries are refused meanwhile.
     */
    private boolean recoveryInProgress = false;
    /**
     * Set by the receiver when discovery actually begins during a recovery; the delayed task in
     * startRecovery reads it to warn if that broadcast never came.
     */
    private boolean discoveryStarted = false;
    /**
     * Millisecond timestamps from System.currentTimeMillis, written by the receiver on STATE_OFF
     * and STATE_TURNING_ON and compared when STATE_ON arrives.
     */
    private long turnOffTime = 0;
    private long turnOnTime = 0;

    protected BLECrashPrevention(Context context) {
        super(context);
        // Initial capacity is 1590 / 3 = 530; the set still grows past that as addresses arrive.
        seenAddresses = new HashSet<>(getMaxDeviceCount() / 3);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // onDestroy must unregister this same receiver.
        context.registerReceiver(stateReceiver, filter);
        sLatch.countDown();
    }

    public static void setInstance(BLECrashPrevention instance1) {
        instance = instance1;
    }

    public static BLECrashPrevention get() {
        return instance;
    }

    @Override
    protected void onDestroy(Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    /**
     * Keeps track of bluetooth devices seen.
     * If there are too many distinct devices seen, a bluetooth crash can occur.
     * Calling this routine will attempt to detect when this condition exists, and
     * stop scanning and start discovery to clear out the devices.
     */
    public void foundDevice(String bluetoothAddress, BluetoothAdapter.LeScanCallback scanner) {
        // Duplicates don't grow the set, so only distinct addresses count toward the limit.
        seenAddresses.add(bluetoothAddress);
        if (seenAddresses.size() > getMaxDeviceCount() && !recoveryInProgress) {
            logger.w("BluetoothCrashResolver", "Large number of bluetooth devices detected: "
                    + seenAddresses.size() + " Proactively attempting to clear out address list to prevent a crash");
            logger.w("BluetoothCrashResolver", "Stopping LE Scan");
            // Both the LE and the standard adapter stop scanning before discovery starts, so no
            // new addresses arrive while the list is being cleared.
            NABluetoothLeAdapter.get().stopScan();
            NABluetoothStandardAdapter.get().stopScan();
            startRecovery();
        }
    }

    private void onBluetoothCrash() {
        // Below API 18 a detected crash is only logged and no recovery starts.
        if (Build.VERSION.SDK_INT < 18) {
            // Bluetooth is not supported before now anyway, so don't do any crash recovery
            logger.d("BluetoothCrashResolver",
                    "Ignoring crashes before SDK 18, because BLE is unsupported.");
        } else {
            logger.w("BluetoothCrashResolver", "BluetoothService crash detected");
            if (seenAddresses.size() > 0) {
                logger.d("BluetoothCrashResolver",
                        "Distinct bluetooth devices seen at crash: " + seenAddresses.size());
            }
            // A crash reported during a recovery is logged and dropped rather than starting a
            // second discovery.
            if (recoveryInProgress) {
                logger.d("BluetoothCrashResolver",
                        "Ignoring bluetooth crash because recovery is already in progress.");
            } else {
                startRecovery();
            }
        }
    }

    private void startRecovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is already discovering, no recovery starts and recoveryInProgress stays
        // false, so the next over-limit foundDevice call or the next crash tries again.
        if (!adapter.isDiscovering()) {
            logger.w("BluetoothCrashResolver", "Recovery attempt started");
            recoveryInProgress = true;
            discoveryStarted = false;
            // A failed start is only logged; recoveryInProgress stays true and is cleared only by
            // a later DISCOVERY_FINISHED broadcast.
            if (!adapter.startDiscovery()) {
                logger.w("BluetoothCrashResolver",
                        "Can't start discovery.  Is bluetooth turned on?");
            }
            logger.d("BluetoothCrashResolver",
                    "startDiscovery commanded.  isDiscovering()=" + adapter.isDiscovering());
            // Runs 5000 ms later. Cancelling a discovery that is still running makes the adapter
            // broadcast DISCOVERY_FINISHED, which the receiver turns into finishRecovery.
            AsyncExecutor.get().schedule(new AsyncExecutor.SafeRunnable() {
                @Override
                public void runMe() {
                    if (!discoveryStarted) {
                        logger.w("BluetoothCrashResolver",
                                "BluetoothAdapter.ACTION_DISCOVERY_STARTED never received."
                                        +  "  Recovery may fail.");
                    }
                    // The task fetches the adapter again instead of reusing the one captured when
                    // recovery started.
                    BluetoothAdapter adapter1 = BluetoothAdapter.getDefaultAdapter();
                    if (adapter1.isDiscovering()) {
                        adapter1.cancelDiscovery();
                    }
                }
            }, 5000, TimeUnit.MILLISECONDS, false);
        } else {
            logger.w("BluetoothCrashResolver",
                    "Already discovering.  Recovery attempt abandoned.");
        }
    }

    private void finishRecovery() {
        logger.w("BluetoothCrashResolver", "Recovery attempt finished");
        // Emptying the set restarts the distinct-address count at zero, so the limit has to be
        // passed again before another proactive recovery.
        seenAddresses.clear();
        seenAddresses = new HashSet<>(seenAddresses.size() / 2);
        // Clearing the flag last lets foundDevice and onBluetoothCrash start a new recovery from
        // here on.
        recoveryInProgress = false;
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    // Discovery events outside a recovery are ignored, so a discovery started
                    // elsewhere neither sets discoveryStarted nor clears the address list.
                    if (recoveryInProgress) {
                        discoveryStarted = true;
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (recoveryInProgress) {
                        finishRecovery();
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives BluetoothAdapter.ERROR, which matches none of the
                    // cases below and is ignored.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            turnOffTime = System.currentTimeMillis();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            turnOnTime = System.currentTimeMillis();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Example: off at 10000 ms and turning on at 10400 ms gives 400, under
                            // 600, so it counts as a crash; turning on at 10700 gives 700 and is
                            // ignored.
                            final long timeOff = turnOnTime - turnOffTime;
                            // Bluetooth turning back on within 600 ms of shutting off is treated as a crash.
                            if (timeOff < 600) {
                                onBluetoothCrash();
                            }
                            break;
                    }
                    break;
            }
        }
    };
}
