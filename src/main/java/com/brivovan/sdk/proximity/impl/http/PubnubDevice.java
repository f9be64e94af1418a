package com.brivovan.sdk.proximity.impl.http;

import android.text.TextUtils;

import com.brivovan.sdk.proximity.NADeviceType;

/**
 * One device announced by the area server in a PubNub message. Empty name or id become null.
 */
public class PubnubDevice {
  private final NADeviceType type;
  private final String name;
  private final String id;
  private final String appId;
  private final int major;
  private final int minor;

  public PubnubDevice(NADeviceType type, String name, String id, String appId) {
    this(type, name, id, appId, 0, 0);
  }

  public PubnubDevice(NADeviceType type, String name, String id, String appId, int major, int minor) {
    this.type = type;
    this.name = TextUtils.isEmpty(name) ? null : name;
    this.id = TextUtils.isEmpty(id) ? null : id;
    this.appId = appId;
    this.major = major;
    this.minor = minor;
  }

  public NADeviceType getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }

  public String getAppID() {
    return appId;
  }

  public int[] getMajorMinor() {
    return new int[]{major, minor};
  }
}
