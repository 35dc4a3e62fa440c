/*
 * Chooses the SharedPreferences implementation for a file name. A store from ProcessFileStore is
 * used when one exists; otherwise the result is listenable or ordinary platform preferences. Three
 * fixed names always get the enhanced form, whatever preferEnhanced says.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import prefs.ListenableSharedPreferences;

/**
 * SharedPreferences提供者
 */
public class SharedPreferenceProvider {

    /**
     * 默认的shared preference
     */
    public static SharedPreferences getDefaultPreferences() {
        return getPreferencesWithMode("com.netease.cloudmusic.preferences", true);
    }

    /**
     * 支持多进程的shared preference实例
     */
    public static SharedPreferences getMultiProcessPreferences() {
        return getPreferencesWithMode("multiprocess_settings", true);
    }

    /**
     * Passes preferEnhanced false, so the result is ordinary private preferences unless the name
     * is fixed; for example, starMusicIds still gets the enhanced form.
     */
    public static SharedPreferences getNamedPreferences(String name) {
        return getPreferencesWithMode(name, false);
    }

    public static SharedPreferences getPreferencesWithMode(String name, boolean preferEnhanced) {
        // hasStore is asked with the caller's flag, not the name-forced one, so a fixed name with
        // false is looked up under false but then served as enhanced.
        if (ProcessFileStore.INSTANCE.hasStore(name, preferEnhanced)) {
            return getCachedPreferences(name, preferEnhanced);
        }

        return getPlainPreferences(name, preferEnhanced);
    }

    private static SharedPreferences getCachedPreferences(String name, boolean preferEnhanced) {
        if (preferEnhanced || name.equals("com.netease.cloudmusic.preferences") || name.equals("additional_perfer_file") || name.equals("starMusicIds")) {
            return ProcessFileStore.INSTANCE.getSharedStore(name, true);
        }
        return ProcessFileStore.INSTANCE.getSharedStore(name, false);
    }

    public static SharedPreferences getPlainPreferences(String name, boolean preferEnhanced) {
        if (preferEnhanced || name.equals("com.netease.cloudmusic.preferences") || name.equals("additional_perfer_file") || name.equals("starMusicIds")) {
            // Same rule as above: enhanced or fixed names get listenable preferences, and
            // everything else gets ordinary private preferences.
            return ListenableSharedPreferences.getPreferences(AppContext.getContext(), name);
        }

        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
