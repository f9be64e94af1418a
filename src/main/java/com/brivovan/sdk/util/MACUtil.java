/*
 * Produces hex strings and salted SHA-1 identifiers for scanned devices. hashMac strips the
 * separators from a MAC address or from an iBeacon uuid:major:minor triple, lowercases it, and
 * wraps it in a fixed salt prefix and suffix. It then hashes the result and prefixes the device
 * type's code. BRIVOVAN devices are the only ones returned unhashed. The hex helpers share one
 * digit table, and each emits two characters per byte, high nibble first.
 */
package com.brivovan.sdk.util;

import com.brivovan.sdk.proximity.NADeviceType;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MACUtil {

    public static final Logger LOG;

    private static final char[] HEX_DIGITS;

    static {
        LOG = new Logger(MACUtil.class);
        HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    }

    private MACUtil() {
    }

    /**
     * Returns null if hashing fails, and the raw MAC for BRIVOVAN devices.
     */
    public static String hashMac(NADeviceType type,
                                 String mac) {
        String hashedMac;
        // Do not use Hashed value for BRIVOVAN devices
        switch (type) {
            case BRIVOVAN:
                hashedMac = mac;
                break;
            default:
                hashedMac = hashDeviceId(type, mac);
                break;
        }
        return hashedMac;
    }

    /**
     * Example: uuid "AB-CD", major 1, minor 2 gives "AB-CD:1:2"; the iBeacon path removes only
     * dashes, so "abcd:1:2" is what goes into the salt.
     */
    public static String hashMac(String uuid,
                                 int major,
                                 int minor) {
        return hashDeviceId(NADeviceType.IBEACON, uuid + ":" + major + ":" +
                minor);
    }

    public static String byteToHex(byte b) {
        char[] hexChars = new char[2];
        // Masking with 0xFF undoes sign extension; byte -1 becomes 255, then nibbles 15 and 15
        // give "FF".
        int v = b & 0xFF;
        hexChars[0] = HEX_DIGITS[v >>> 4];
        hexChars[1] = HEX_DIGITS[v & 0x0F];
        return new String(hexChars);
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars;
        int v;
        // Two characters per byte; an empty array yields an empty string.
        hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static void appendHexRange(StringBuilder builder,
                                       byte[] bytes,
                                       int start,
                                       int end) {
        int v;
        for (int j = start; j < end; j++) {
            v = bytes[j] & 0xFF;
            builder.append(HEX_DIGITS[v >>> 4]);
            builder.append(HEX_DIGITS[v & 0x0F]);
        }
    }

    /**
     * Groups the bytes 4-2-2-2-rest, so 16 bytes give the 36-character 8-4-4-4-12 UUID form; fewer
     * than 10 bytes throw ArrayIndexOutOfBoundsException.
     */
    public static String bytesToServiceId(byte[] bytes) {
        StringBuilder builder;
        builder = new StringBuilder();
        appendHexRange(builder, bytes, 0, 4);
        builder.append("-");
        appendHexRange(builder, bytes, 4, 6);
        builder.append("-");
        appendHexRange(builder, bytes, 6, 8);
        builder.append("-");
        appendHexRange(builder, bytes, 8, 10);
        builder.append("-");
        appendHexRange(builder, bytes, 10, bytes.length);
        return builder.toString();
    }

    public static String SHA1(String text)
            throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        byte[] textbytes;
        textbytes = text.getBytes("UTF-8");
        md.update(textbytes, 0, textbytes.length);
        // SHA-1 gives 20 bytes, so the result is 40 uppercase hex characters.
        sha1hash = md.digest();
        return MACUtil.bytesToHex(sha1hash);
    }

    private static String hashDeviceId(NADeviceType type,
                                       String mac) {
        StringBuilder salt;
        // 27 is only the initial capacity; the builder grows when the MAC is longer.
        salt = new StringBuilder(27);
        salt.append("Acme");
        if (type.equals(NADeviceType.IBEACON)) {
            salt.append(mac.replaceAll("-", "").toLowerCase());
        } else {
            // Example: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" between the salt prefix and
            // suffix.
            salt.append(mac.replaceAll(":", "").toLowerCase());
        }
        salt.append("Proximity");
        String hashMac;
        try {
            // The type code comes first, followed by the 40-character digest in lowercase.
            hashMac = type.getCode() + (SHA1(salt.toString())).toLowerCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException
                | UnsupportedEncodingException err) {
            LOG.d("Hashing Device ID: ", err.toString());
            // A failure is only logged at debug level, so callers must handle a null return.
            hashMac = null;
        }
        return hashMac;
    }
}
