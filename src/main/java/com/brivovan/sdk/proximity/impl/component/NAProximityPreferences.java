/*
 * Persists the SDK's proximity settings in the private SharedPreferences file "sdk-prefs" and
 * exposes them through a static instance: scan types, scan timings, app key and its status,
 * identity, user info and friendly name. Per-scan-type preference keys come from static maps that
 * the constructor builds from each NAScanType name, and onDestroy clears them. Most setters use
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * get right after a set sees the new value. Whether a scan type is enabled depends on the stored
 * flag, the app key status and an optional set of default-enabled types.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.NAPlatformImpl;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.util.Logger;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class NAProximityPreferences extends NAComponent {
    private static final Logger log = new Logger(NAProximityPreferences.class);
    public static final String REMOTE_SCAN = "remote_scan";
    public static final long DEFAULT_SCAN_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long DEFAULT_BLE_SCAN_TIME = TimeUnit.SECONDS.toMillis(5);
    public static final int DEFAULT_BTS_SCAN_TIME = 15;
    public static final String SCAN_INTERVAL = "scan_interval";
    private final SharedPreferences prefs;
    /**
     * Keys are the enum name plus a suffix, for example IBEACON maps to "IBEACON_cached" here and
     * "IBEACON_enabled" in the next map.
     */
    private static EnumMap<NAScanType, String> cachedScanKeys = new EnumMap<NAScanType, String>(NAScanType.class);
    private static EnumMap<NAScanType, String> enabledScanKeys = new EnumMap<NAScanType, String>(NAScanType.class);
    private String userAgent;
    private static NAProximityPreferences instance;
    /**
     * Null means every scan type without a stored flag counts as enabled.
     */
    private Set<NAScanType> defaultEnabledTypes;

    public NAProximityPreferences(Context context) {
        super(context);
        setInstance(this);
        prefs = context.getSharedPreferences("sdk-prefs", Context.MODE_PRIVATE);
        log.d("NAProximityPreferences Ready.");
        for (NAScanType type : NAScanType.values()) {
            cachedScanKeys.put(type, type.name().concat("_cached"));
            enabledScanKeys.put(type, type.name().concat("_enabled"));
        }
        sLatch.countDown();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public static void setInstance(NAProximityPreferences npp) {
        instance = npp;
    }

    /**
     * The constructor already calls setInstance, so this assignment stores the same object again.
     */
    public static void init(Context context) {
        instance = new NAProximityPreferences(context);
    }

    @Override
    protected void onDestroy(Context context) {
        instance = null;
        cachedScanKeys.clear();
        enabledScanKeys.clear();
    }

    public static NAProximityPreferences get() {
        return instance;
    }

    /**
     * Sets the scan interval in milliseconds
     * @param millis
     */
    public void setScanInterval(long millis) {
        // The value is written before reschedule runs, and apply() updates memory synchronously,
        // so getScanInterval already returns the new interval during rescheduling.
        prefs.edit().putLong(SCAN_INTERVAL, millis).apply();
        ScanManager.get().reschedule();
    }

    /**
     * @return the scan interval in milliseconds.
     */
    public long getScanInterval() {
        return prefs.getLong(SCAN_INTERVAL, DEFAULT_SCAN_INTERVAL);
    }

    public void setInfo(byte[] info) {
        if (null != info) {
            // The bytes are stored as Base64 text because SharedPreferences cannot hold byte
            // arrays; getInfo decodes them with the same flags.
            String infoStr = Base64.encodeToString(info, Base64.DEFAULT);
            prefs.edit().putString("user_info", infoStr).apply();
        } else {
            // A null value passed to putString removes the key, so getInfo then returns null.
            prefs.edit().putString("user_info", null).apply();
        }

    }

    public byte[] getInfo() {
        String info = prefs.getString("user_info", null);
        byte[] infoBytes = null;
        if (null != info) {
            infoBytes = Base64.decode(info, Base64.DEFAULT);
        }
        return infoBytes;
    }

    /**
     * @return the friendly name for this device, or the default if none is set.
     */
    public String getFriendlyName() {
        // The adapter's name is used only as a fallback and is not saved.
        String friendlyName = prefs.getString("friendly_name", null);
        if (null == friendlyName) {
            friendlyName = NABluetoothLeAdapter.get().getName();
        }
        return friendlyName;
    }

    public void setFriendlyName(String name) {
        prefs.edit().putString("friendly_name", name).apply();
    }

    public void setEnabled(NAScanType type, boolean isEnabled) {
        // While the app key status is false, any request stores false, so the type stays disabled.
        // Status defaults to true when it has never been set.
        if (getAppKeyStatus()) {
            prefs.edit().putBoolean(enabledScanKeys.get(type), isEnabled).apply();
        } else {
            prefs.edit().putBoolean(enabledScanKeys.get(type), false).apply();
        }
    }

    public boolean isEnabled(NAScanType type) {
        // A stored flag wins. Without one the default is used: with defaultEnabledTypes null every
        // type is enabled, and with {IBEACON} IBEACON is enabled and WEARABLE is not.
        return prefs.getBoolean(enabledScanKeys.get(type), defaultEnabledTypes == null || defaultEnabledTypes.contains(type));
    }

    /**
     * Caching the scans that are currently running.
     * @param currentlyEnabledScans
     */
    public void cacheCurrentScans(Iterable<NAScanType> currentlyEnabledScans) {
        for (NAScanType type : currentlyEnabledScans) {
            // The stored value is only a marker; getCachedScans treats any non-null string as
            // cached.
            prefs.edit().putString(cachedScanKeys.get(type), "cached").apply();
        };
    }

    /**
     * returns the set of cached scans, and clears that cache.
     * @return the cached scan types, possibly empty.
     */
    public Set<NAScanType> getCachedScans () {
        // Reads and clears in one pass: each found key is queued for removal on one editor applied
        // at the end, so a second call returns an empty set until cacheCurrentScans runs again.
        Set<NAScanType> typesSet = EnumSet.noneOf(NAScanType.class);
        SharedPreferences.Editor edit = prefs.edit();
        for (NAScanType type : NAScanType.values()) {
            String value = prefs.getString(cachedScanKeys.get(type), null);
            if (null != value) {
                typesSet.add(type);
                edit.remove(cachedScanKeys.get(type));
            }
        }
        edit.apply();
        return typesSet;
    }

    public String getBrivoVanId() {
        return prefs.getString("BrivoVanId", null);
    }

    public void setBrivoVanId(String nauid) {
        prefs.edit().putString("BrivoVanId", nauid).apply();
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString("app_key", appKey).apply();
    }

    public void setPackageName(String packageName) {
        prefs.edit().putString("package_key", packageName).apply();
    }

    public String getAppKey() {
        return prefs.getString("app_key", null);
    }

    public String getPackage() {
        return prefs.getString("package_key", null);
    }

    public boolean getPrivateAdvertise() {
        return prefs.getBoolean("PrivateAdvertise", false);
    }

    public void setPrivateAdvertise(boolean privateAdvertise) {
        prefs.edit().putBoolean("PrivateAdvertise", privateAdvertise).apply();
    }

    public boolean shouldRemoteScan() { return prefs.getBoolean(REMOTE_SCAN, false); }

    public void setRemoteScan(boolean remoteScan) { prefs.edit().putBoolean(REMOTE_SCAN, remoteScan).apply(); }

    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The list is copied into an EnumSet, so later changes to the caller's list have no effect and
     * duplicates collapse; null restores the all-enabled default.
     */
    public void setDefaultEnabledTypes(List<NAScanType> enabledTypes) {
        if (enabledTypes == null) {
            defaultEnabledTypes = null;
            return;
        }
        defaultEnabledTypes = EnumSet.noneOf(NAScanType.class);
        for (int i = 0, count = enabledTypes.size(); i < count; i++) {
            defaultEnabledTypes.add(enabledTypes.get(i));
        }
    }

    public void setBtSScanTime(int newBTSTime) {
        prefs.edit().putInt("bts_scan_time", newBTSTime).apply();
    }

    /**
     * The default is 15 in an int; the BLE time below is stored in milliseconds with a 5-second
     * default.
     */
    public int getBtSScanTime() {
        return prefs.getInt("bts_scan_time", DEFAULT_BTS_SCAN_TIME);
    }

    public void setBtleScanTime(long newBLETime) {
        prefs.edit().putLong("ble_scan_time", newBLETime).apply();
    }

    public long getBtleScanTime() {
        return prefs.getLong("ble_scan_time", DEFAULT_BLE_SCAN_TIME);
    }

    public UUID getServiceUUID() {
        // The stored app key must be in UUID text form for UUID.fromString to parse it.
        return UUID.fromString(getAppKey());
    }

    public String getUserAgent() {
        // Built lazily once and then reused; a later app key change shows only after
        // initUserAgentString is called again.
        if (null == userAgent) {
            initUserAgentString();
        }
        return userAgent;
    }

    public void initUserAgentString() {
        // format: "<packageName>/<appVersion> (android;<appkey>; <sdkVersion>; <sdkInt>; <osVersion>(<osBuildString>); <deviceModel> (<deviceProduct>);)"
        PackageInfo pInfo = null;
        // "?" is kept as the version when the package lookup fails.
        String version = "?";
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.w("Unable to get app version.");
        }

        // The result has the form package/version (android;appKey; sdkVersion; sdkInt;
        // kernelVersion(incremental); model (product);), where kernelVersion is the "os.version"
        // system property.
        userAgent = mContext.getApplicationContext().getPackageName() +
                "/" + version + " (android;" +
                getAppKey() + "; " + NAPlatformImpl.get(mContext).getVersion() +
                "; " + Build.VERSION.SDK_INT + "; " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + "); " + Build.MODEL + " (" + Build.PRODUCT + ");)";
    }

    public boolean getAppKeyStatus() {
        return prefs.getBoolean("app_key_status", true);
    }

    public long getAppKeyStatusTimestamp() {
        long timestamp = prefs.getLong("app_key_status_timestamp", 0L);
        // Zero means no timestamp has been stored yet; the first read saves the current time, so
        // later reads return that same moment.
        if (0 == timestamp) {
            timestamp = System.currentTimeMillis();
            setAppKeyStatusTimestamp(timestamp);
        }
        return timestamp;
    }

    public void setAppKeyStatus(boolean status) {
        prefs.edit().putBoolean("app_key_status", status).apply();
    }

    public void setAppKeyStatusTimestamp(long timestamp) {
        prefs.edit().putLong("app_key_status_timestamp", timestamp).apply();
    }

    /**
     * Both server URLs are fixed constants and are not read from the preferences.
     */
    public String getServerUrl() {
        return "https://api.proximity.example";
    }

    public String getAreaServerUrl() {
        return "https://area.proximity.example";
    }
}
