/*
 * Reacts to system broadcasts by pausing and resuming proximity scanning when the Bluetooth
 * adapter changes state, and by telling the area adapter when the network is lost or found. When
 * Bluetooth goes off, the scan types enabled on the platform are cached in preferences and
 * scanning stops. This happens only when neither Bluetooth adapter reports a power cycle. When
 * Bluetooth comes back on, the cached set is restarted and the scan manager is rescheduled.
 * Resuming with the same types therefore depends on the OFF branch having written the cache first.
 */
package com.brivovan.sdk.proximity.impl.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.ScanManager;
import com.brivovan.sdk.proximity.impl.component.adapter.NAAreaAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothStandardAdapter;
import com.brivovan.sdk.util.Logger;

import java.util.EnumSet;
import java.util.Set;

public class NAReceiver
        extends BroadcastReceiver {

    private static final Logger LOG;

    static {
        LOG = new Logger(NAReceiver.class);
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        String action;
        action = intent.getAction();
        // Broadcasts that carry no action are ignored.
        if (action != null) {
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state;
                    NAPlatform platform;
                    // A missing state extra yields ERROR, which matches no case below, so nothing
                    // happens; transitional states such as turning on or off are also ignored.
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // The platform lookups below get the application context instead of the
                    // receiver's own context.
                    context = context.getApplicationContext();
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            // If either adapter is power cycling, the OFF event is treated as part
                            // of a restart, so the cache and running scans are left untouched.
                            if (!((NABluetoothLeAdapter.get()).isPowerCycling()) &&
                                    !((NABluetoothStandardAdapter.get()).isPowerCycling())) {
                                platform = NAPlatform.get(context);
                                LOG.i("Bluetooth Stack OFF: Canceling next scan.");
                                EnumSet<NAScanType> types;
                                types = EnumSet.noneOf(NAScanType.class);
                                // Example: with IBEACON and WEARABLE enabled, the cached set
                                // becomes {IBEACON, WEARABLE}, and the ON branch later restarts
                                // exactly those two.
                                for (NAScanType type : NAScanType.values()) {
                                    if (platform.isEnabled(type)) {
                                        types.add(type);
                                    }
                                }
                                (NAProximityPreferences.get()).cacheCurrentScans(types);
                                // The stop call names four fixed types, independent of which ones
                                // were found enabled above.
                                platform.stopScanWithScanTypes(NAScanType.IBEACON,
                                        NAScanType.BLUETOOTH,
                                        NAScanType.WEARABLE,
                                        NAScanType.BRIVOVAN);
                            }
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LOG.i("Bluetooth Stack turned ON: Starting Scanning");
                            Set<NAScanType> cachedTypeSet;
                            // Restarts the set saved by the last OFF event rather than any fixed
                            // list.
                            cachedTypeSet = (NAProximityPreferences.get()).getCachedScans();
                            NAPlatform.get(context).startScanWithScanTypes(cachedTypeSet.toArray(new NAScanType[cachedTypeSet.size()]));
                            ScanManager.get().reschedule();
                            break;
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // A missing extra defaults to false, so the broadcast counts as network found.
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        NAAreaAdapter.get().lostNetwork();
                    } else {
                        NAAreaAdapter.get().foundNetwork();
                    }
                    break;
            }
        }
    }
}
