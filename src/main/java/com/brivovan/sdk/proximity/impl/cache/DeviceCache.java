package com.brivovan.sdk.proximity.impl.cache;

import android.content.Context;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.impl.component.AsyncExecutor;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base class for a set of runnable operations on a cache of devices.
 *
 * <p/>The primary mechanism is the mActionQueue, which stores fully encapsulated operations to be
 * ran.  It runs on the UI thread in order to maintain sequential ordering of processing and
 * guarantee visibility.
 */
public class DeviceCache {

    protected enum ActionOp {
        ADD, REMOVE, SET_UNKNOWN, SET_KNOWN, CLEAR
    }

    /**
     * One queued operation on mCache. SET_UNKNOWN, SET_KNOWN and CLEAR carry a null device and act
     * on every entry.
     */
    protected class Action implements Runnable {

        protected ActionOp mAction = null;

        protected NADeviceImpl device = null;

        public Action(ActionOp action, NADeviceImpl theDevice) {
            mAction = action;
            device = theDevice;
        }

        @Override
        public void run() {
            switch (mAction) {
                case ADD:
                    add();
                    break;
                case REMOVE:
                    remove();
                    break;
                case SET_UNKNOWN:
                    unknown(true);
                    break;
                case SET_KNOWN:
                    unknown(false);
                    break;
                case CLEAR:
                    clear();
                    break;
                default:
                    throw new RuntimeException("Unknown Action Operation");
            }
        }

        protected void unknown(boolean isUnknown) {
            LOG.d("Toggling unknown: ", mCache.size());

            for (NADeviceImpl device : mCache.values()) {
                device.setUnknown(isUnknown);
            }
        }

        public void add() {
            synchronized (mCache) {
                LOG.d("Added: ", device.getAddress());
                // Keyed by device id; a second ADD for the same id replaces the earlier entry.
                mCache.put(device.getId(), device);
                // Wakes any thread waiting on mCache for a change.
                mCache.notifyAll();
            }
        }

        public void remove() {
            synchronized (mCache) {
                // invalidate returns null for an id that is not cached, so only real removals are
                // logged.
                if (mCache.invalidate(device.getId()) != null) {
                    LOG.d("Removed: ", device.getAddress());
                }
                mCache.notifyAll();
            }
        }

        public void clear() {
            synchronized (mCache) {
                mCache.clear();
            }
        }

    }

    /**
     * Queue of actions to be run. Adding an action also schedules the runner on the UI thread.
     */
    protected final ConcurrentLinkedQueue<Action> mActionQueue = new ConcurrentLinkedQueue<Action>() {

        // Routes every enqueue through addAction, so each queued action posts exactly one run of
        // mRunner.
        @Override
        public boolean add(Action action) {
            return addAction(action);
        }

        public boolean addAction(Action action) {
            super.add(action);
            AsyncExecutor.get().runOnUi(mRunner);
            return true;
        }
    };

    /**
     * Context of the activity.
     */
    protected final Context mContext;

    /**
     * Cache of devices keyed by their id.
     */
    protected final InternalCache mCache;

    /**
     * Internal logging object.
     */
    protected final Logger LOG;

    /**
     * The base runnable for running all added actions.
     */
    protected final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            if (!mActionQueue.isEmpty()) {
                // Each run executes at most one action. Because every add posts one run, runs and
                // actions match one to one and the queue drains in FIFO order on the UI thread.
                mActionQueue.remove().run();
            }

            // Observers are told of a change after every run, even when no action was taken.
            Notifications.get().notifyDeviceObserversOfChange();
        }
    };

    /**
     * Guard for scheduling operations on the cache.
     */
    private static final Object cacheLock = new Object();

    /**
     * Create a new DeviceCache class.
     */
    public DeviceCache(Context context, final String className) {
        LOG = new Logger(DeviceCache.class, className);
        mCache = new InternalCache();
        mContext = context;
    }

    /**
     * Sets the unknown state for each of the devices in the cache.
     *
     * @param isUnknown Whether or not to everything is unknown/certain
     */
    public void setUnknown(boolean isUnknown) {
        if (isUnknown) {
            mActionQueue.add(new Action(ActionOp.SET_UNKNOWN, null));
        } else {
            mActionQueue.add(new Action(ActionOp.SET_KNOWN, null));
        }
    }

    /**
     * Get a list of all currently cached devices.
     *
     * @return all currently cached devices.
     */
    public List<NADevice> getAllCachedDevices() {
        // Returns a new list built under the lock, so callers can iterate it while queued actions
        // change the map.
        synchronized (mCache) {

            Collection<NADeviceImpl> values = mCache.values();

            List<NADevice> devices = new ArrayList(values.size());
            for (NADeviceImpl device : values) {
                devices.add(device);
            }

            return devices;
        }
    }

    /**
     * Remove the input NADevice from the cache.
     *
     * @param device The brivovan device to be removed from the cache.
     */
    public void remove(NADeviceImpl device) {
        synchronized (cacheLock) {
            // Checks the current map, not pending actions, so a removal right after a still-queued
            // add is skipped.
            if (get(device.getId()) != null) {
                LOG.d("Scheduling removal of: ", device.getId(), " ", device.getName());
                mActionQueue.add(new Action(ActionOp.REMOVE, device));
            } else {
                LOG.d("Already not in cache: ", device.getId());
            }
        }
    }

    /**
     * Get the cached NA device associated with the input MAC address.
     * Return null if there's no corresponding device.
     *
     * @param address the device address.
     * @return the cached NA device associated with the input MAC address.
     */
    public NADeviceImpl get(final String address) {
        // The same key ADD stores under, device.getId(). A null key returns null without a lookup.
        NADeviceImpl result = address != null ? mCache.getIfPresent(address) : null;
        LOG.d("Cache returning: ", result, " for: ", address);
        return result;
    }

    /**
     * Add an NA devices to the cache of seen devices.
     *
     * @param device the device to be added to the cache.
     */
    public void add(NADeviceImpl device) {
        synchronized (cacheLock) {
            // An id already present is ignored, not updated. Two adds queued before the runner
            // executes both pass this check.
            if (get(device.getId()) == null) {
                LOG.d("Scheduling cache of: ", device.getId(), " ", device.getName());
                mActionQueue.add(new Action(ActionOp.ADD, device));
            }
        }
    }

    /**
     * Clear the cache of seen devices.
     */
    public void clear() {
        synchronized (cacheLock) {
            LOG.d("Requested clear.");
            mActionQueue.add(new Action(ActionOp.CLEAR, null));
        }
    }

    /**
     * Backed by a plain HashMap, so all access must go through the mCache monitor or the UI-thread
     * runner.
     */
    protected class InternalCache {

        protected Map<String, NADeviceImpl> mMap = new HashMap<String, NADeviceImpl>();

        public InternalCache() {
        }

        public NADeviceImpl invalidate(String resultKey) {
            return mMap.remove(resultKey);
        }

        public void put(String key, NADeviceImpl result) {
            mMap.put(key, result);
        }

        public NADeviceImpl getIfPresent(String resultKey) {
            return mMap.get(resultKey);
        }

        public void clear() {
            mMap.clear();
        }

        public Collection<NADeviceImpl> values() {
            return mMap.values();
        }

        public int size() {
            return mMap.size();
        }

    }

}
