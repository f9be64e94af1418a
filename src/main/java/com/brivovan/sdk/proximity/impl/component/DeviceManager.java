package com.brivovan.sdk.proximity.impl.component;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.cache.IntrospectionCache;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.proximity.impl.scanner.BLEIntrospection;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * For managing devices and elements.
 */
public class DeviceManager extends NAComponent {
    private static final Logger log = new Logger(DeviceManager.class);
    private static DeviceManager instance;
    /**
     * Pool of copied scan records. Only getScanBuffer and recycleScanBuffer touch it, and both are
     * synchronized because scan callbacks and executor tasks use it.
     */
    private LinkedList<byte[]> scanBufferPool = new LinkedList<byte[]>();

    /**
     * Checked in declaration order against each manufacturer-specific field. UNKNOWN has an empty
     * pattern that matches anything, so it must stay last or it hides the other types.
     */
    private enum AdvertisementType {
        GIMBAL("9c00"),
        IBEACON("4c000215"),
        APPLETV("4c000906"),
        IOS("4c0001"),
        UNKNOWN("");

        private final byte[] pattern;

        /**
         * The hex string needs an even number of digits. "" gives a zero-length pattern.
         */
        AdvertisementType(String hex) {
            this.pattern = hexToBytes(hex);
        }

        private static byte[] hexToBytes(String hex) {
            final int len = hex.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                        + Character.digit(hex.charAt(i + 1), 16));
            }
            return data;
        }

        /**
         * Walks AD structures laid out as [length][type][data...]. A zero length, or a length byte
         * of 0x80 or more (read as a negative signed byte), ends the walk. Only the first
         * manufacturer-specific field is classified, because UNKNOWN matches it when nothing else
         * does.
         */
        private static AdvertisementType fromScanRecord(byte[] scanRecord) {
            int offset = 0;
            if (scanRecord.length == 0) {
                return UNKNOWN;
            }
            int length = scanRecord[offset];
            while (length > 0) {
                offset++;
                if (offset >= scanRecord.length) {
                    break;
                }
                // See if it's a manufacturer specific field.
                if (scanRecord[offset] == (byte) 0xff) {
                    // Check each known pattern.
                    for (AdvertisementType at : values()) {
                        if (at.matches(scanRecord, offset)) {
                            return at;
                        }

                    }
                }
                // offset is on the type byte here, so adding length lands on the next length byte.
                // Example: a length of 2 at 0 puts the type at 1 and the next length at 3.
                offset += length;
                if (offset >= scanRecord.length) {
                    break;
                }
                length = scanRecord[offset];
            }
            return UNKNOWN;
        }

        private boolean matches(byte[] scanRecord, int offset) {
            if (pattern.length == 0) {
                return true;
            }
            // The pattern starts right after the 0xff type byte, so it must fit within the record.
            if (offset + 1 + pattern.length > scanRecord.length) {
                return false;
            }

            boolean match = false;
            for (int i = 0; i < pattern.length; i++) {
                if (scanRecord[offset + 1 + i] == pattern[i]) {
                    match = true;
                } else {
                    // Break out early, we don't have a match.
                    match = false;
                    break;
                }
            }
            return match;
        }
    }

    /**
     * Devices not seen for 60 seconds are dropped by removeOld.
     */
    private static final long staleThresholdMillis = TimeUnit.SECONDS.toMillis(60);

    private static final Map<String, String> knownWearableNames = new HashMap<String, String>();
    private static final Set<String> brivoVanServiceIds = new HashSet<String>(2);

    static {
        // Keys are uppercase, and found service ids are uppercased before lookup.
        knownWearableNames.put("ADABFB00-6E7D-4601-BDA2-BFFAA68956BA", "Fitbit Zip");
        knownWearableNames.put("ADAB4776-6E7D-4601-BDA2-BFFAA68956BA", "Fitbit Quark");
        knownWearableNames.put("ADAB7D3A-6E7D-4601-BDA2-BFFAA68956BA", "Fitbit Flex");
        knownWearableNames.put("3DDA0001-957F-7D4A-34A6-74696673696D", "Misfit Shine");
        knownWearableNames.put("6217FF49-AC7B-547E-EECF-016A06970BA9", "Polar HRM");
    }

    public DeviceManager(Context context) {
        super(context);
        setInstance(this);
        log.d("DeviceManger Ready.");
        // Counted down only after the instance is published, so anything released by the latch
        // sees get() return non-null.
        sLatch.countDown();
    }

    /**
     * @param devManager - the device manager.
     */
    public static void setInstance(DeviceManager devManager) {
        instance = devManager;
    }

    /**
     * Get the device manager.  May be null if called at wrong lifecycle time.
     * @return - DeviceManager singleton.  May be null!
     */
    public static DeviceManager get() {
        return instance;
    }

    @Override
    protected void onDestroy(Context context) {
        instance = null;
    }

    /**
     * Handle a device that we have found nearby.
     * @param device device scanned.
     * @param rssi rssi.
     * @param scanRecord the scan record to parse.
     */
    public void handleDevice(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Capture everything we need for no concurrency issues down the road.
        final byte[] scanBuffer = getScanBuffer(scanRecord.length);
        // The task owns this copy until the finally block recycles it. Nothing called below may
        // keep a reference to scanBuffer.
        System.arraycopy(scanRecord, 0, scanBuffer, 0, scanRecord.length);
        final String address = device.getAddress();
        final String name = device.getName();
        AsyncExecutor.get().add(new AsyncExecutor.SafeRunnable() {
            @Override
            public void runMe() {
                try {
                    final NAProximityPreferences proxPrefs = NAProximityPreferences.get();
                    switch (AdvertisementType.fromScanRecord(scanBuffer)) {
                        case GIMBAL:
                            log.d("Ignoring Gimbal Beacon.");
                            break;
                        case APPLETV:
                            log.d("Ignoring AppleTV");
                            break;
                        case IBEACON:
                            if (proxPrefs.isEnabled(NAScanType.IBEACON)) {
                                handleIBeacon(name, address, scanBuffer, rssi);
                            }
                            break;
                        case IOS:
                            if (proxPrefs.isEnabled(NAScanType.BRIVOVAN)) {
                                log.d("FOUND IOS DEVICE " + String.format("%s %s", name, address));
                                // iOS devices carry no service id here, so null is passed.
                                introspectOrUseCache(name, address, rssi, null);
                            }
                            break;
                        default:
                            String serviceId = findServiceId(scanBuffer);
                            if ((serviceId == null ? false : true)) {
                                log.d("Found service: ", serviceId);
                                serviceId = serviceId.toUpperCase();
                                // Wearable ids are checked before the app's own service ids.
                                if (proxPrefs.isEnabled(NAScanType.WEARABLE) && knownWearableNames.containsKey(serviceId)) {
                                    log.d("Found wearable.");
                                    handleWearable(knownWearableNames.get(serviceId), address, rssi);
                                } else if (proxPrefs.isEnabled(NAScanType.BRIVOVAN) && isBrivoVanServiceId(serviceId)) {
                                    introspectOrUseCache(name, address, rssi, serviceId);
                                }
                            }
                    }

                } catch (Exception e) {
                    log.e("Caught exception handling: " + address, " ", MACUtil.bytesToHex(scanBuffer));
                    log.e("Error: ", e);
                } finally {
                    // Returned to the pool even when handling threw.
                    recycleScanBuffer(scanBuffer);
                }
            }
        });
    }

    /**
     * Check to see if the service id is one of our own service ids.
     * @param serviceId id to check.
     * @return true if it is.
     */
    private static boolean isBrivoVanServiceId(String serviceId) {
        // Filled only on the first call, so a later change of app key does not alter the set.
        if (brivoVanServiceIds.isEmpty()) {
            brivoVanServiceIds.add(NAProximityPreferences.get().getAppKey().toUpperCase());
            brivoVanServiceIds.add("00000000-FFFF-4FFA-8FFF-4E6577416572".toUpperCase());
        }
        for (String sId : brivoVanServiceIds) {
            if (sId.equalsIgnoreCase(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pull the service id out of a scan record.
     * @param scanRecord record to search.
     * @return the service id, or null if there is none.
     */
    private static String findServiceId(byte[] scanRecord) {
        int offset = 0;
        if (scanRecord.length == 0) {
            return null;
        }
        int length = scanRecord[offset];
        while (length > 0) {
            // Stops when the field's last byte would lie past the record.
            if (offset + length >= scanRecord.length) {
                break;
            }
                // See if it's a service id.
            if (scanRecord[offset + 1] == (byte) 0x07) {
                // length includes the type byte. A field length of 17 gives a 16-byte id.
                byte[] serviceId = new byte[length - 1];
                offset += 2;
                // Walk backwards to preserve big endianism
                for (int i = length - 2; i >= 0; i--, offset++) {
                    serviceId[i] = scanRecord[offset];
                }
                return MACUtil.bytesToServiceId(serviceId);
            }
            // Adds length plus one more to skip the length byte itself.
            offset += length;
            offset++;
            if (offset >= scanRecord.length) {
                break;
            }
            length = scanRecord[offset];
        }
        return null;
    }

    /**
     * Checking to see if it is a returning device, or a device we need to introspect
     * @param name name of the device.
     * @param address address.
     * @param serviceId id of the service discovered.
     */
    private void introspectOrUseCache(String name, String address, int rssi, String serviceId) {


        // Here we may introspect, or we may pull from cache...
        IntrospectionCache cache = DeviceCaches.get().getIntrospectedPeer(address);
        if (null != cache) {
            log.d("Found cached peer for address: ", address, "and serviceID: ", serviceId);
            // Only peers marked as devices are reported, but a stale entry is re-queued for
            // introspection either way.
            if (cache.isNADevice) {
                createDevice(name, address, NADeviceType.BRIVOVAN, cache.nauid, rssi, cache.appId);
            }
            if (DeviceCaches.isIntrospectionStale(cache)) {
                NABluetoothLeAdapter.get().queue(address, rssi);
            }
        } else {
            // Hasn't been introspected yet.
            log.d("Found device to introspect for Nearbly: name: ", name, "; address: ", address);
            NABluetoothLeAdapter.get().queue(address, rssi);
        }
    }

    /**
     * Handing wearable scan type.
     */
    private void handleWearable(String name, String address, int rssi) {
        // Hash the MAC address into the device id
        final String nauid = MACUtil.hashMac(NADeviceType.WEARABLE, address.toLowerCase(Locale.US));
        createDevice(name, address, NADeviceType.WEARABLE, nauid, rssi,null);
    }

    /**
     * Handle IBeacon scan type.
     * @param name beacon name.
     * @param address mac address.
     * @param scanRecord a record from scans.
     * @param rssi strength of signal.
     */
    private void handleIBeacon(String name, String address, byte[] scanRecord, int rssi) {
        // Index 29 is the highest byte read below.
        if (scanRecord.length < 30) {
            log.d("Ignoring short IBeacon record from: ", address);
            return;
        }
        // IBeacon
        int major = ((scanRecord[25] & 0xff) << 8) + (scanRecord[26] & 0xff);
        int minor = ((scanRecord[27] & 0xff) << 8) + (scanRecord[28] & 0xff);
        // Example: byte 0xC5 (197) gives 256 - 197 = 59.
        int txPower = (0x100 - (scanRecord[29] & 0xff));
        String uuid = findBeaconUuid(scanRecord);
        String nauid = null;
        // Without a UUID, nauid stays null and the device is built with a null id.
        if (!TextUtils.isEmpty(uuid)) {
            nauid = MACUtil.hashMac(NADeviceType.IBEACON, uuid + ":" + major + ":" + minor);
        }
        log.d("IBeacon Data: ", major, ":", minor, " tx:", txPower);
        createDevice(name, address, NADeviceType.IBEACON, nauid, rssi, nauid, uuid, major, minor).setIBeaconData(txPower);
    }

    /**
     * Find the UUID field of the beacon
     * @param scanRecord record to search.
     * @return UUID in string format.
     */
    private static String findBeaconUuid(byte[] scanRecord) {
        int offset = 0;
        String uuid = null;
        int length = scanRecord.length > 0 ? scanRecord[offset] : 0;
        while (length > 0) {
            if (offset + length >= scanRecord.length) {
                break;
            }
            // See if it's a manufacturer specific field.
            if (scanRecord[offset + 1] == (byte) 0xff) {
                // +6 skips the length, type, 2-byte company id and 2-byte beacon prefix. 16 UUID
                // bytes must follow.
                if (offset + 6 + 16 > scanRecord.length) {
                    break;
                }
                byte[] serviceId = new byte[16];
                offset += 6;
                for (int i = 0; i < 16; i++) {
                    serviceId[i] = scanRecord[offset];
                    offset++;
                }
                uuid = MACUtil.bytesToServiceId(serviceId);
                break;
            }
            offset += length;
            offset++;
            if (offset >= scanRecord.length) {
                break;
            }
            length = scanRecord[offset];
        }
        log.d("Found beacon with uuid: ", uuid);
        return uuid;
    }

    /**
     * Helper to create a device.
     */
    private static NADeviceImpl createDevice(String name, String address, NADeviceType type, String nauid, int rssi, String appId) {
        NADeviceImpl dev = NADeviceImpl.getOrBuild(type, name, nauid, address, appId, null);
        dev.setSignalStrength(rssi);
        return dev;
    }

    /**
     * Helper to create a device with some beacon data.
     */
    private static NADeviceImpl createDevice(String name, String address, NADeviceType type,
                                             String nauid, int rssi, String appId,
                                             String uuid, int major, int minor) {
        NADeviceImpl dev = NADeviceImpl.getOrBuild(type, name, nauid, address, appId, null, uuid, major, minor);
        dev.setSignalStrength(rssi);
        return dev;
    }

    /**
     * Called by BLE Introspections.
     */
    public void introspectionFinished(BLEIntrospection introspection) {
        NADeviceImpl dev = introspection.getDevice();
        if (null != dev) {
            log.d("Found device: ", dev.getName(), " ", dev.getId(), " ", dev.getType());
            dev.setSignalStrength(introspection.getRssi());
        }
    }

    /**
     * Remove old devices from the local cache.
     */
    public void removeOld() {
        DeviceCaches devCache = DeviceCaches.get();
        log.d("starting removal of stale devices");
        List<NADevice> devices = devCache.getAllLocalCache().getAllCachedDevices();
        int count = devices.size();
        for (int i = 0; i < count; i++) {
            NADevice device = devices.get(i);
            if (null != device) {
                // Stale when last seen 60 seconds or more ago.
                if ((System.currentTimeMillis() - device.getLastSeenTimestamp()) >= staleThresholdMillis) {
                    NADeviceImpl deviceImpl = (NADeviceImpl) device;
                    // Marked out of range before removal from the local cache.
                    deviceImpl.setOutOfRange();
                    devCache.getAllLocalCache().remove(deviceImpl);
                }
            }
        }
        log.d("Removed ", devices.size() - count, " stale devices");
    }

    private static final int MAX_BUFFERS = 25;
    /**
     * Returns a scan buffer to the pool of reusable buffers.
     */
    private synchronized void recycleScanBuffer(byte[] buffer) {
        // Holds at most 25 buffers. Extra buffers are left for the garbage collector.
        if (scanBufferPool.size() < MAX_BUFFERS) {
            scanBufferPool.add(buffer);
        }
    }

    /**
     * Build a buffer the size of your scan result to avoid GC.
     */
    public synchronized byte[] getScanBuffer(int size) {
        if (!scanBufferPool.isEmpty()) {
            // Only the head buffer is tried, and it must match the size exactly. Otherwise a new
            // array is allocated and the pool is left unchanged.
            if (scanBufferPool.peekFirst().length == size) {
                return scanBufferPool.removeFirst();
            }
        }
        return new byte[size];
    }
}
