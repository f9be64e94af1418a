package com.brivovan.sdk.proximity.impl.http;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Pair;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.util.MACUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A data transfer class that holds the result from a Pubnub channel query.
 */
public class PubnubResponse {

  /**
   * Value of the isResendAll flag returned by the server.
   */
  public boolean isResendAll;

  /**
   * Holds the present SDK devices, Bluetooth devices, WiFi networks and iBeacons.
   */
  List<PubnubDevice> presentDevices;

  /**
   * Holds the ids of absent SDK devices, Bluetooth devices, WiFi networks and iBeacons.
   */
  List<String> absentDeviceIds;

  /**
   * Either list may be null; the getters replace a null with an empty list on first access.
   */
  public PubnubResponse(List<PubnubDevice> presentDeviceList,
                        List<String> absentDeviceIDLists, boolean isResendAll) {
    presentDevices = presentDeviceList;
    absentDeviceIds = absentDeviceIDLists;
    this.isResendAll = isResendAll;
  }

  /**
   * Retrieve the list of present SDK devices, Bluetooth devices, WiFi networks and iBeacons.
   * @return list of present devices, never null
   */
  public List<PubnubDevice> getPresentDeviceList() {
    // The empty list is stored in the field, so later calls return the same instance and additions
    // to it are kept.
    return presentDevices != null
            ? presentDevices
            : (presentDevices = new ArrayList<PubnubDevice>());
  }

  /**
   * Retrieve the list of absent SDK device, Bluetooth device, WiFi network and iBeacon ids.
   * @return list of absent device ids, never null
   */
  public List<String> getAbsentDeviceIDLists() {
    return absentDeviceIds != null
            ? absentDeviceIds
            : (absentDeviceIds = new ArrayList<String>());
  }

  /**
   * Returns null only when reading throws IOException, as on malformed JSON. A missing "devices"
   * key still gives a response with empty lists and the parsed flag.
   */
  public static PubnubResponse fromJson(String asJsonString) {
    JsonReader reader = null;

    try {
      reader = new JsonReader(new StringReader(asJsonString));
      // The top level must be a JSON object. A value of the wrong type makes the reader throw
      // IllegalStateException, which is not caught here.
      reader.beginObject();

      Pair<List<PubnubDevice>, List<String>> deviceLists = null;
      boolean isResendAll = false;

      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "devices":
            // If "devices" appears more than once, the last occurrence wins.
            deviceLists = parseDeviceLists(reader);
            break;
          case "area":
            reader.skipValue();
            break;
          case "isResendAll":
            isResendAll = reader.nextBoolean();
            break;
          default:
            reader.skipValue();
            break;
        }
      }

      reader.endObject();
      // Either list inside the pair can be null when "present" or "absent" is missing. The getters
      // cover that case.
      return deviceLists != null
              ? new PubnubResponse(deviceLists.first, deviceLists.second, isResendAll)
              : new PubnubResponse(null, null, isResendAll);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached only after an IOException, so callers must handle null.
    return null;
  }

  // Parse a Pair<List<PubnubDevice>, List<String>> object from a JsonReader.
  private static Pair<List<PubnubDevice>, List<String>> parseDeviceLists(JsonReader reader)
          throws IOException {

    reader.beginObject();

    List<PubnubDevice> presentDeviceLists = null;
    List<String> absentDeviceLists = null;
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "present":
          presentDeviceLists = parsePresentDevices(reader);
          break;
        case "absent":
          absentDeviceLists = parseAbsentIds(reader);
          break;
        default:
          reader.skipValue();
          break;
      }
    }

    reader.endObject();
    return Pair.create(presentDeviceLists, absentDeviceLists);
  }


  // Parse a List<PubnubDevice> object from a JsonReader.
  private static List<PubnubDevice> parsePresentDevices(JsonReader reader) throws IOException {
    List<PubnubDevice> pubnubDeviceIds = new ArrayList<>();

    reader.beginObject();

    // Devices of all types go into one list, in the order their keys appear.
    while (reader.hasNext()) {
      String eachKey = reader.nextName();


      // Each device type is handled differently
      List<PubnubDevice> list = parseDevicesOfType(eachKey, reader);

      // Collect the devices of this type.
      pubnubDeviceIds.addAll(list);
    }

    reader.endObject();
    return pubnubDeviceIds;
  }

  private static List<String> parseAbsentIds(JsonReader reader) throws IOException {
    List<String> pubnubDeviceIds = new ArrayList<>();

    reader.beginObject();

    while (reader.hasNext()) {

      // Parse the absent ids that were returned from the server
      switch (reader.nextName()) {
        case "ibeacons":
          // Absent iBeacons come as objects and are turned into hashed ids. Every other key, known
          // or not, must hold an array of strings.
          pubnubDeviceIds.addAll(parseIBeaconIds(reader));
          break;

        default:
          pubnubDeviceIds.addAll(parseStringArray(reader));
          break;
      }
    }

    reader.endObject();
    return pubnubDeviceIds;
  }

  /**
  Returns the devices in the array stored under the given key, parsed according
  to the device type the key maps to.

  If the key maps to no known device type, an empty list is returned.
  */
  private static List<PubnubDevice> parseDevicesOfType(String deviceType, JsonReader reader) throws IOException {
    List<PubnubDevice> list = new ArrayList<>();

    // Parse the array object of the specific device type
    reader.beginArray();
    // The array is opened before the type is checked, so arrays under unknown keys are still
    // consumed and later keys stay readable.
    NADeviceType type = toDeviceType(deviceType);

    if (type != null) {
      switch (type) {
        case WIFI:
          // Parse each wifi object and build wifi ids
          while (reader.hasNext()) {
            list.add(parseWifiDevice(reader));
          }
          break;
        case BLUETOOTH:
          // Parse each bluetooth devices and build bluetooth ids
          while (reader.hasNext()) {
            list.add(parseBluetoothDevice(reader));
          }
          break;
        case BRIVOVAN:
          // Parse each SDK device and build its id
          while (reader.hasNext()) {
            list.add(parseBrivovanDevice(reader));
          }
          break;
        case IBEACON:
          while (reader.hasNext()) {
            list.add(parseIBeaconDevice(reader));
          }
          break;
      }

    }
    // For an unknown key, this skips every element. For known types, the loops above have already
    // emptied the array.
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endArray();
    return list;
  }

  // Parse a single iBeacon device; its id is hashed from uuid, major and minor
  private static PubnubDevice parseIBeaconDevice(JsonReader reader) throws IOException {
    String proximityUuid = "";
    int major = -1, minor = -1;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "proximityUuid":
          proximityUuid = reader.nextString();
          break;
        case "major":
          major = reader.nextInt();
          break;
        case "minor":
          minor = reader.nextInt();
          break;
        default:
          // make sure we advance the reader
          reader.skipValue();
          break;
      }
    }

    reader.endObject();

    // An entry with an empty uuid or a zero major or minor is kept with a null id rather than
    // dropped. A missing major or minor stays -1, passes this check and is hashed.
    if (proximityUuid.isEmpty() || (major == 0 || minor == 0)) {
      return new PubnubDevice(NADeviceType.IBEACON, null, null, null, major, minor);
    }

    String hashedMac = MACUtil.hashMac(proximityUuid, major, minor);
    return new PubnubDevice(NADeviceType.IBEACON, null, hashedMac, null, major, minor);
  }

  // Parse an SDK device PubnubDevice
  private static PubnubDevice parseBrivovanDevice(JsonReader reader) throws IOException {
    PubnubDevice pubnubDevice = null;
    // Missing fields reach the device as empty strings, not null.
    String appId = "", deviceName = "", deviceId = "";

    // Check all keys of the SDK device
    reader.beginObject();

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "appId":
          appId = reader.nextString();
          break;
        case "name":
          deviceName = reader.nextString();
          break;
        case "deviceId":
          deviceId = reader.nextString();
          break;
        default:
          // make sure we advance the reader
          reader.skipValue();
          break;
      }
    }

    reader.endObject();
    pubnubDevice = new PubnubDevice(NADeviceType.BRIVOVAN, deviceName, deviceId, appId);
    return pubnubDevice;
  }


  // Parse Bluetooth device from JSON
  private static PubnubDevice parseBluetoothDevice(JsonReader reader) throws IOException {
    PubnubDevice pubnubDevice = null;
    String name = "", bluetoothId = "";

    reader.beginObject();

    while (reader.hasNext()) {
      switch(reader.nextName()) {
        case "name":
          name = reader.nextString();
          break;
        case "bluetoothId":
          bluetoothId = reader.nextString();
          break;
        default:
          // make sure we advance the reader
          reader.skipValue();
          break;
      }
    }

    reader.endObject();

    // An id starting with "WE" marks a wearable. An empty or missing id still yields a Bluetooth
    // device with an empty id.
    if (!TextUtils.isEmpty(bluetoothId)) {
      if (bluetoothId.startsWith("WE")) {
        pubnubDevice = new PubnubDevice(NADeviceType.WEARABLE, name, bluetoothId, null);
      } else {
        pubnubDevice = new PubnubDevice(NADeviceType.BLUETOOTH, name, bluetoothId, null);
      }
    } else {
      pubnubDevice = new PubnubDevice(NADeviceType.BLUETOOTH, name, bluetoothId, null);
    }

    return pubnubDevice;
  }

  // Parse WiFi device network from JSON
  private static PubnubDevice parseWifiDevice(JsonReader reader) throws IOException {
    PubnubDevice pubnubDevice = null;
    String wifiNetworkId = "", ssid = "";

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "wifiNetworkId":
          wifiNetworkId = reader.nextString();
          break;
        case "ssid":
          ssid = reader.nextString();
          break;
        default:
          // make sure we advance the reader
          reader.skipValue();
          break;
      }
    }

    reader.endObject();
    pubnubDevice = new PubnubDevice(NADeviceType.WIFI, ssid, wifiNetworkId, null);
    return pubnubDevice;
  }


  // Parse a single String array from a JSON array; used for absent ids
  private static List<String> parseStringArray(JsonReader reader) throws IOException {
    List<String> ids = new ArrayList<>();

    reader.beginArray();
    while (reader.hasNext()) {
      ids.add(reader.nextString());
    }
    reader.endArray();

    return ids;
  }


  // Parses the iBeacon array and returns the hashed ids of its entries.
  private static List<String> parseIBeaconIds(JsonReader reader) throws IOException {
    List<String> ids = new ArrayList<>();
    String proximityUuid = "";
    int major = 0, minor = 0;

    reader.beginArray();
    while (reader.hasNext()) {
      reader.beginObject();

      while (reader.hasNext()) {
        switch(reader.nextName()) {
          case "proximityUuid":
            proximityUuid = reader.nextString();
            break;
          case "major":
            major = reader.nextInt();
            break;
          case "minor":
            minor = reader.nextInt();
            break;
          default:
            // make sure we advance the reader
            reader.skipValue();
        }
      }

      reader.endObject();

      // An id is added only when the uuid is non-empty and major and minor are both non-zero.
      // Other entries produce nothing.
      if (!TextUtils.isEmpty(proximityUuid) && major != 0 && minor != 0) {
        String iBeaconId = MACUtil.hashMac(proximityUuid, major, minor);
        ids.add(iBeaconId);
      }
    }
    reader.endArray();


    return ids;
  }

  // Convert a JSON key into a device type, or null if the key is unknown
  private static NADeviceType toDeviceType(String key) {
    // Each type accepts two key spellings. Any other key gives null, and its array is skipped by
    // the caller.
    NADeviceType type = null;
    switch (key) {
      case "wifiNetworkIds":
      case "wifiNetworks":
        type = NADeviceType.WIFI;
        break;
      case "nonBrivovanBluetoothIds":
      case "nonBrivovanDevices":
        type = NADeviceType.BLUETOOTH;
        break;
      case "brivovanDevices":
      case "brivovanDeviceIds":
        type = NADeviceType.BRIVOVAN;
        break;
      case "ibeacons":
        type = NADeviceType.IBEACON;
        break;
    }
    return type;
  }
}
