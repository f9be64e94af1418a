package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.database.DataSetObserver;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceStatusListener;
import com.brivovan.sdk.proximity.NAMessageListener;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NARegistrationListener;
import com.brivovan.sdk.proximity.NAScanListener;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.proximity.impl.domain.NAMessageImpl;
import com.brivovan.sdk.util.CopyOnIterateList;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages notifying listeners about:
 * <ol>
 * <li>Changes in scanning activity</li>
 * <li>Changes in platform availability</li>
 * <li>Changes in Device state</li>
 * <li>Changes in Data Model</li>
 * <li>Received messages.</li>
 * </ol>
 *
 */
public class Notifications extends NAComponent {

    /**
     * Singleton Instance.
     */
    protected static Notifications sInstance;

    /**
     * Logger
     */
    private static final Logger logger = new Logger(Notifications.class);

    /**
     * Scan Listeners
     */
    protected List<NAScanListener> mScanListeners = new CopyOnIterateList<>(new ArrayList<NAScanListener>());

    /**
     * Device Status Listeners
     */
    protected List<NADeviceStatusListener> mDeviceStatusListeners = new CopyOnIterateList<>(new ArrayList<NADeviceStatusListener>());

    /**
     * Message Listeners
     */
    protected List<NAMessageListener> mMessageListeners = new CopyOnIterateList<>(new ArrayList<NAMessageListener>());

    /**
     * Data Model Observers
     */
    protected List<DataSetObserver> mDeviceObserver = new CopyOnIterateList<>(new ArrayList<DataSetObserver>());

    /**
     * Enabled Listeners
     */
    protected List<NARegistrationListener> mRegistrationListeners = new CopyOnIterateList<>(new ArrayList<NARegistrationListener>());

    /**
     * Sets the Singleton instance.
     *
     * @param instance
     */
    public static void setInstance(Notifications instance) {
        sInstance = instance;
    }

    /**
     * Gets the singleton instance.
     *
     * @return
     */
    public static Notifications get() {
        return sInstance;
    }

    /**
     * Constructs the instance.
     *
     * @param context
     */
    public Notifications(Context context) {
        super(context);
        setInstance(this);
        logger.d("Notifications Ready.");
        sLatch.countDown();
    }

    /**
     * Cleans up the instance.
     *
     * @param context
     */
    @Override
    protected void onDestroy(Context context) {
        sInstance = null;
    }

    /**
     * Checks if the platform is enabled.
     * <p/>
     * The appkey must be valid.
     *
     * @return
     * @see from {@link NAProximityPreferences}.
     */
    public boolean platformEnabled() {
        return NAProximityPreferences.get().getAppKeyStatus();
    }

    /**
     * Register's a {@link NARegistrationListener} to receive callbacks
     * called when {@link #platformEnabled()} returns true or false.
     *
     * @param listener
     */
    public void registerRegistrationListener(NARegistrationListener listener) {
        mRegistrationListeners.add(listener);
    }

    /**
     * Unregisters a {@link NARegistrationListener}} from receive callbacks
     * called when {@link #platformEnabled()} returns true or false.
     *
     * @param listener
     */
    public void unregisterRegistrationListener(NARegistrationListener listener) {
        mRegistrationListeners.remove(listener);
    }

    /**
     * Notifies all {@link NARegistrationListener} that the APP-KEY
     * was successfully validated with the servers.
     */
    public void notifyPlatformEnabled() {
        for (NARegistrationListener l : mRegistrationListeners) {
            try {
                l.onEnabled();
            } catch (Exception e) {
                logger.w("Caught exception while notifying platform enabled.", e);
            }
        }
    }

    /**
     * Notifies all {@link NARegistrationListener} that the APP-KEY
     * was invalidated while communicating with the servers.
     */
    public void notifyPlatformDisabled() {
        for (NARegistrationListener l : mRegistrationListeners) {
            try {
                l.onDisabled();
            } catch (Exception e) {
                logger.w("Caught exception while notifying platform enabled.", e);
            }
        }
    }

    /**
     * Register's a {@link NAScanListener} to receive callbacks
     * when {@link com.brivovan.sdk.proximity.impl.component.ScanManager} starts and stops a scans.
     *
     * @param l
     */
    public void registerScanListener(NAScanListener l) {
        mScanListeners.add(l);
    }

    /**
     * Unregisters a {@link NAScanListener} from receive callbacks
     * when {@link com.brivovan.sdk.proximity.impl.component.ScanManager} starts and stops a scans.
     *
     * @param l
     */
    public void unregisterScanListener(NAScanListener l) {
        mScanListeners.remove(l);
    }

    /**
     * Notifies all {@link com.brivovan.sdk.proximity.NAScanListener} that {@link com.brivovan.sdk.proximity.impl.component.ScanManager}
     * has started a new scan (of a certain type).
     *
     * @param type
     */
    public void notifyScanStart(NAScanType type) {
        if (platformEnabled()) {
            for (NAScanListener listener : mScanListeners) {
                try {
                    listener.onScanStart(type);
                } catch (Exception e) {
                    logger.w("Caught exception while notifying of scan start.", e);
                }
            }
        }
    }

    /**
     * Notifies all {@link com.brivovan.sdk.proximity.NAScanListener} that {@link com.brivovan.sdk.proximity.impl.component.ScanManager}
     * has finished a scan (of a certain type).
     *
     * @param type
     */
    public void notifyScanFinished(NAScanType type) {
        if (platformEnabled()) {
            for (NAScanListener listener : mScanListeners) {
                try {
                    listener.onScanFinish(type);
                } catch (Exception e) {
                    logger.w("Caught exception while notifying of scan finish.", e);
                }
            }
        }
    }

    /**
     * Register's {@link com.brivovan.sdk.proximity.NADeviceStatusListener} to receive callbacks
     * about Device state changes ({@link com.brivovan.sdk.proximity.NADeviceStatus} changes or unknown changes).
     *
     * @param l
     */
    public void registerDeviceStatusListener(NADeviceStatusListener l) {
        mDeviceStatusListeners.add(l);
    }

    /**
     * Unregisters a {@link com.brivovan.sdk.proximity.NADeviceStatusListener} from receiving
     * callbacks for Device state changes ({@link com.brivovan.sdk.proximity.NADeviceStatus} changes or unknown changes).
     *
     * @param l
     */
    public void unregisterDeviceStatusListener(NADeviceStatusListener l) {
        mDeviceStatusListeners.remove(l);
    }

    /**
     * Notifies all {@link com.brivovan.sdk.proximity.NADeviceStatusListener} that a {@link com.brivovan.sdk.proximity.NADevice}
     * has changed state to (IN_RANGE, OUT_OF_RANGE or UNKNOWN) only if scanning is enabled
     * for the {@link com.brivovan.sdk.proximity.NAScanType} to which the device belongs.
     *
     * @param device
     */
    public void notifyDeviceStatusChanged(NADevice device) {
        if (platformEnabled()) {
            logger.i("notifyDeviceStatusChanged(", device.getName(), ", ", device.getStatus(), ", ", device.getType(), ")");
            if (shouldNotify(device.getType().getScanType())) {
                sendNotification(device);
            }
        }
    }

    /**
     * Notifies all {@link com.brivovan.sdk.proximity.NADeviceStatusListener} that a {@link com.brivovan.sdk.proximity.NADevice}
     * has changed state, but only if scanning is enabled
     * for the {@link com.brivovan.sdk.proximity.NAScanType} to which the device belongs.
     *
     * @param device
     */
    public void notifyDeviceUpdated(NADevice device) {
        if (platformEnabled()) {
            logger.i("notifyDeviceUpdated(", device.getName(), ", ", device.getStatus(), ", ", device.getType(), ")");
            if (shouldNotify(device.getType().getScanType())) {
                for (NADeviceStatusListener listener : mDeviceStatusListeners) {
                    try {
                        listener.onDeviceUpdated(device);
                    } catch (Exception e) {
                        logger.w("Caught exception notifying of device change.");
                    }
                }
            }
        }
    }

    /**
     * Checks if this device should be notified about.
     *
     * @param type
     * @return
     * @see NAPlatform#isEnabled(NAScanType)
     */
    protected boolean shouldNotify(NAScanType type) {
        return NAPlatform.get(mContext).isEnabled(type);
    }

    /**
     * Notifies all {@link com.brivovan.sdk.proximity.NADeviceStatusListener} that a {@link com.brivovan.sdk.proximity.NADevice}
     * has simply changed its status (IN_RANGE OUT_OF_RANGE or UNKNOWN).
     *
     * @param device
     */
    protected void sendNotification(final NADevice device) {
        if (platformEnabled()) {
            logger.d("Notifying Device: ", device, " ", device.getStatus());
            for (NADeviceStatusListener listener : mDeviceStatusListeners) {
                try {
                    switch (device.getStatus()) {
                        case IN_RANGE:
                            listener.onInRange(device);
                            break;
                        case OUT_OF_RANGE:
                            listener.onOutOfRange(device);
                            break;
                        case UNKNOWN:
                            listener.onUnknown(device);
                            break;
                        default:
                            logger.e("Unknown Device Status: " + device.getStatus());
                            throw new RuntimeException("Unknown Device Status: " + device.getStatus());
                    }
                } catch (Exception e) {
                    logger.w("Caught exception notifying of status change.", e);
                }
            }
        }
    }

    /**
     * Notifies all {@link NAMessageListener} of a received message.
     *
     * @param device
     * @param data
     */
    public void receivedMessage(NADeviceImpl device, byte[] data) {
        if (platformEnabled()) {
            NAMessageImpl message = new NAMessageImpl(device, data);
            for (NAMessageListener l : mMessageListeners) {
                try {
                    logger.d("Notifying message listener: ", l);
                    l.receivedMessage(message);
                } catch (Exception e) {
                    logger.w("Exception while notifying of received message: ", e);
                }
            }
        }
    }

    /**
     * Notifies all {@link NAMessageListener} of a sent message
     *
     * @param message
     */
    public void messageSent(NAMessageImpl message) {
        if (platformEnabled()) {
            for (NAMessageListener l : mMessageListeners) {
                try {
                    logger.d("Notifying message listener: ", l);
                    l.messageSent(message);
                } catch (Exception e) {
                    logger.w("Exception while notifying of received message: ", e);
                }
            }
        }
    }

    /**
     * Register's a {@link android.database.DataSetObserver} to receive callbacks
     * for when the list of {@link java.util.Collection<com.brivovan.sdk.proximity.NADevice>} is changed.
     *
     * @param o
     */
    public void registerDeviceObserver(DataSetObserver o) {
        mDeviceObserver.add(o);
    }

    /**
     * Unregisters a {@link DataSetObserver} from receiving callbacks for when the list of
     * {@link java.util.Collection<com.brivovan.sdk.proximity.NADevice>} is changed.
     *
     * @param o
     */
    public void unregisterDeviceObserver(DataSetObserver o) {
        mDeviceObserver.remove(o);
    }

    /**
     * Notifies all {@link android.database.DataSetObserver} that the {@link java.util.Collection<com.brivovan.sdk.proximity.NADevice>}
     * has changed.
     */
    public void notifyDeviceObserversOfChange() {
        if (platformEnabled()) {
            for (DataSetObserver observer : mDeviceObserver) {
                try {
                    logger.d("Notifying device change: ", observer);
                    observer.onChanged();
                } catch (Exception e) {
                    logger.w("Exception while notifying of received message: ", e);
                }
            }
        }
    }
}
