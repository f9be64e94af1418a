/*
 * Queues outgoing messages per destination device in memory, keyed by the message's destination
 * device id. send appends each message to that device's list and creates the list on the first
 * message for an id. getMessageList exposes the same live list. onDestroy empties the map and
 * drops the static instance.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;

import com.brivovan.sdk.proximity.impl.domain.NAMessageImpl;
import com.brivovan.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the outgoing messages queued per destination device.
 */
public class MessageManager extends NAComponent {
    private static final Logger log = new Logger(MessageManager.class);
    private static MessageManager instance;

    public static void setInstance(MessageManager manager) {
        instance = manager;
    }

    public static MessageManager get() {
        return instance;
    }

    private Map<String, List<NAMessageImpl>> messagesByDevice;

    /**
     * The constructor registers this object as the static instance, builds the map, and counts
     * down sLatch last.
     */
    public MessageManager(Context context) {
        super(context);
        setInstance(this);
        messagesByDevice = new HashMap<String, List<NAMessageImpl>>();
        log.d("MessageManager Ready.");
        sLatch.countDown();
    }

    @Override
    protected void onDestroy(Context context) {
        messagesByDevice.clear();
        messagesByDevice = null;
        instance = null;
    }

    /**
     * Returns null, not an empty list, for a device id that has never been sent a message;
     * otherwise it returns the live queue held in the map.
     */
    public List<NAMessageImpl> getMessageList(String deviceId) {
        return messagesByDevice.get(deviceId);
    }

    public void send(NAMessageImpl message) {

        // Lets see who to send the message to...
        List<NAMessageImpl> messages = getMessageList(message.getToDeviceId());
        // The first message to a device creates its list; later messages append, so each list
        // keeps send order.
        if (null == messages) {
            // Need to make a list...
            messages = new ArrayList<NAMessageImpl>();
            messagesByDevice.put(message.getToDeviceId(), messages);
        }
        // Add the message we want to send to the queue.
        messages.add(message);
    }

}
