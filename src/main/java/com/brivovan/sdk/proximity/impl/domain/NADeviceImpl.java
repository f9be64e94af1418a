/*
 * Models one proximity device, either heard locally over Bluetooth or built from a PubnubDevice,
 * and tracks its signal, range status and power-bar level. The static factories check DeviceCaches
 * first and construct only on a miss, registering the new instance so later lookups by id return
 * the same object. Building a local device evicts any remote entry with the same id, so a device
 * heard directly replaces its remote copy. Signal and status setters update state first and then
 * notify listeners through Notifications.
 */
package com.brivovan.sdk.proximity.impl.domain;

import android.content.Context;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceStatus;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAMessage;
import com.brivovan.sdk.proximity.impl.component.DeviceCaches;
import com.brivovan.sdk.proximity.impl.component.MessageManager;
import com.brivovan.sdk.proximity.impl.component.NAProximityPreferences;
import com.brivovan.sdk.proximity.impl.component.BrivoVanId;
import com.brivovan.sdk.proximity.impl.component.Notifications;
import com.brivovan.sdk.proximity.impl.component.adapter.NABluetoothLeAdapter;
import com.brivovan.sdk.proximity.impl.http.PubnubDevice;
import com.brivovan.sdk.util.MACUtil;

import java.util.Locale;

public class NADeviceImpl extends NADevice {

	/**
	 * RSSI window, in dBm, that computePowerbars maps onto NUM_POWERBAR_LEVELS bars (0 to 4).
	 */
	public static final int MIN_RSSI_BLUETOOTH = -100;
	public static final int MAX_RSSI_BLUETOOTH = -55;
	public static final int NUM_POWERBAR_LEVELS = 5;
	public static final int OUT_OF_RANGE_STRENGTH = -128;

	private final NADeviceType type;
	private final String address;

	private String id;
	private String name;

	private int signalStrength;
	private NADeviceStatus status = NADeviceStatus.UNKNOWN;
	/**
	 * Stays -1 until the first setSignalStrength call stamps it.
	 */
	private long lastSeenTimestamp = -1;
	private int powerbars;
	/**
	 * When set, getStatus reports UNKNOWN whatever the stored status; isInRange still reads the
	 * stored status.
	 */
	private boolean forcedUnknown;
    private final String appId;
    private int major = 0;
    private int minor = 0;
    private int txPower = 0;
    private String beaconUUID = "";


	private byte[] info;
	private boolean remote;

	/**
	 * A null id is replaced by a hash of type and address, and a null name falls back to that id.
	 * Signal starts at the minimum, matching the initial zero power bars.
	 */
	private NADeviceImpl(NADeviceType type, String name, String id, String address, byte[] info, String appId, boolean remote) {
		this.type = type;
		if (id == null) {
			this.id = MACUtil.hashMac(type, address);
		} else {
			this.id = id;
		}
		this.address = address;
		if (name == null) {
			this.name = this.id;
		} else {
			this.name = name;
		}
		signalStrength = MIN_RSSI_BLUETOOTH;
		this.appId = appId;
		this.info = info;
		this.remote = remote;
	}

	public static NADeviceImpl getOrBuild(NADeviceType type, String name, String id, String address, String appId, byte[] info) {
        return getOrBuild(type, name, id, address, appId, info, "", 0, 0);
    }

    public static NADeviceImpl getOrBuild(NADeviceType type, String name, String id, String address, String appId, byte[] info, String uuid, int major, int minor) {
		NADeviceImpl newDevice = DeviceCaches.get().getLocal(id);
		if (newDevice == null) {
			newDevice = new NADeviceImpl(type, name, id, address, info, appId, false);
            // Beacon fields are only filled for IBEACON; other types keep the empty UUID and zero
            // major and minor.
            if (type == NADeviceType.IBEACON) {
                newDevice.beaconUUID = uuid;
                newDevice.major = major;
                newDevice.minor = minor;
            }
            DeviceCaches.get().addLocal(newDevice);
			// A device now seen locally should not also stay listed as remote, so any remote entry
			// under the same id is dropped.
			NADeviceImpl remote = DeviceCaches.get().getRemote(id);
			if (remote != null) {
				DeviceCaches.get().removeRemote(remote);
			}
		}
		return newDevice;
	}

	public static String remoteId(String id) {
		// Keeps the first two characters and lowercases the rest with the default locale, so
		// "ABCD12" becomes "ABcd12".
		return id.substring(0, 2) + id.substring(2).toLowerCase(Locale.getDefault());
	}

	public static NADeviceImpl getOrBuildRemote(PubnubDevice pnDevice) {
		// The remote cache is keyed by the normalized id, while the raw id from the PubnubDevice
		// is kept as the address.
		NADeviceImpl newDevice = DeviceCaches.get().getRemote(remoteId(pnDevice.getId()));
		if (newDevice == null) {
			String id = remoteId(pnDevice.getId());
			newDevice = new NADeviceImpl(pnDevice.getType(), pnDevice.getName(), id, pnDevice.getId(), null, pnDevice.getAppID(), true);
            if (newDevice.getType() == NADeviceType.IBEACON) {
				// Index 0 is taken as major and index 1 as minor, so the array needs at least two
				// elements.
				int[] majorMinor = pnDevice.getMajorMinor();
				newDevice.major = majorMinor[0];
				newDevice.minor = majorMinor[1];
                newDevice.txPower = 0;
			}
			DeviceCaches.get().addRemote(newDevice);
		}
		return newDevice;
	}

	public static NADeviceImpl getLocalDevice() {
		// Identity comes from preferences, the BrivoVan id and the adapter address; once cached,
		// repeat calls return the same instance.
		return getOrBuild(NADeviceType.BRIVOVAN, NAProximityPreferences.get().getFriendlyName(), BrivoVanId.get().getBrivoVanId(),
				NABluetoothLeAdapter.get().getAddress(), NAProximityPreferences.get().getAppKey(), NAProximityPreferences.get().getInfo());
	}

	public String getAddress() {
		return address;
	}

	@Override
	public NADeviceType getType() {
		return type;
	}

	@Override
	public int getSignalStrength() {
		return signalStrength;
	}

	@Override
	public NADeviceStatus getStatus() {
		return forcedUnknown ? NADeviceStatus.UNKNOWN : status;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(Context context, String name) {
		this.name = name;
	}

	@Override
	public int getPowerbars() {
		return powerbars;
	}

	@Override
	public long getLastSeenTimestamp() {
		return lastSeenTimestamp;
	}

	@Override
	public byte[] getInfo() {
		return info;
	}

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
	public NAMessage getMessage() {
		// Each call creates a fresh message bound to this device.
		return new NAMessageImpl(this);
	}

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public String getBeaconUUID() {
        return beaconUUID;
    }

    @Override
    public int getTxPower() {
        return txPower;
    }

    public void setIBeaconData(int txpower) {
        this.txPower = txpower;
    }

    @Override
	public boolean isRemote() {
		return remote;
	}

	public boolean isInRange() {
		return status.equals(NADeviceStatus.IN_RANGE);
	}

	public void send(NAMessageImpl brivovanMessage) {
		MessageManager.get().send(brivovanMessage);
	}

	public void setSignalStrength(int signalStrength) {
		// Timestamp and bars are updated before notifying, so listeners see the new values.
		lastSeenTimestamp = System.currentTimeMillis();
		this.signalStrength = signalStrength;
		powerbars = computePowerbars(this.signalStrength);
		// Entering range fires a status-changed notification; further readings while already in
		// range fire only an update.
		if (status != NADeviceStatus.IN_RANGE) {
			status = NADeviceStatus.IN_RANGE;
			notifyStatusChanged();
		} else {
			notifyUpdated();
		}
	}

	public void setOutOfRange() {
		status = NADeviceStatus.OUT_OF_RANGE;
		notifyStatusChanged();
	}

	public void setUnknown(boolean unknown) {
		forcedUnknown = unknown;
		// Notifies even when the flag does not change.
		notifyStatusChanged();
	}

	private static int computePowerbars(int signalStrength) {
		if (signalStrength <= MIN_RSSI_BLUETOOTH) {
			return 0;
		} else if (signalStrength >= MAX_RSSI_BLUETOOTH) {
			return NUM_POWERBAR_LEVELS - 1;
		}
		// Integer division floors the result, e.g. -80 gives (20 * 4) / 45 = 1 and -56 gives 176 /
		// 45 = 3.
		return (signalStrength - MIN_RSSI_BLUETOOTH) * (NUM_POWERBAR_LEVELS - 1) / (MAX_RSSI_BLUETOOTH - MIN_RSSI_BLUETOOTH);
	}

	private void notifyUpdated() {
		Notifications.get().notifyDeviceUpdated(this);
	}

	private void notifyStatusChanged() {
		Notifications.get().notifyDeviceStatusChanged(this);
	}

}
