package com.brivovan.sdk.proximity.impl;

import android.content.Context;

import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NARegistrationListener;
import com.brivovan.sdk.proximity.NAScanType;

import java.util.List;

/**
 * BrivoVan static binding framework to access a common instance of the platform.
 */
public class StaticBinder {

  /**
   * Store a reference to any mocked out platform.  (Only used for dependency injection)
   */
  private static NAPlatform mock = null;

  /**
   * Store a flag representing if the mock has been initialized.
   */
  private static boolean mockInitialized = false;

  /**
   * Allow the test framework to set a static mock platform which will be used in lieu of the real
   * one for injection.
   *
   * @param platform The static platform to use.
   */
  public static void setMock(NAPlatform platform) {
    mock = platform;
  }

  /**
   * Fetch the NAPlatform singleton, or the mock when one is set.
   *
   * @return Singleton instance of the NAPlatform
   */
  public static NAPlatform getPlatform(Context context) {
    return mock == null ? NAPlatformImpl.get(context) : mock;
  }

  public static void initPlatform(Context context, String appId, String packageName, List<NAScanType> defaultEnabledTypes, NARegistrationListener listener) {
    if(mock == null) {
      NAPlatformImpl.init(context, appId, packageName, defaultEnabledTypes, listener);
    } else {
      mockInitialized = true;
    }
  }

  public static void destroyPlatform(Context context) {
    if(mock == null) {
      NAPlatformImpl.destroy(context);
    } else {
      NAPlatform.destroy(context);
      mockInitialized = false;
    }
  }

  public static boolean isPlatformInitialized(Context context) {
    return mock == null ? NAPlatformImpl.isInitCalled(context) : mockInitialized;
  }

}
