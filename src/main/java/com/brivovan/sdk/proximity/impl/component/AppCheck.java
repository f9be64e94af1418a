/*
 * Keeps a stored app-key status in NAProximityPreferences in line with the server, and sends a
 * Notifications call on each change. start queues appCheckRunnable on the shared AsyncExecutor.
 * Each server check then reschedules appKeyCheckRunnable, so later rounds repeat only the server
 * check.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;

import com.brivovan.sdk.proximity.impl.http.JSONUtils;
import com.brivovan.sdk.util.Logger;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppCheck extends NAComponent {
    private static AppCheck instance;

    private static final Logger logger = new Logger(AppCheck.class);

    protected AppCheck(Context context) {
        super(context);
        logger.d("AppCheck Ready.");
        // Counts down the latch inherited from NAComponent once this component is built.
        sLatch.countDown();
    }

    public static void setInstance(AppCheck instance) {
        AppCheck.instance = instance;
    }

    public static AppCheck get() {
        return instance;
    }

    @Override
    protected void onDestroy(Context context) {
        AsyncExecutor.get().unschedule(appCheckRunnable);
    }

    public void start() {
        AsyncExecutor.get().add(appCheckRunnable);
    }

    public AsyncExecutor.SafeRunnable appCheckRunnable = new AsyncExecutor.SafeRunnable() {
        @Override
        protected void runMe() {
            // The order matters. If the staleness test disables the key, the last step enables it
            // again with a fresh timestamp.
            performAppKeyCheck();
            recheckIfStale();
            markAppKeyEnabled();
        }
    };

    AsyncExecutor.SafeRunnable appKeyCheckRunnable = new AsyncExecutor.SafeRunnable() {
        @Override
        public void runMe() {
            performAppKeyCheck();
        }
    };

    void performAppKeyCheck() {
        JSONObject result = null;
        try {
            result = API.get().checkAppKey();
        } catch (Exception e) {
            logger.e("Error contacting server: ", e);
        }

        boolean isOkay = false;
        try {
            isOkay = JSONUtils.isResultOkay(result);
            // A null result from a failed call is not okay, but it leaves the stored status
            // unchanged. Only a non-null reply that is not okay disables the key.
            if (isOkay)
                markAppKeyEnabled();
            else if (result != null)
                markAppKeyDisabled();
        } catch (Exception e) {
            logger.e("Error with app check: ", e);
            isOkay = false;
        }
        scheduleNextCheck(isOkay, AppCheckType.APP_KEY);
    }

    private void scheduleNextCheck(boolean justSucceeded, final AppCheckType type) {
        boolean appKeyStatus = NAProximityPreferences.get().getAppKeyStatus();
        TimeUnit unit;
        // The next check is a day away only when this check succeeded and the stored status is
        // enabled. Any failure, including a thrown error, retries in an hour.
        if (justSucceeded && appKeyStatus)
            unit = TimeUnit.DAYS;
        else
            unit = TimeUnit.HOURS;

        switch (type) {
            case APP_KEY:
                AsyncExecutor.get().schedule(appKeyCheckRunnable, 1, unit, false);
                break;
            default:
                AsyncExecutor.get().schedule(appCheckRunnable, 1, unit, false);
                break;
        }
    }

    private void recheckIfStale() {
        // 2*24*60*60*1000 is 172,800,000 ms, which is two days and fits in an int. A key enabled
        // at time T is disabled once now passes T plus two days.
        if (System.currentTimeMillis() > NAProximityPreferences.get().getAppKeyStatusTimestamp() + 2 * 24 * 60 * 60 * 1000) {
            markAppKeyDisabled();
        }
    }

    private void markAppKeyEnabled() {
        // Acts only on a change from false to true, so repeated successes keep the first timestamp
        // and notify once.
        if (!NAProximityPreferences.get().getAppKeyStatus()) {
            NAProximityPreferences.get().setAppKeyStatus(true);
            NAProximityPreferences.get().setAppKeyStatusTimestamp(System.currentTimeMillis());
            Notifications.get().notifyPlatformEnabled();
        }
    }

    private void markAppKeyDisabled() {
        if (NAProximityPreferences.get().getAppKeyStatus()) {
            NAProximityPreferences.get().setAppKeyStatus(false);
            Notifications.get().notifyPlatformDisabled();
        }
    }

    @SuppressWarnings("StaticNonFinalField")
    public enum AppCheckType {
        APP_KEY,
    }
}
