package com.brivovan.sdk.proximity.impl.cache;

/**
 * Storage class for caching information about a remote device.  This information can be returned from any type of
 * introspectable remote device.
 */
public class IntrospectionCache {

  /** The name of the cached information. */
  public final String name;

  /** The NAUID as remotely identified. */
  public final String nauid;

  /** The APP ID of the remotely identified application. */
  public final String appId;

  /** The RSSI as sent from the app. */
  public final int rssi;

  /** Does this cache originate from an NAUID device that needs introspection. */
  public final boolean isNADevice;

  /** The namespace allocated to the server component. */
  public final String serviceId;

  /** Timestamp of when this was last interrogated. */
  public long lastInterrogated;

  private IntrospectionCache(String name, String nauid, String appId, int rssi, boolean isNADevice, String serviceId, long lastInterrogated) {
    this.isNADevice = isNADevice;
    this.serviceId = serviceId;
    this.rssi = rssi;
    this.appId = appId;
    this.nauid = nauid;
    this.name = name;
    this.lastInterrogated = lastInterrogated;
  }

  public IntrospectionCache(String name, String nauid, String appId, int rssi, boolean isNADevice, String serviceId) {
    this(name, nauid, appId, rssi, isNADevice, serviceId, System.currentTimeMillis());
  }

}
