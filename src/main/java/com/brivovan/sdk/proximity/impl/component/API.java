/*
 * Wraps the SDK's HTTP calls to two servers. A GET to the configured server URL validates the app
 * key. JSON POSTs to the area server URL register the client and report full scans. Every call
 * reads its URLs, user agent and identifiers again from the NAProximityPreferences singleton, so a
 * changed setting takes effect on the next request. Responses are parsed into JSONObject, and the
 * registration reply is reduced to a key/channel pair. The one instance is reached through the
 * static get() once setInstance has stored it.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Pair;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.impl.http.HTTPRequestHelper;
import com.brivovan.sdk.proximity.impl.http.JSONUtils;
import com.brivovan.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class API extends NAComponent {
    public static final Logger LOG = new Logger(API.class);
    /**
     * Set only through setInstance; get() returns null until then.
     */
    private static API instance;

    private final HTTPRequestHelper httpHelper;

    protected API(Context context) {
        super(context);
        // The helper is created before sLatch is counted down, so the countdown happens only once
        // this component can issue requests.
        httpHelper = new HTTPRequestHelper(context);

        LOG.d("API Ready.");
        sLatch.countDown();
    }

    public static void setInstance(API instance) {
        API.instance = instance;
    }

    public static API get() {
        return instance;
    }


    @Override
    protected void onDestroy(Context context) {
        // noop
    }

    /**
     * Sends app_id, package name, and SDK version to the server for validation.
     *
     * @return result JSON
     * @throws IOException if the request fails
     */
    public JSONObject checkAppKey() throws IOException {
        final String appId = getAppKey2();
        final String appPack = getAppPackage();
        final String sdkVersion = getSdkVersion();

        LOG.d("Check: app_id = ", appId,
                "app_pkg = ", appPack,
                "sdkVersion = ", sdkVersion);

        Map<String, String> params = new HashMap<>();
        // Each value is URL-encoded as UTF-8 before the helper gets it, so a null package, key or
        // SDK version fails here with an exception from URLEncoder instead of reaching the server.
        params.put("app_id", URLEncoder.encode(appId, "UTF-8"));
        params.put("pkg_name", URLEncoder.encode(appPack, "UTF-8"));
        params.put("sdk_version", URLEncoder.encode(sdkVersion, "UTF-8"));

        String server = getServerUrl2();
        // Sent as a GET to the server URL plus "/1.0/api/apps/check" with the encoded map as
        // params; the raw response stream goes straight to the JSON reader.
        InputStream result = httpHelper.performHttpRequest(getUserAgent2(), HTTPRequestHelper.RequestType.GET_TYPE,
                server, "/1.0/api/apps/check", null, null, null, params);

        return JSONUtils.readToJsonObject(result);
    }

    /**
     * POST the supplied data (as JSON) to the REST endpoint, and return
     * the pair {pubnubKey, channel} from the response, or null if missing.
     */
    public Pair<String, String> postRegisterClient(JSONObject data) throws IOException {
        // Unlike checkAppKey, this posts to the area server rather than the server URL, and sends
        // the JSON body as application/json.
        InputStream is = httpHelper.performPost(getUserAgent2(), "application/json",
                getAreaServerUrl() + "/api/report/client", null, null, null, data);
        return parsePubnubInfo(is);
    }

    public boolean postAreaScanFull(Collection<NADevice> devices, WifiInfo info, boolean clear) throws JSONException, IOException {
        // NAPubnubHandler builds the request body from the devices, the Wi-Fi info and the clear
        // flag.
        JSONObject jsonForFullScan = NAPubnubHandler.getJsonForFullScan(devices, info, clear);
        InputStream is = httpHelper.performPost(getUserAgent2(), "application/json",
                getAreaServerUrl() + "/api/scan/full", null, null, null, jsonForFullScan);

        JSONObject result = JSONUtils.readToJsonObject(is);
        // An empty JSON object is the success reply; a response with any field is logged as an
        // error and gives false.
        if (result.length() == 0) {
            LOG.d("successfully POSTed data to /api/scan/full");
            return true;
        } else {
            LOG.e("error while posting to /api/scan/full: ", result);
        }
        return false;
    }

    /**
     * Parse out "pubnubKey" and "channel" from JSON object read off the inputstream.
     */
    private static Pair<String, String> parsePubnubInfo(InputStream is) {
        final JSONObject pubNubInfo = JSONUtils.readToJsonObject(is);
        try {
            // Both keys must be present. A null parse result or a reply missing either key yields
            // null, and a JSONException is printed and also yields null.
            if (pubNubInfo != null && pubNubInfo.has("pubnubKey") && pubNubInfo.has("channel")) {
                return Pair.create(pubNubInfo.getString("pubnubKey"), pubNubInfo.getString("channel"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The helpers below each read one setting from the preferences singleton on every call rather
     * than caching it.
     */
    private static String getAppPackage() {
        return NAProximityPreferences.get().getPackage();
    }

    private static String getUserAgent2() {
        return NAProximityPreferences.get().getUserAgent();
    }

    private static String getServerUrl2() {
        return NAProximityPreferences.get().getServerUrl();
    }

    private static String getAreaServerUrl() {
        return NAProximityPreferences.get().getAreaServerUrl();
    }

    private static String getAppKey2() {
        return NAProximityPreferences.get().getAppKey();
    }

    /**
     * The only helper that needs the instance, because NAPlatform is looked up with this
     * component's context.
     */
    private String getSdkVersion() {
        return NAPlatform.get(mContext).getVersion();
    }
}
