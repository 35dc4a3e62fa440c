package app.util4;

import android.content.SharedPreferences;

/**
 * Flags and values kept in the default preferences.
 */
public class PrefsFlagReader {
    private static final String KEY_DEBUG = "debugLog";
    private static final String KEY_PUSH_TOKEN = "pushToken";
    private static final String KEY_PUSH_TOKEN_TYPE = "pushTokenType";

    /**
     * Never null: a missing flag follows whether the build is debuggable.
     */
    public static Boolean readDebugFlag() {
        return SharedPreferenceProvider.getDefaultPreferences().getBoolean(KEY_DEBUG, AppUtils.isDebuggable());
    }

    public static void updateToken(String token, String type) {
        SharedPreferences.Editor editor = SharedPreferenceProvider.getDefaultPreferences().edit();
        editor.putString(KEY_PUSH_TOKEN, token).putString(KEY_PUSH_TOKEN_TYPE, type).apply();
    }
}
