package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAScanType;
import com.brivovan.sdk.proximity.impl.domain.NADeviceImpl;
import com.brivovan.sdk.proximity.impl.http.PubnubDevice;
import com.brivovan.sdk.proximity.impl.http.PubnubResponse;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link NAPubnubHandler} deals with communication
 * between the SDK and PubNub's SDK.
 * <p/>
 */
public class NAPubnubHandler extends NAComponent {

    /**
     * Singleton Instance
     */
    private static NAPubnubHandler instance;

    /**
     * Logger
     */
    private static final Logger logger = new Logger(NAPubnubHandler.class, "PN");

    /**
     * PubNub Object
     */
    private Pubnub pubnub;

    /**
     * Timestamp Associated with messages.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    /**
     * PubNub Key we are subscribed to.
     */
    private String subscribeKey;

    /**
     * Channels we have a successful subscription to.
     */
    private Set<String> subscribedChannels = new HashSet<>(2);

    /**
     * Callback used with PubNub channels.
     */
    private Callback pubnubCallback = new Callback() {

        @Override
        public void successCallback(String channel, Object message) {
            logger.d("received message on channel ",channel);
            try {
                // Any failure while parsing or dispatching is caught below and logged, so a
                // malformed message reaches no listener and does not escape into the PubNub
                // callback.
                PubnubResponse pubnubResponse = PubnubResponse.fromJson(message.toString());
                // listeners is null after onDestroy, so messages that arrive after destruction are
                // dropped here.
                if (listeners != null) {
                    if (pubnubResponse.isResendAll) {
                        final List<PubnubDevice> devices = pubnubResponse.getPresentDeviceList();
                        Map<String, PubnubDevice> map = new HashMap<>(devices.size());
                        for (int i = 0, l = devices.size(); i < l; i++) {
                            PubnubDevice pubnubDevice = devices.get(i);
                            // Keys are remoteId(id), or null when the id is null. Since a HashMap
                            // holds one null key, all id-less devices collapse into a single
                            // entry, and for duplicate keys the later device wins.
                            map.put(pubnubDevice.getId() == null ? null : NADeviceImpl.remoteId(pubnubDevice.getId()), devices.get(i));
                        }
                        for (NAPubnubListener listener : listeners) {
                            listener.onResendAllReceived(map);
                        }
                    } else {
                        for (NAPubnubListener listener : listeners) {
                            listener.onPubnubMessageReceived(pubnubResponse.getPresentDeviceList(), pubnubResponse.getAbsentDeviceIDLists());
                        }
                    }
                }
            } catch (Exception e) {
                logger.e("exception on message receipt: ", e, message.toString());
            }
        }

        @Override
        public void connectCallback(String channel, Object message) {
            logger.d("Connected to channel", channel, " ", message);
        }

        @Override
        public void errorCallback(String channel, PubnubError error) {
            logger.d("Error in channel", channel, "; error: ", error.getErrorString());
        }

        @Override
        public void reconnectCallback(String channel, Object message) {
            logger.d("Reconnected to channel", channel, " ", message);
            // A reconnect cancels the delayed check that the disconnect scheduled, so no forced
            // resubscribe follows.
            AsyncExecutor.get().unschedule(reconnectTask);
        }

        @Override
        public void disconnectCallback(String channel, Object message) {
            logger.d("Disconnected from channel", channel, " ", message);
            // After a disconnect, check the subscription again in 60 seconds; reconnectCallback
            // cancels this if the client recovers first.
            AsyncExecutor.get().schedule(reconnectTask, 60, TimeUnit.SECONDS, true);
        }
    };

    /**
     * Checks if we are connected.  If not, tries to reconnect.
     */
    private AsyncExecutor.SafeRunnable reconnectTask = new AsyncExecutor.SafeRunnable() {
        @Override
        public void runMe() {
            boolean connected = false;
            // The client counts as connected only if one of its subscribed channel names equals
            // subscribeKey, ignoring case. Otherwise it is forced to disconnect and resubscribe.
            String[] connectedChannels = pubnub.getSubscribedChannelsArray();
            for (String channel : connectedChannels) {
                if (channel.equalsIgnoreCase(subscribeKey)) {
                    connected = true;
                    break;
                }
            }
            if (!connected) {
                pubnub.disconnectAndResubscribe();
            }
        }
    };

    /**
     * Set of {@link NAPubnubListener} objects that are listing for PubNub messages.
     */
    private Set<NAPubnubListener> listeners = new HashSet<>(2);

    /**
     * Sets the {@link #instance} field.
     *
     * @param instance
     */
    public static void setInstance(NAPubnubHandler instance) {
        NAPubnubHandler.instance = instance;
    }

    /**
     * Gets the singleton instance.
     *
     * @return
     */
    public static NAPubnubHandler get() {
        return instance;
    }

    /**
     * Constructs the instance.
     *
     * @param context
     */
    protected NAPubnubHandler(Context context) {
        super(context);
        // Counted down only after super(context) has run, so code waiting on the latch sees a
        // constructed handler.
        sLatch.countDown();
    }

    @Override
    protected void onDestroy(Context context) {
        listeners.clear();
        // The message callback checks listeners for null because it is cleared here.
        listeners = null;
        instance = null;
    }

    /**
     * Handles initializing the PubNub instance the first time.
     * If this is called multiple times with different keys, each time
     * the PubNub instance is re-initialized.
     *
     * @param pubKey
     */
    public void initWithKey(String pubKey) {
        // Rebuild only when there is no client yet or the key changed. TextUtils.equals treats two
        // nulls as equal. Clearing subscribedChannels makes subscribeFromResponse subscribe again
        // on the new client.
        if (pubnub == null || !TextUtils.equals(subscribeKey, pubKey)) {
            pubnub = null;
            subscribedChannels.clear();
            subscribeKey = pubKey;
            pubnub = new Pubnub("", pubKey, true);
            pubnub.setResumeOnReconnect(true);
        }
    }

    /**
     * Adds a {@link NAPubnubHandler.NAPubnubListener} to the listeners set.
     *
     * @param listener
     */
    public void setListener(NAPubnubListener listener) {
        listeners.add(listener);
    }

    /**
     * Subscribes to a PubNub channel from an HTTP Response.
     *
     * @param pubKey
     * @param channelKey
     */
    public void subscribeFromResponse(String pubKey, String channelKey) {
        initWithKey(pubKey);
        // Set.add returns false for a channel already recorded, so repeated responses for the same
        // channel subscribe only once.
        if (subscribedChannels.add(channelKey)) {
            try {
                pubnub.subscribe(channelKey, pubnubCallback);
                logger.d("subscribed to channel ", channelKey);
            } catch (PubnubException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a {@link JSONObject} which is used to send the state of the world to
     * the server.
     * <p/>
     * <pre>
     * <pre>
     *      {
     *          "observed" : {
     *               "wifiNetworks" : [
     *                  {
     *                      "wifiNetworkId" : "",
     *                      "lastSeen" : "ISO 8601 Formatted DateTimeString",
     *                      "signal" : "Immediate|Near|Far",
     *                      "ssid" : "",
     *                      "isConnected" : boolean
     *                  }
     *                  ... other wifi networks ...
     *              ],
     *              "brivovanDevices": [
     *                  {
     *                      "deviceId" : "",
     *                      "appId" : "DeviceAppId",
     *                      "lastSeen" : "ISO 8601 Formatted DateTimeString",
     *                      "signal" : "Immediate|Near|Far
     *                  }
     *                  ... Other BrivoVan Devices ...
     *               ],
     *               "nonBrivovanDevices" : [
     *                  {
     *                      "bluetoothId" : "",
     *                      "name" : "",
     *                      "lastSeen" : "ISO 8601 Formatted DateTimeString",
     *                      "signal" : "Immediate|Near|Far
     *                  }
     *              ],
     *              "ibeacons" : [
     *                  {
     *                      "proximityUuid" : "",
     *                      "major" : "",
     *                      "minor" : "",
     *                      "lastSeen" : "ISO 8601 Formatted DateTimeString",
     *                      "signal" : "Immediate|Near|Far
     *                  }
     *                  ... Other iBeacons ...
     *              ]
     *          },
     *          "deviceId" : "",
     *          "resendAll": true
     *      }
     * </pre>
     * </pre>
     *
     * @param devices          The devices to include in the list.
     * @param connectedWifiAP  The currently connected WifiNetwork info provided by Android.
     * @param keepAliveMessage A flag to indicate if we resend all devices.
     * @return
     * @throws JSONException
     * @see {@link #buildDeviceJson(NADevice, NADeviceType)}
     * @see {@link #buildWifiJson(WifiInfo)}
     */
    public static JSONObject getJsonForFullScan(Collection<NADevice> devices, WifiInfo connectedWifiAP, boolean keepAliveMessage) throws JSONException {
        // Arrays are created on first use, so a type with no devices has no key at all, and an
        // empty collection yields an empty "observed" object. Types outside the switch are left
        // out.
        JSONObject root = new JSONObject();
        JSONObject observedDevices = new JSONObject();

        for (NADevice device : devices) {
            NADeviceType deviceType = device.getType();
            switch (deviceType) {
                case IBEACON:
                    appendToJsonArray(observedDevices, "ibeacons", buildDeviceJson(device, deviceType));
                    break;
                case WIFI:
                    appendToJsonArray(observedDevices, "wifiNetworks", buildDeviceJson(device, deviceType));
                    break;
                case BLUETOOTH:
                case WEARABLE:
                    appendToJsonArray(observedDevices, "nonBrivovanDevices", buildDeviceJson(device, deviceType));
                    break;
                case BRIVOVAN:
                    appendToJsonArray(observedDevices, "brivovanDevices", buildDeviceJson(device, deviceType));
                    break;
                default:
                    break;
            }
        }

        // The connected access point is added as a separate entry with isConnected true, even if
        // the same network also appears among the scanned devices with isConnected false. It is
        // sent only while WIFI scanning is enabled.
        if (connectedWifiAP != null && NAProximityPreferences.get().isEnabled(NAScanType.WIFI)) {
            appendToJsonArray(observedDevices, "wifiNetworks", buildWifiJson(connectedWifiAP));
        }

        root.put("observed", observedDevices);
        root.put("deviceId", BrivoVanId.get().getBrivoVanId());
        root.put("resendAll", keepAliveMessage);

        return root;
    }

    /**
     * Builds a {@link JSONObject} to represent a device.
     *
     * @param device
     * @param deviceType
     * @return
     * @throws JSONException
     */
    private static JSONObject buildDeviceJson(NADevice device, NADeviceType deviceType) throws JSONException {
        JSONObject deviceJson = new JSONObject();
        String timestamp = timestampFormat.format(device.getLastSeenTimestamp());
        deviceJson.put("lastSeen", timestamp);
        deviceJson.put("signal", proximityLabel(device.getSignalStrength()));

        switch (deviceType) {
            case IBEACON:
                deviceJson.put("proximityUuid", device.getBeaconUUID());
                deviceJson.put("major", device.getMajor());
                deviceJson.put("minor", device.getMinor());
                break;
            case WIFI:
                deviceJson.put("wifiNetworkId", device.getId());
                deviceJson.put("ssid", device.getName());
                // Scanned networks are always reported as not connected; only buildWifiJson
                // reports a connected one.
                deviceJson.put("isConnected", false);
                break;
            case BRIVOVAN:
                deviceJson.put("deviceId", device.getId());
                deviceJson.put("appId", device.getAppId());
                break;
            case BLUETOOTH:
            case WEARABLE:
                deviceJson.put("bluetoothId", device.getId());
                deviceJson.put("name", device.getName());
                break;
            default:
                break;
        }
        return deviceJson;
    }

    /**
     * Builds the JSON describing the currently connected WifiNetwork.
     * OS provides the field values.
     *
     * @param connectedWifiAP
     * @return
     * @throws JSONException
     */
    private static JSONObject buildWifiJson(WifiInfo connectedWifiAP) throws JSONException {
        JSONObject wifiDeviceJson = new JSONObject();
        String timestamp = timestampFormat.format(System.currentTimeMillis());
        wifiDeviceJson.put("lastSeen", timestamp);
        wifiDeviceJson.put("signal", proximityLabel(connectedWifiAP.getRssi()));
        wifiDeviceJson.put("wifiNetworkId", MACUtil.hashMac(NADeviceType.WIFI, connectedWifiAP.getBSSID()));
        if (connectedWifiAP.getSSID() != null) {
            // Android wraps the SSID in double quotes when it decodes as UTF-8; every quote
            // character is stripped. A null SSID leaves the "ssid" key out.
            wifiDeviceJson.put("ssid", connectedWifiAP.getSSID().replaceAll("\"", ""));
        }
        wifiDeviceJson.put("isConnected", true);
        return wifiDeviceJson;
    }

    /**
     * Helper for adding an item to a {@link JSONObject}'s {@link JSONArray}
     * at a certain key.
     *
     * @param json
     * @param key
     * @param value
     * @throws JSONException
     */
    private static void appendToJsonArray(JSONObject json, String key, JSONObject value) throws JSONException {
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array, and either case starts a new array.
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            array = new JSONArray().put(value);
            json.put(key, array);
        } else {
            array.put(value);
            json.put(key, array);
        }
    }

    /**
     * Converts a signal strength to a proximity label.
     *
     * @param signalStrength
     * @return
     */
    private static String proximityLabel(int signalStrength) {
        // Thresholds in dBm: -55 and above is Immediate, -56 to -70 is Near, below -70 is Far. For
        // example, -60 gives Near and -71 gives Far. Device signal strength and Wi-Fi RSSI share
        // these bands.
        if (signalStrength >= -55) {
            return "Immediate";
        } else if (signalStrength >= -70) {
            return "Near";
        } else {
            return "Far";
        }
    }

    /**
     * Observer for PubNub messages about present and absent devices.
     */
    public interface NAPubnubListener {

        public void onPubnubMessageReceived(List<PubnubDevice> presentDevices, List<String> absentDevicesIds);

        /**
         * Keyed by remoteId of each device id, with at most one null key for devices without an
         * id.
         */
        public void onResendAllReceived(Map<String, PubnubDevice> allDevices);

    }
}
