/*
 * Base type for the proximity SDK's scan adapters: subclasses supply scanning, listener and
 * power-cycle behaviour, and the static helpers turn a sighting into a device record. A
 * synchronous subclass counts down the shared NAComponent latch in this constructor, while an
 * asynchronous one must count it down itself once it is ready.
 */
package com.brivovan.sdk.proximity.impl.component.adapter;

import android.content.Context;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.impl.component.NAComponent;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;

public abstract class  NABaseAdapter extends NAComponent {

    NABaseAdapter(Context context, boolean isAsync) {
        super(context);
        // Passing true defers the latch countdown to the subclass; otherwise construction alone
        // counts as ready.
        if (! isAsync) {
            NAComponent.sLatch.countDown();
        }
    }

    public abstract void registerListener();

    public abstract void startScan() ;
    public abstract void stopScan();

    public abstract void unregisterListener();

    public abstract void powerCycleAdapter();

    public abstract boolean hasHardware();

    public abstract boolean isPowerCycling();

    protected abstract boolean isEnabled();

    @Override
    public abstract void onDestroy(Context context);

    /**
     * Reuses or creates the device through getOrBuild, then overwrites its signal strength with
     * this sighting's rssi.
     */
    public static NADeviceImpl handleFoundDevice(String name, String address, NADeviceType type, String id, byte[] extraInfo, int rssi, String appId) {
        NADeviceImpl device = NADeviceImpl.getOrBuild(type, name, id, address, appId, extraInfo);
        device.setSignalStrength(rssi);
        return device;
    }

    /**
     * Same as the full overload, with no extra info bytes.
     */
    public static NADeviceImpl handleFoundDevice(String name, String address, NADeviceType type, String id, int rssi, String appId) {
        return handleFoundDevice(name, address, type, id, null, rssi, appId);
    }
}
