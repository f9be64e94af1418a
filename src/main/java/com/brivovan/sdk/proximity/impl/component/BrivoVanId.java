package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.util.Logger;
import com.brivovan.sdk.util.MACUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * This class deals with obtaining a unique BrivoVanID for this devices.
 * <p/>
 * PROVIDES: This instance is used to obtain ids.
 */
public class BrivoVanId extends NAComponent {

    /**
     * Singleton Instance.
     */
    private static BrivoVanId instance;

    /**
     * Logger
     */
    private static final Logger logger = new Logger(BrivoVanId.class);

    /**
     * The id that we generate.
     */
    private String brivoVanId;

    /**
     * Constructs the instance.
     *
     * @param context
     */
    public BrivoVanId(Context context) {
        super(context);
        setInstance(this);
        logger.d("BrivoVanId Ready.");
        sLatch.countDown();
    }

    /**
     * Cleans up.
     * @param context
     */
    @Override
    protected void onDestroy(Context context) {
        instance = null;
    }

    /**
     * Sets the instance.
     * @param instance
     */
    public static void setInstance(BrivoVanId instance) {
        BrivoVanId.instance = instance;
    }

    /**
     * Gets the singleton instance.
     *
     * @return
     */
    public static BrivoVanId get() {
        return instance;
    }

    /**
     * Gets the app's unique id.
     * <p/>
     * Uniquely, but deterministically identifies an application deployed on a specific device.
     * <p/>
     * An id is built from a {@link java.util.UUID#nameUUIDFromBytes(byte[])} of a seed.
     * The seed can be one of:
     * <ol>
     * <li>The Android ID, represented as UTF8 encoded bytes</li>
     * <li>The IMEI of the device, if present.</li>
     * <li>A Random {@link java.util.UUID#randomUUID()}</li>
     * </ol>
     * <p/>
     * After a {@link java.util.UUID#nameUUIDFromBytes(byte[])} is obtained,
     * the UUID is combined with the {@link NAProximityPreferences#getAppKey()}.
     * This is applied like so:
     * <pre>MD5(<tt>BrivoVan-Id:</tt> + <tt>UTF8(AppKey)</tt> + "UTF8(<tt>UUID</tt>)")</pre>
     * <p/>
     * This is represented a hex digest of the MD5 generation, which is prepended with the
     * {@link NADeviceType#BRIVOVAN} code to indicate a BrivoVanId.
     * <p/>
     * The generated unique id is re-used once it is obtained.  It is stored in the {@link NAProximityPreferences}.
     *
     * @return The Id used to represent this apps unique id.
     */
    public String getBrivoVanId() {
        if (brivoVanId == null) {
            brivoVanId = NAProximityPreferences.get().getBrivoVanId();
            logger.d("Got ID from preferences: ", brivoVanId);
        }
        if (brivoVanId == null) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID mostUnique;
            try {
                // Some devices report this same ANDROID_ID, so it is not used as a seed.
                if (androidId !=null && !"9774d56d682e549c".equals(androidId)) {
                    logger.d("Using ANDROID_ID for base id: ", androidId);
                    mostUnique = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = tm.getDeviceId();
                    if (imei != null) {
                        logger.d("Using device id for base id: ", imei);
                        mostUnique = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
                    } else {
                        mostUnique = UUID.randomUUID();
                        logger.d("Using random ID.", mostUnique);
                    }
                }
            }  catch (UnsupportedEncodingException e) {
                logger.e("UTF8 not supported?", e);
                throw new RuntimeException(e);
            }

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update("BrivoVan-Id:".getBytes("UTF-8"));
                digest.update(NAProximityPreferences.get().getAppKey().getBytes("UTF-8"));
                digest.update(mostUnique.toString().getBytes("UTF-8"));
                brivoVanId = NADeviceType.BRIVOVAN.getCode() + MACUtil.bytesToHex(digest.digest()).toLowerCase(Locale.getDefault());
                logger.d("Storing Device ID: ", brivoVanId);
                // Stored so it is reused next time.
                NAProximityPreferences.get().setBrivoVanId(brivoVanId);
            } catch (NoSuchAlgorithmException e) {
                logger.e("Strange. No MD5", e);
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                logger.e("Strange. No UTF8 encoding.", e);
                throw new RuntimeException(e);
            }
        }
        logger.d("BrivoVan Device ID: ", brivoVanId);
        return brivoVanId;
    }
}
