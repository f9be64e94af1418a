package com.brivovan.sdk.proximity.impl;

import android.content.Context;
import android.database.DataSetObserver;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceStatusListener;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAMessageListener;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NARegistrationListener;
import com.brivovan.sdk.proximity.NAScanListener;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.component.AppCheck;
import com.brivovan.sdk.proximity.impl.component.DeviceCaches;
import com.brivovan.sdk.proximity.impl.component.NAComponent;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.BrivoVanId;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.component.adapter.NAAreaAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothStandardAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NAWifiAdapter;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the BrivoVan {@link NAPlatform}.
 *
 * <p/>This delegates out to a number of different other components for different pieces.
 */
public class NAPlatformImpl extends NAPlatform {

  private static final Logger log = new Logger(NAPlatform.class);

  /**
   * Store the single app instance of this class.
   */
  private static NAPlatformImpl instance = null;

  /**
   * Store a reference to the application context.
   */
  private final Context appContext;

  /**
   * Throws until init() has created the instance, and also throws for a null context even after
   * init; the context is not otherwise used.
   */
  public static synchronized NAPlatform get(Context context) {
    if (instance == null || context == null) {
      throw new IllegalStateException("NAProximityPlatform not initialized");
    }
    return instance;
  }

  /**
   * Only the first call builds the platform. Later calls log a warning and ignore all their
   * arguments, including the listener and default types.
   */
  public static synchronized void init(Context context, String appKey, String packageName, List<NAScanType> defaultEnabledTypes, NARegistrationListener listener) {
    if (instance == null) {
      instance = new NAPlatformImpl(context, appKey, packageName, listener, defaultEnabledTypes);
    } else {
      log.w("BrivoVan Platform already initialized.");
    }
  }

  /**
   * After this, get() throws again until init() is called once more.
   */
  public static synchronized void destroy(Context context) {
    instance.destroyComponents();
    instance = null;
  }

  public static synchronized boolean isInitCalled(Context context) {
    return instance != null;
  }

  /**
   * Steps must run in order: components are constructed first, then configured through their get()
   * accessors.
   */
  public NAPlatformImpl(Context context, String appKey, String packageName, NARegistrationListener listener, final List<NAScanType> defaultEnabledTypes) {
    // Don't touch internal variables in this method directly. Instead use initComponents() for creating
    // and configure() to configure the internal components.

    long startTime = System.currentTimeMillis();
    log.d("Initializing BrivoVan Proximity Platform.");

    // Always want to work in terms of the application context
    appContext = context.getApplicationContext();

    // configure() reads NAProximityPreferences, Notifications and AppCheck through get(), so
    // construction must have finished before it runs.
    initComponents();
    configure(appKey, packageName, listener, defaultEnabledTypes);

    long elapsed = System.currentTimeMillis() - startTime;
    log.i("BrivoVan Proximity Platform Initialized in: ", elapsed, "ms");
  }

  /**
   * Call the static init method of the components and wait for their construction to finish.
   * This method should be kept as short and simple as possible so as not to exceed the ANR time.
   */
  private void initComponents() {
    NAComponent.init(appContext);
    log.d("Waiting for component construction to finish.");
    try {
      // Blocks the calling thread until every component is constructed.
      NAComponent.waitForFinish();
    } catch (InterruptedException e) {
      log.e("Interrupted while initializing: ", e);
      e.printStackTrace();
      // Rethrown unchecked so the platform is never created with half-built components.
      throw new RuntimeException(e);
    }
  }

  /**
   * Configure internal state of the platform and intialized/started components.
   * This method should be kept as short and simple as possible so as not to exceed the ANR timeout.
   * Don't use instantiated members of this class, rather use the arguments.
   *
   * @param appKey               The application key used by the component preferences for uniquely identifying this
   *                             application.
   * @param packageName          The package name of this application.
   * @param listener             The RegistrationListener which will receive notification of registration status updates.
   * @param defaultEnabledTypes  The default enabled NA's scan protocols
   */
  private void configure(String appKey, String packageName, NARegistrationListener listener, final List<NAScanType> defaultEnabledTypes) {
    // Internal message preferences
    NAProximityPreferences.get().setAppKey(appKey);
    NAProximityPreferences.get().setPackageName(packageName);
    NAProximityPreferences.get().setDefaultEnabledTypes(defaultEnabledTypes);

    // onEnabled enables only the types given at init; a null list enables every NAScanType.
    // onDisabled always disables every type.
    NARegistrationListener registrationListener = new NARegistrationListener() {

      @Override
      public void onEnabled() {
        if (defaultEnabledTypes == null) {
          setAllEnabled(true);
          return;
        }
        for (NAScanType type : defaultEnabledTypes) {
          setTypeEnabled(type, true);
        }
      }

      @Override
      public void onDisabled() {
        // Disable processing of all devices
        setAllEnabled(false);
      }
    };

    Notifications.get().registerRegistrationListener(registrationListener);
    // The caller's listener is registered after the internal one.
    Notifications.get().registerRegistrationListener(listener);

    // Startup registered status checks
    AppCheck.get().start();
  }

  @Override
  public String getBrivoVanId() {
    return BrivoVanId.get().getBrivoVanId();
  }

  @Override
  public String getAppId() {
    return NAProximityPreferences.get().getAppKey();
  }

  @Override
  public void registerDeviceStatusListener(NADeviceStatusListener statusListener) {
    Notifications.get().registerDeviceStatusListener(statusListener);
  }

  @Override
  public void unregisterDeviceStatusListener(NADeviceStatusListener statusListener) {
    Notifications.get().unregisterDeviceStatusListener(statusListener);
  }

  @Override
  public void registerScanListener(NAScanListener listener) {
    Notifications.get().registerScanListener(listener);
  }

  @Override
  public void unregisterScanListener(NAScanListener listener) {
    Notifications.get().unregisterScanListener(listener);
  }

  @Override
  public void registerDeviceObserver(DataSetObserver observer) {
    Notifications.get().registerDeviceObserver(observer);
  }

  @Override
  public void unregisterDeviceObserver(DataSetObserver observer) {
    Notifications.get().unregisterDeviceObserver(observer);
  }

  @Override
  public void registerMessageListener(NAMessageListener listener) {
    throw new UnsupportedOperationException("Messaging is not supported in this version of the Brivovan Proximity Platform SDK.");
  }

  @Override
  public void unregisterMessageListener(NAMessageListener listener) {
    throw new UnsupportedOperationException("Messaging is not supported in this version of the Brivovan Proximity Platform SDK.");
  }

  @Override
  public boolean hasHardware(NADeviceType type) {
    boolean hasHardware = false;
    // Every BLE-based device type shares one adapter check; a type not listed here returns false.
    switch(type) {
      case BLUETOOTH:
        hasHardware = NABluetoothStandardAdapter.get().hasHardware();
        break;
      case WIFI:
        hasHardware = NAWifiAdapter.get().hasHardware();
        break;
      case IBEACON:
      case BRIVOVAN:
      case WEARABLE:
        hasHardware = NABluetoothLeAdapter.get().hasHardware();
        break;
    }
    return hasHardware;
  }

  @Override
  public boolean isEnabled(NAScanType type) {
    return NAProximityPreferences.get().isEnabled(type);
  }

  @Override
  public boolean isScanning(NADeviceType type) {
    // Reports the stored enabled flag for the device's scan type, not whether a scan is actually
    // in progress.
    return isEnabled(type.getScanType());
  }

  @Override
  public void startScanWithScanTypes(NAScanType... types) {
    // An empty argument list changes nothing.
    for (NAScanType type : types) {
      setTypeEnabled(type, true);
    }
  }

  @Override
  public void stopScanWithScanTypes(NAScanType... types) {
    for (NAScanType type : types) {
      setTypeEnabled(type, false);
    }
  }

  @Override
  public void startScan() {
    setAllEnabled(true);
  }

  @Override
  public void stopScan() {
    setAllEnabled(false);
  }

  @Override
  public void startRemoteScan() {
    NAProximityPreferences.get().setRemoteScan(true);
    NAAreaAdapter.get().startScan();
    log.d("Starting remote scanning");
  }

  @Override
  public void stopRemoteScan() {
    NAProximityPreferences.get().setRemoteScan(false);
    NAAreaAdapter.get().stopScan();
    log.d("Stopping remote scanning");
  }

  @Override
  public void startAdvertising(NAScanType type) {
  }

  @Override
  public void stopAdvertising(NAScanType type) {
  }

  @Override
  public void enablePrivateAnnounce(boolean policy) {
    NAProximityPreferences.get().setPrivateAdvertise(policy);
  }

  @Override
  public void setScanInterval(int scanInterval) {
    // Takes seconds and stores milliseconds, e.g. 5 becomes 5000. The int multiplication overflows
    // above 2,147,483 seconds.
    NAProximityPreferences.get().setScanInterval(scanInterval * 1000);
  }

  @Override
  public int getScanInterval() {
    // The cast binds before the division, and integer division drops any remainder, e.g. 2500 ms
    // reads back as 2.
    return (int) NAProximityPreferences.get().getScanInterval() / 1000;
  }

  @Override
  public void setScanTime(long scanTime) {
    NAProximityPreferences.get().setBtleScanTime(scanTime);
  }

  @Override
  public long getScanTime() {
    return NAProximityPreferences.get().getBtleScanTime();
  }

  @Override
  public List<NADevice> getAllDevices() {
    // Local cache only; getAllDevicesByType also includes remote devices.
    return DeviceCaches.get().getAllLocalCache().getAllCachedDevices();
  }

  @Override
  public List<NADevice> getAllDevicesByType(NADeviceType type) {
    // A device held in both the local and the remote cache appears twice in the result.
    List<NADevice> devices = new ArrayList(DeviceCaches.get().getLocalTypeCache(type).getAllCachedDevices());
    devices.addAll(DeviceCaches.get().getRemoteTypeCache(type).getAllCachedDevices());
    return devices;
  }

  @Override
  public NADevice getDevice(String id) {
    // Looks up by id in the local cache only, so remote-only devices return null.
    return DeviceCaches.get().getAllLocalCache().get(id);
  }

  @Override
  public void setDebugLogging(boolean verbose) {
    Logger.setDebugLogging(verbose);
  }

  @Override
  public void setInfo(byte[] info) {
    NAProximityPreferences.get().setInfo(info);
  }

  @Override
  public byte[] getInfo() {
    return NAProximityPreferences.get().getInfo();
  }

  @Override
  public String getFriendlyName() {
    return NAProximityPreferences.get().getFriendlyName();
  }

  @Override
  public void setFriendlyName(String friendlyName) {
    NAProximityPreferences.get().setFriendlyName(friendlyName);
  }

  /**
   * Updates every cached device of the matching device type, local and remote. Enabling reapplies
   * each device's own current signal strength, and disabling marks it out of range. The preference
   * is stored only after both caches are walked.
   */
  private void setTypeEnabled(NAScanType type, boolean enabled) {
    List<NADevice> devices = DeviceCaches.get().getLocalTypeCache(type.getDeviceType()).getAllCachedDevices();
    for (int i = 0; i < devices.size(); i++) {
      NADevice device = devices.get(i);
      if (enabled) {
        ((NADeviceImpl) device).setSignalStrength(device.getSignalStrength());
      } else {
        ((NADeviceImpl) device).setOutOfRange();
      }
    }

    devices = DeviceCaches.get().getRemoteTypeCache(type.getDeviceType()).getAllCachedDevices();
    for (int i = 0; i < devices.size(); i++) {
      NADevice device = devices.get(i);
      if (enabled) {
        ((NADeviceImpl) device).setSignalStrength(device.getSignalStrength());
      } else {
        ((NADeviceImpl) device).setOutOfRange();
      }
    }

    NAProximityPreferences.get().setEnabled(type, enabled);
  }

  private void setAllEnabled(boolean enabled) {
    for (NAScanType type : NAScanType.values()) {
      setTypeEnabled(type, enabled);
    }
  }

  /**
   * Call the static destroy method of the internal BrivoVan components.
   * Restore all internal state to a ready for object destruction state "ready" state.
   */
  private void destroyComponents() {
    // Clears the static instance as well, so get() throws after a destroy.
    NAComponent.destroy(appContext);
    instance = null;
  }

}
