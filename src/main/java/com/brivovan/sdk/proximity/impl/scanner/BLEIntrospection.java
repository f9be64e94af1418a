package com.brivovan.sdk.proximity.impl.scanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.DeviceCaches;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * GATT introspection of one BLE peer: connects, looks for the BrivoVan service (the app key, or the generic one)
 * and reads the peer's name, NAUID and app id. The caller waits on this object until {@link #isFinished()}.
 * GATT callbacks arrive on a Binder thread, never on the SDK looper that waits.
 */
public class BLEIntrospection {
    private static final Logger LOG = new Logger(BLEIntrospection.class);

    public static final UUID BRIVOVAN_SERVICE = UUID.fromString("00000000-FFFF-4FFA-8FFF-4E6577416572");
    /** UTF-8 string characteristics of the BrivoVan service. */
    public static final UUID NAME_CHARACTERISTIC = UUID.fromString("00000001-FFFF-4FFA-8FFF-4E6577416572");
    public static final UUID NAUID_CHARACTERISTIC = UUID.fromString("00000002-FFFF-4FFA-8FFF-4E6577416572");
    public static final UUID APP_ID_CHARACTERISTIC = UUID.fromString("00000003-FFFF-4FFA-8FFF-4E6577416572");
    private static final long TIMEOUT_SECONDS = 15;

    private final Context context;
    private final String address;
    private final int rssi;
    private int retryCount;
    private int attempt;
    private boolean finished;
    private boolean error;
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private final LinkedList<BluetoothGattCharacteristic> toRead = new LinkedList<>();
    private final Map<UUID, String> values = new HashMap<>();
    private NADeviceImpl device;

    public BLEIntrospection(Context ctx, String address, int rssi) {
        this.context = ctx;
        this.address = address;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * @return the BrivoVan device found, or null if the peer is not one.
     */
    public NADeviceImpl getDevice() {
        return device;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized boolean getError() {
        return error;
    }

    public int incrementRetryCount() {
        return ++retryCount;
    }

    /**
     * Starts a new attempt; it finishes with an error if it takes longer than TIMEOUT_SECONDS.
     */
    public synchronized void initConnection() {
        finished = false;
        error = false;
        device = null;
        service = null;
        toRead.clear();
        values.clear();
        final int current = ++attempt;
        AsyncExecutor.get().schedule(new AsyncExecutor.SafeRunnable() {
            @Override
            protected void runMe() {
                synchronized (BLEIntrospection.this) {
                    if (current == attempt && !finished) {
                        LOG.w("Introspection timed out: ", address);
                        finish(true);
                    }
                }
            }
        }, TIMEOUT_SECONDS, TimeUnit.SECONDS, false);

        BluetoothDevice bt = NABluetoothLeAdapter.get().getDevice(address);
        BluetoothGatt g = null;
        try {
            if (bt != null) {
                g = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? bt.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
                        : bt.connectGatt(context, false, callback);
            }
        } catch (SecurityException e) {
            LOG.e("Unable to connect to ", address, ": ", e);
        }
        if (g == null) {
            finish(true);
        } else if (!finished) {
            gatt = g;
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (BLEIntrospection.this) {
                if (finished) {
                    return;
                }
                gatt = g;
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        finish(true);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LOG.d("Disconnected from ", address, " status ", status);
                    finish(true);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (BLEIntrospection.this) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(true);
                    return;
                }
                service = g.getService(NAProximityPreferences.get().getServiceUUID());
                if (service == null) {
                    service = g.getService(BRIVOVAN_SERVICE);
                }
                if (service != null) {
                    for (UUID uuid : new UUID[]{NAME_CHARACTERISTIC, NAUID_CHARACTERISTIC, APP_ID_CHARACTERISTIC}) {
                        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
                        if (c != null) {
                            toRead.add(c);
                        }
                    }
                }
                readNext(g);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (BLEIntrospection.this) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(true);
                    return;
                }
                values.put(c.getUuid(), c.getStringValue(0));
                readNext(g);
            }
        }
    };

    private void readNext(BluetoothGatt g) {
        if (toRead.isEmpty()) {
            complete();
        } else if (!g.readCharacteristic(toRead.removeFirst())) {
            finish(true);
        }
    }

    /**
     * All reads done: a peer without a NAUID is cached as not being a BrivoVan device.
     */
    private void complete() {
        String name = values.get(NAME_CHARACTERISTIC);
        String nauid = values.get(NAUID_CHARACTERISTIC);
        String appId = values.get(APP_ID_CHARACTERISTIC);
        boolean isNADevice = !TextUtils.isEmpty(nauid);
        if (isNADevice) {
            device = NADeviceImpl.getOrBuild(NADeviceType.BRIVOVAN, name, nauid, address, appId, null);
        }
        LOG.d("Introspected ", address, ": ", nauid);
        DeviceCaches.get().putIntrospectedPeer(address, name, nauid, appId, rssi, isNADevice, service);
        finish(false);
    }

    private synchronized void finish(boolean failed) {
        if (!finished) {
            error = failed;
            finished = true;
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            notifyAll();
        }
    }
}
