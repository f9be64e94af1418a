/*
 * Builds the proximity platform's sixteen singleton components and tears them down again. init
 * constructs each from the application context and registers it with its static setInstance.
 * destroy fetches each through get and calls onDestroy, so init must run first. waitForFinish
 * blocks on a shared latch that starts at sixteen.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;

import com.brivovan.sdk.proximity.impl.component.adapter.NAAreaAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothStandardAdapter;
import com.brivovan.sdk.proximity.impl.component.adapter.NAWifiAdapter;
import com.brivovan.sdk.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * All the components that make up the proximity platform...
 */
public abstract class NAComponent {

    private static final Logger log = new Logger(NAComponent.class);

    /**
     * Holds the application context, so a component never keeps an Activity alive beyond its
     * lifetime.
     */
    protected final Context mContext;

    static {
        // Runs before the sLatch declaration below. Because that field has no initializer of its
        // own, the latch assigned here is not overwritten.
        resetLatch();
    }

    public static void resetLatch() {
        // The count of sixteen matches the number of components init creates. The latch is
        // protected, so subclasses can reach it.
        sLatch = new CountDownLatch(16);
    }

    protected static CountDownLatch sLatch;

    protected NAComponent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        context = context.getApplicationContext();
        AsyncExecutor.setInstance(new AsyncExecutor(context));
        NAProximityPreferences.setInstance(new NAProximityPreferences(context));
        DeviceCaches.setInstance(new DeviceCaches(context));
        BrivoVanId.setInstance(new BrivoVanId(context));
        NABluetoothLeAdapter.setInstance(new NABluetoothLeAdapter(context));
        NAWifiAdapter.setInstance(new NAWifiAdapter(context));
        NABluetoothStandardAdapter.setInstance(new NABluetoothStandardAdapter(context));
        DeviceManager.setInstance(new DeviceManager(context));
        MessageManager.setInstance(new MessageManager(context));
        API.setInstance(new API(context));
        NAPubnubHandler.setInstance(new NAPubnubHandler(context));
        Notifications.setInstance(new Notifications(context));
        NAAreaAdapter.setInstance(new NAAreaAdapter(context));
        AppCheck.setInstance(new AppCheck(context));
        ScanManager.setInstance(new ScanManager(context));
        BLECrashPrevention.setInstance(new BLECrashPrevention(context));
    }

    public static void waitForFinish() throws InterruptedException {
        log.d("Waiting for platform construction to finish.");
        // Blocks until the latch reaches zero, or throws InterruptedException if the waiting
        // thread is interrupted.
        sLatch.await();
        log.i("Nearbly Proximity Platform Components Constructed.");
    }


    public static void destroy(Context context) {
        // Both entry points convert to the application context, so onDestroy receives the same
        // kind of context the constructors stored.
        context = context.getApplicationContext();
        AsyncExecutor.get().onDestroy(context);
        NAProximityPreferences.get().onDestroy(context);
        DeviceCaches.get().onDestroy(context);
        BrivoVanId.get().onDestroy(context);
        NABluetoothLeAdapter.get().onDestroy(context);
        NAWifiAdapter.get().onDestroy(context);
        NABluetoothStandardAdapter.get().onDestroy(context);
        NAAreaAdapter.get().onDestroy(context);
        NAPubnubHandler.get().onDestroy(context);
        DeviceManager.get().onDestroy(context);
        MessageManager.get().onDestroy(context);
        Notifications.get().onDestroy(context);
        ScanManager.get().onDestroy(context);
        API.get().onDestroy(context);
        AppCheck.get().onDestroy(context);
        BLECrashPrevention.get().onDestroy(context);
    }

    /**
     * Releases this component's state.
     */
    protected abstract void onDestroy(Context context);
}
