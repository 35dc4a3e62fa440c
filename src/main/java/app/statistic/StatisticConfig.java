/*
 * Reads upload timing and retry settings for statistics. Values from the ICustomConfig service are
 * preferred, with shared preferences or fixed defaults as the fallback. Every getter looks the
 * service up again on each call and copes with it being absent, so none of them depends on any
 * setup order.
 */
package app.statistic;

import android.content.SharedPreferences;

import app.ServiceFacade;
import app.util4.SharedPreferenceProvider;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

public final class StatisticConfig {
    /**
     * Opens the named preferences store that holds only the debug upload interval; the false flag
     * is passed straight through to SharedPreferenceProvider.
     */
    private static SharedPreferences getStatisticPreferences() {
        return SharedPreferenceProvider.getPreferencesWithMode(
                "com.netease.moyi.statistic.config",
                false);
    }

    public static long getDebugLogUploadInterval() {
        // The fallback argument is evaluated on every call, so the remote service and the default
        // preferences are queried even when a stored value exists.
        return getStatisticPreferences().getLong("debugLogUploadInterval", getLogUploadInterval());
    }

    public static int getLogUploadInterval() {
        ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
        // -1 marks the absence of a remote value, so a missing service falls through to the
        // preferences below.
        int interval = -1;
        if (customConfig != null) {
            interval = customConfig.getAppCustomConfig(
                    "ONEjWKowTLZihcED",
                    0,
                    "log#logUploadInterval");
        }
        // Remote values of 1000 or less are ignored. For example, 500 falls through to the stored
        // "logUploadInterval", and with nothing stored the result is 10000.
        if (interval > 1000) {
            return interval;
        }
        interval = SharedPreferenceProvider
                .getDefaultPreferences()
                .getInt("logUploadInterval", 10000);
        return interval;
    }

    public static long getFastUploadIntervalForeground() {
        ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
        if (customConfig == null) {
            return 1 * 1000;
        }
        // The remote value is in seconds and is multiplied to milliseconds, so the default of 1
        // gives 1000, the same as the result when the service is missing.
        return customConfig.getAppCustomConfig(
                "ONEjWKowTLZihcED",
                1,
                "log#fastUploadIntervalForeground") * 1000;
    }

    public static long getFastUploadIntervalBackground() {
        ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
        if (customConfig == null) {
            return 1 * 1000;
        }
        // Uses the same conversion as the foreground interval: a configured 3 yields 3000
        // milliseconds.
        return customConfig.getAppCustomConfig(
                "ONEjWKowTLZihcED",
                1,
                "log#fastUploadIntervalBackground") * 1000;
    }

    public static boolean isLogFallbackRetryEnabled() {
        boolean enabled = false;
        ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
        if (customConfig != null) {
            // The result stays false when the service is absent or the key is unset.
            enabled = customConfig.getMainAppCustomConfig(false, "log#enableLogFallbackRetryStrategy1209");
        }
        return enabled;
    }
}
