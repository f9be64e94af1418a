/*
 * Models one proximity message between the local device and a peer. One constructor builds an
 * outgoing message that callers fill with setData and pass to the target device with send. The
 * other wraps bytes received from a peer. setFinished wakes any thread blocked in finish and then
 * reports the message to Notifications.
 */
package com.brivovan.sdk.proximity.impl.domain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivovan.sdk.proximity.NAMessage;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.util.Logger;

import java.util.UUID;

public class NAMessageImpl extends NAMessage {

	private boolean sending; // set by send(); setData is rejected afterwards
	private NADeviceImpl fromDevice = null;
	private NADeviceImpl toDevice = null;
	private byte[] data = null;
	private boolean finished = false;
	public static final Logger LOG = new Logger(NAMessageImpl.class);
	private String id;

	/**
	 * Outgoing message from the local device to the given device; data stays null until setData.
	 */
	public NAMessageImpl(NADeviceImpl brivovanDevice) {
		toDevice = brivovanDevice;
		fromDevice = NADeviceImpl.getLocalDevice();
		finished = true;
	}

	/**
	 * Incoming message: the given device is the sender and the local device the recipient.
	 */
	public NAMessageImpl(NADeviceImpl brivovanDevice, byte[] brivovanData) {
		toDevice = NADeviceImpl.getLocalDevice();
		fromDevice = brivovanDevice;
		data = brivovanData.clone();
		finished = true;
	}

	{
		// Runs before either constructor body, so each message gets a random UUID as id, name and
		// sort key.
		id = generateId();
	}

	private String generateId() {
		return UUID.randomUUID().toString();
	}

	@Override
	public void setData(byte[] brivovanData) {
		if (sending) {
			throw new IllegalStateException("Message already being sent.");
		}
		// 256 bytes pass; 257 throw.
		if (brivovanData.length > 256) {
			throw new IllegalArgumentException("Maximum data length is 256 bytes.");
		}
		data = brivovanData.clone();
	}

	@Override
	public void send() {
		sending = true;
		toDevice.send(this);
	}

	@Override
	public String getToDeviceId() {
		return toDevice.getId();
	}

	@Override
	public String getFromDeviceId() {
		return fromDevice.getId();
	}

	@Override
	public byte[] getData() {
		// Without a prior setData, data is null and this throws NullPointerException.
		return this.data.clone();
	}

	@Override
	public synchronized void finish() {
		// Rechecks after each wake because wait can return spuriously; an interrupt is logged and
		// waiting resumes.
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				LOG.w("Interrupted waiting for finish.");
			}
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public NAMessage getReply() {
		// The reply is a new outgoing message addressed to this message's sender.
		return new NAMessageImpl(fromDevice);
	}

	public NADeviceImpl getToDevice() {
		return toDevice;
	}

	public void setFinished() {
		synchronized (this) {
			finished = true;
			notifyAll();
		}
		// Runs after the lock is released, so listeners run without holding the monitor.
		Notifications.get().messageSent(this);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public void setName(Context context, String name) {
		throw new UnsupportedOperationException("Can't set the name of a message.");
	}

	@Override
	public int compareTo(@NonNull NAMessage another) {
		return id.compareTo(another.getId());
	}

}
