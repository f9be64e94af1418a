/*
 * Holds the in-memory device caches. Local and remote devices each get one cache per NADeviceType
 * plus one cache across all types, and a separate map holds introspection results by address.
 * Adding or removing a device updates both its type cache and the matching all-types cache, while
 * lookups by nauid go only through the all-types cache. Introspection entries are read and written
 * under a lock on their map, and isIntrospectionStale treats them as fresh for three minutes. The
 * constructor installs itself as the singleton, and onDestroy empties the caches and clears that
 * singleton.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.impl.cache.DeviceCache;
import com.brivovan.sdk.proximity.impl.cache.IntrospectionCache;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.util.Logger;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceCaches extends NAComponent {
    private static DeviceCaches instance;

    private static final Logger logger = new Logger(DeviceCaches.class);

    /**
     * How long an introspection result stays fresh
     */
    public static final long INTROSPECTED_CACHE_EXPIRY = TimeUnit.SECONDS.toMillis(180); // 3mins
    /**
     * The constructor fills this with one cache for every NADeviceType, so a lookup by type finds
     * a cache for any type until onDestroy clears the local map.
     */
    private Map<NADeviceType, DeviceCache> localTypeCaches;
    private Map<NADeviceType, DeviceCache> remoteTypeCaches;
    private DeviceCache allLocalCache;
    private DeviceCache allRemoteCache;
    /**
     * Keyed by Bluetooth address; all access is synchronized on this map itself.
     */
    private Map<String, IntrospectionCache> introspectedPeers;

    public DeviceCaches(Context context) {
        super(context);
        // The constructor installs itself here, so get() returns this object from the start of
        // construction.
        setInstance(this);
        localTypeCaches = new EnumMap<>(NADeviceType.class);
        remoteTypeCaches = new EnumMap<>(NADeviceType.class);
        for (NADeviceType type : NADeviceType.values()) {
            localTypeCaches.put(type, new DeviceCache(context, type.getCode()));
            remoteTypeCaches.put(type, new DeviceCache(context, type.getCode()));
        }

        // The "LOCAL" and "REMOTE" caches hold every device regardless of type and back the
        // getLocal and getRemote lookups by nauid.
        allLocalCache = new DeviceCache(context, "LOCAL");
        allRemoteCache = new DeviceCache(context, "REMOTE");

        introspectedPeers = new HashMap<String, IntrospectionCache>();

        logger.d("DeviceCaches Ready.");
        sLatch.countDown();
    }

    public static void setInstance(DeviceCaches instance) {
        DeviceCaches.instance = instance;
    }

    public static DeviceCaches get() {
        return instance;
    }

    public DeviceCache getAllLocalCache() {
        return allLocalCache;
    }

    public DeviceCache getLocalTypeCache(NADeviceType type) {
        return localTypeCaches.get(type);
    }

    /**
     * Adding a device through this method rather than to a single cache keeps it in both the
     * all-types cache and its type cache.
     */
    public void addLocal(NADeviceImpl device) {
        getAllLocalCache().add(device);
        getLocalTypeCache(device.getType()).add(device);
    }

    public NADeviceImpl getLocal(String nauid) {
        return getAllLocalCache().get(nauid);
    }

    public DeviceCache getAllRemoteCache() {
        return allRemoteCache;
    }

    public DeviceCache getRemoteTypeCache(NADeviceType type) {
        return remoteTypeCaches.get(type);
    }

    public void addRemote(NADeviceImpl device) {
        allRemoteCache.add(device);
        remoteTypeCaches.get(device.getType()).add(device);
    }

    public NADeviceImpl getRemote(String nauid) {
        return allRemoteCache.get(nauid);
    }

    /**
     * Removes from both caches so type lookups and all-types lookups stay consistent.
     */
    public void removeRemote(NADeviceImpl device) {
        allRemoteCache.remove(device);
        remoteTypeCaches.get(device.getType()).remove(device);
    }

    public IntrospectionCache getIntrospectedPeer(String address) {
        IntrospectionCache ret;
        // Only the map read happens inside the lock; the caller uses the returned entry outside
        // it.
        synchronized (introspectedPeers) {
            ret = introspectedPeers.get(address);
        }
        return ret;
    }

    public void putIntrospectedPeer(String address, String name, String nauid, String appId, int rssi, boolean isNADevice, BluetoothGattService serviceID) {
        synchronized (introspectedPeers) {
            logger.d("caching introspected peer for " + address);
            IntrospectionCache p = introspectedPeers.get(address);
            // An unknown address gets a fresh entry built from the given name, nauid, appId, rssi
            // and flag.
            if (p == null) {
                introspectedPeers.put(address, new IntrospectionCache(name, nauid, appId, rssi, isNADevice, null));

            } else {
                // True when the stored and new isNADevice flags are equal. In that case only
                // lastInterrogated is refreshed and the stored name, nauid, appId and rssi are
                // kept; a changed flag replaces the whole entry.
                if ((isNADevice && p.isNADevice) || (!p.isNADevice && !isNADevice)) {
                    p.lastInterrogated = System.currentTimeMillis();   // update timestamp

                } else {
                    introspectedPeers.put(address, new IntrospectionCache(name, nauid, appId, rssi, isNADevice, null));
                }
            }
        }
    }


    /**
     * After this runs, allLocalCache and introspectedPeers are null, the local type map is empty
     * and get() returns null.
     */
    @Override
    protected void onDestroy(Context context) {
        for (DeviceCache cache : localTypeCaches.values()) {
            cache.clear();
        }
        introspectedPeers.clear();
        localTypeCaches.clear();
        allLocalCache.clear();
        allRemoteCache.clear();

        introspectedPeers = null;
        allLocalCache = null;

        instance = null;
    }

    public static boolean isIntrospectionStale(IntrospectionCache p) {
        long now = System.currentTimeMillis();
        // Stale once at least 180000 ms have passed: an entry interrogated at 1000 ms is fresh at
        // 180999 and stale at 181000.
        return (now - p.lastInterrogated) >= INTROSPECTED_CACHE_EXPIRY;
    }
}
