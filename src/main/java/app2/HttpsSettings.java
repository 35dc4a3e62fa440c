/*
 * Reads and writes HTTPS switches in the default SharedPreferences, each defaulting to false when
 * unset; only the API switch has a setter.
 */
package app2;

import android.content.SharedPreferences;

import app.util4.SharedPreferenceProvider;

public class HttpsSettings {
    public static boolean isApiHttpsEnabled() {
        SharedPreferences preferences = SharedPreferenceProvider.getDefaultPreferences();
        return preferences.getBoolean("enableAPIHttps", false);
    }

    public static boolean isCdnHttpsEnabled() {
        SharedPreferences preferences = SharedPreferenceProvider.getDefaultPreferences();
        return preferences.getBoolean("enableCDNHttps", false);
    }

    public static void setApiHttpsEnabled(boolean enabled) {
        SharedPreferences preferences = SharedPreferenceProvider.getDefaultPreferences();
        // commit writes synchronously, so the new value is saved when the call returns.
        preferences.edit().putBoolean("enableAPIHttps", enabled).commit();
    }
}
