/*
 * Wraps android.util.Log with one logger per class, whose tag is derived from the class's package,
 * and optionally mirrors info, warning and error messages into Crashlytics, which is found by
 * reflection. Static switches shared by all instances gate the output. Each instance fixes its tag
 * once in the constructor through buildTag. Every log call then checks shouldDebugLog,
 * shouldInfoLog or Log.isLoggable at call time, so the static setters affect existing loggers at
 * once. Crashlytics forwarding needs the class to be found at class load and
 * enableCrashlytics(true, ...) to have been called.
 */
package com.brivovan.sdk.util;

import android.content.Context;
import android.util.Log;

import com.brivovan.sdk.proximity.NADevice;

import java.lang.reflect.Method;
import java.util.Collection;

public class Logger {
    protected static boolean DEBUG_LOG_OVERRIDE = false;

    protected static final boolean DEBUG_ENABLED;
    protected static boolean INFO_ENABLED;
    protected static boolean APP_LOGGING;
    protected static final String SDK_TAG = "NA:SDK";

    static {
        // Static initializers run in textual order, so this reads DEBUG_LOG_OVERRIDE's initial
        // false; DEBUG_ENABLED is final, and later setDebugLogging calls change only
        // DEBUG_LOG_OVERRIDE, never DEBUG_ENABLED or tags already built.
        DEBUG_ENABLED = DEBUG_LOG_OVERRIDE;
        Log.i(SDK_TAG, "Debug Logging: " + DEBUG_ENABLED);
        INFO_ENABLED = DEBUG_ENABLED;
        APP_LOGGING = false;
    }

    public static void setDebugLogging(boolean debug) {
        // Read by shouldDebugLog on every call, so this switches debug output for all existing
        // loggers; buildTag's naming uses DEBUG_ENABLED instead and is unaffected.
        DEBUG_LOG_OVERRIDE = debug;
    }

    public static void setInfoLogging(boolean debug) {
        INFO_ENABLED = debug;
    }

    public static void setAppLogging(boolean appLog) {
        // Turns on both debug and info output for every logger whose mIsAppTag is set.
        APP_LOGGING = appLog;
    }

    /**
     * For Application loggers to categorize their log messages so that they can be turned on or off separately.
     */
    protected static final String APPLICATION = "A:";
    protected static final String PLATFORM = "NA:";
    /**
     * buildTag takes the first entry whose prefix the package starts with, so the sdk subpackages
     * must stay ahead of "com.brivovan.sdk"; the second column is the prefix put at the front of
     * the tag.
     */
    protected static final String[][] LOG_CATEGORY = new String[][]{
            {"com.brivovan.sdk.proximity", PLATFORM},
            {"com.brivovan.sdk.util", PLATFORM},
            {"com.brivovan.sdk", PLATFORM},
            {"com.brivovan.toothtag.ng", APPLICATION},
            {"com.brivovan.inqtel", APPLICATION},
            {"com.brivovan.share", APPLICATION},
            {"com.brivovan.app", APPLICATION},};
    /**
     * Two halves of 11 plus the "_" joiner give exactly MAX_TAG_LENGTH.
     */
    protected static final int HALF_TAG_LENGTH = 11;
    /**
     * Longest tag buildTag returns, matching Android's 23-character limit on tags passed to
     * Log.isLoggable on older platform releases.
     */
    protected static final int MAX_TAG_LENGTH = 23;
    protected static boolean LOG_TO_CRASHLYTICS = false;
    protected static boolean CRASHLYTICS_AVAILABLE = false;
    protected static Class<?> CRASHLYTICS;
    protected static Method CRASHLYTICS_LOG;
    protected static Method CRASHLYTICS_LOG_EXCEPTION;

    static {
        // CRASHLYTICS_AVAILABLE becomes true only if the class and both methods resolve; if
        // logException is missing, CRASHLYTICS_LOG stays set but the flag stays false, so nothing
        // is forwarded.
        try {
            CRASHLYTICS = Class.forName("com.crashlytics.android.Crashlytics");
            CRASHLYTICS_LOG = CRASHLYTICS.getMethod("log", String.class);
            CRASHLYTICS_LOG_EXCEPTION = CRASHLYTICS.getMethod("logException", Throwable.class);
            CRASHLYTICS_AVAILABLE = true;
            Log.i(SDK_TAG, "Found Crashlytics SDK.");
        } catch (ClassNotFoundException e) {
            Log.w(SDK_TAG, "Didn't find Crashlytics SDK.");
        } catch (NoSuchMethodException e) {
            Log.w(SDK_TAG, "Didn't find Crashlytics logging methods.");
        }
    }

    protected final String mCategoryTag;
    /**
     * Starts true and buildTag only ever assigns true, so with the shown code every instance
     * counts as an app tag in shouldDebugLog and shouldInfoLog.
     */
    protected boolean mIsAppTag = true;

    public Logger(Class<?> cls,
                  String appendedTag) {
        // The suffix is added after buildTag's shortening, so the combined tag is not truncated
        // and can exceed MAX_TAG_LENGTH.
        mCategoryTag = buildTag(cls) + ":" + appendedTag;
    }

    public Logger(Class<?> cls) {
        mCategoryTag = buildTag(cls);
    }

    /**
     * @param log - String to be logged
     */
    public void d(String log) {
        if (shouldDebugLog()) {
            Log.d(mCategoryTag, log);
        }
    }

    /**
     * @param log - Objects that will be converted to a string and logged. Use this instead of the other
     *            d() without an Object... to save on string Object allocations.
     */
    public void d(Object... log) {
        // The string is built only after the gate passes, so a disabled call costs just the
        // varargs array.
        if (shouldDebugLog()) {
            Log.d(mCategoryTag, buildLogString(log));
        }
    }

    /**
     * @param log - String to be logged
     */
    public void i(String log) {
        // Forwarded to Crashlytics before, and regardless of, the local level checks, so info text
        // can reach Crashlytics even when nothing is printed.
        logToCrashlytics(mCategoryTag, log);
        if (shouldDebugLog()) {
            Log.i(mCategoryTag, log);
        } else {
            if (shouldInfoLog(Log.INFO)) {
                Log.i(mCategoryTag, log);
            }
        }
    }

    /**
     * @param log - Objects that will be converted to a string and logged. Use this instead of the other
     *            i() without an Object... to save on string Object allocations.
     */
    public void i(Object... log) {
        // Built eagerly, unlike in d(Object...), because Crashlytics forwarding needs the text
        // even when local output is off.
        String logString = buildLogString(log);
        logToCrashlytics(mCategoryTag, logString);
        if (shouldDebugLog()) {
            Log.i(mCategoryTag, logString);
        } else {
            if (shouldInfoLog(Log.INFO)) {
                Log.i(mCategoryTag, logString);
            }
        }
    }

    /**
     * @param log - String to be logged
     */
    public void w(String log) {
        logToCrashlytics(mCategoryTag, log);
        if (shouldDebugLog()) {
            Log.w(mCategoryTag, log);
        } else if (Log.isLoggable(mCategoryTag, Log.WARN)) {
            Log.w(mCategoryTag, log);
        }
    }

    /**
     * @param log - Objects that will be converted to a string and logged. Use this instead of the other
     *            w() without an Object... to save on string Object allocations.
     */
    public void w(Object... log) {
        String logString = buildLogString(log);
        logToCrashlytics(mCategoryTag, logString);
        if (shouldDebugLog()) {
            Log.w(mCategoryTag, logString);
        } else if (Log.isLoggable(mCategoryTag, Log.WARN)) {
            Log.w(mCategoryTag, logString);
        }
    }

    /**
     * @param log - String to be logged
     */
    public void e(String log) {
        logToCrashlytics(mCategoryTag, log);
        if (shouldDebugLog()) {
            Log.e(mCategoryTag, log);
        } else if (Log.isLoggable(mCategoryTag, Log.ERROR)) {
            Log.e(mCategoryTag, log);
        }
    }

    /**
     * @param log - Objects that will be converted to a string and logged. Use this instead of the other
     *            e() without an Object... to save on string Object allocations.
     */
    public void e(Object... log) {
        String logString = buildLogString(log);
        logToCrashlytics(mCategoryTag, logString);
        if (shouldDebugLog()) {
            Log.e(mCategoryTag, logString);
        } else if (Log.isLoggable(mCategoryTag, Log.ERROR)) {
            Log.e(mCategoryTag, logString);
        }
    }

    /**
     * @param log - String to be logged
     * @param e   - Throwable/Exception to be logged
     */
    public void e(String log,
                  Throwable e) {
        // Sends both the message and the throwable to Crashlytics before any local output.
        logToCrashlytics(mCategoryTag, log, e);
        if (shouldDebugLog()) {
            Log.e(mCategoryTag, log, e);
        } else if (Log.isLoggable(mCategoryTag, Log.ERROR)) {
            Log.e(mCategoryTag, log, e);
        }
    }

    /**
     * Format for device logging
     *
     * @param prefix  - Prefix for devices.
     * @param devices - The collection of devices
     * @see NADevice
     */
    public void devices(String prefix,
                        String prefix2,
                        Collection<? extends NADevice> devices) {
        // Device lists print only under the debug switches, though they are written at info level.
        if (shouldDebugLog()) {
            StringBuilder deviceLogs;
            // A null or empty collection logs just "NONE", without either prefix.
            if (devices != null && devices.size() > 0) {
                // Capacity is a rough 20 characters per device; the builder grows past it as
                // needed.
                deviceLogs = new StringBuilder(devices.size() * 20);
                deviceLogs.append(prefix);
                if (prefix2 != null) {
                    deviceLogs.append(prefix2);
                }
                deviceLogs.append(":");
                boolean first;
                first = true;
                // Output is prefix, optional prefix2, a colon, then entries of the form
                // name[id]:status joined by ", "; the first flag keeps the separator off the
                // front.
                for (NADevice device : devices) {
                    if (!first) {
                        deviceLogs.append(", ");
                    } else {
                        first = false;
                    }
                    deviceLogs.append(device.getName());
                    deviceLogs.append("[");
                    deviceLogs.append(device.getId());
                    deviceLogs.append("]");
                    deviceLogs.append(":");
                    deviceLogs.append(device.getStatus());
                }
            } else {
                deviceLogs = new StringBuilder("NONE");
            }
            Log.i(mCategoryTag, deviceLogs.toString());
        }
    }

    public void devices(String prefix,
                        Collection<? extends NADevice> devices) {
        devices(prefix, null, devices);
    }

    protected String buildTag(Class<?> cls) {
        String tag;
        String andoidLogTag;
        String packageName;
        packageName = cls.getPackage().getName();
        tag = null;
        for (String[] logCategory : LOG_CATEGORY) {
            if (packageName.startsWith(logCategory[0])) {
                // Because DEBUG_ENABLED is false from the static block, an exact package match
                // leaves tag null and falls back to SDK_TAG.
                if (packageName.equals(logCategory[0])) {
                    if (DEBUG_ENABLED) {
                        tag = logCategory[1] + cls.getSimpleName();
                    }
                } else {
                    if (DEBUG_ENABLED) {
                        // Debug naming keeps the subpackage path: Scanner in
                        // com.brivovan.sdk.proximity.scan gives "NA:" + "scan" + ".Scanner" =
                        // "NA:scan.Scanner"; past 23 characters the subpackage is cut to its first
                        // letter, as in "NA:s.Scanner".
                        tag = logCategory[1] + packageName.substring(logCategory[0].length()
                                + 1) + "." + cls.getSimpleName();
                        if (tag.length() > MAX_TAG_LENGTH) {
                            tag = logCategory[1] + packageName.substring(logCategory[0].length()
                                    + 1, logCategory[0].length() + 2) + "." + cls.getSimpleName();
                        }
                    } else {
                        // Without debug naming, only application subpackages get their own tag,
                        // "A:" plus the simple class name; platform subpackages keep tag null and
                        // share SDK_TAG.
                        if (logCategory[1].equals(APPLICATION)) {
                            mIsAppTag = true;
                            tag = logCategory[1] + cls.getSimpleName();
                        }
                    }
                }
                // Stops at the first match so a more general prefix later in LOG_CATEGORY can't
                // overwrite the tag.
                break;
            }
        }
        if (tag == null) {
            tag = SDK_TAG;
        }
        if (tag.length() > MAX_TAG_LENGTH) {
            // Keeps the first 11 and last 11 characters around "_": a 30-character tag becomes
            // characters 0–10, "_", then characters 19–29, 23 in all.
            andoidLogTag = new StringBuilder(MAX_TAG_LENGTH).append(tag.substring(0, HALF_TAG_LENGTH)).append("_").append(tag.substring(tag.length() - HALF_TAG_LENGTH)).toString();
        } else {
            andoidLogTag = tag;
        }
        return andoidLogTag;
    }

    protected boolean shouldInfoLog(int logLevel) {
        // App loggers print info whenever APP_LOGGING is on; otherwise INFO_ENABLED must be set
        // and the tag's Android level must allow logLevel.
        return (mIsAppTag && APP_LOGGING) ||
                (INFO_ENABLED && Log.isLoggable(mCategoryTag, logLevel));
    }

    protected boolean shouldDebugLog() {
        // Evaluated on every call rather than cached, so the static setters act immediately.
        return DEBUG_LOG_OVERRIDE || (APP_LOGGING && mIsAppTag);
    }

    protected String buildLogString(Object... log) {
        StringBuilder logString;
        logString = new StringBuilder(log.length * 20);
        for (Object object : log) {
            // StringBuilder.append(Object) uses String.valueOf, so null elements become "null",
            // and no separators are added: ("rssi=", -60) gives "rssi=-60".
            logString.append(object);
        }
        return logString.toString();
    }

    protected void logToCrashlytics(String tag,
                                    String log) {
        if (LOG_TO_CRASHLYTICS && CRASHLYTICS_AVAILABLE) {
            try {
                // log is static, so the receiver passed to invoke is ignored; any reflection or
                // Crashlytics exception is caught and reported locally, never thrown to the
                // caller.
                CRASHLYTICS_LOG.invoke(CRASHLYTICS, tag + " : " + log);
            } catch (Exception e) {
                Log.e(SDK_TAG, "Error logging to Crashlytics SDK.", e);
            }
        }
    }

    public static void enableCrashlytics(boolean enable,
                                         Context context) {
        if (CRASHLYTICS_AVAILABLE) {
            try {
                if (enable) {
                    // start is invoked statically with the given Context only when enabling;
                    // disabling just clears LOG_TO_CRASHLYTICS.
                    CRASHLYTICS.getMethod("start", new Class[]{Context.class}).invoke(null, context);
                    Log.i(SDK_TAG, "Started Crashlytics");
                }
            } catch (Exception e) {
                Log.w(SDK_TAG, "Error invoking Crashlytics.start()");
            }
            // Set even when start threw, so later calls still try to forward, and each failure is
            // caught in logToCrashlytics.
            LOG_TO_CRASHLYTICS = enable;
        } else {
            Log.w(SDK_TAG, "Crashlytics not linked.");
        }
    }

    protected void logToCrashlytics(String tag,
                                    String log,
                                    Throwable ex) {
        if (LOG_TO_CRASHLYTICS && CRASHLYTICS_AVAILABLE) {
            // The message goes through the two-argument overload first, so Crashlytics records the
            // text before the exception.
            logToCrashlytics(tag, log);
            try {
                CRASHLYTICS_LOG_EXCEPTION.invoke(CRASHLYTICS, ex);
            } catch (Exception e) {
                Log.e(SDK_TAG, "Error logging to Crashlytics SDK", e);
            }
        }
    }
}
