/*
 * Reads and writes typed settings in the "data_report_profile" store, keeping every value as a
 * string. putValue writes String.valueOf(value) for String, Integer, Boolean, Float, Long and
 * Double, and getValue parses the stored string back into the type of the default value. For
 * example, putSetting("k", 5) stores "5", and getSetting("k", 0) returns Integer 5. The setting
 * variants quietly return the default, or skip the write, when AppContext has no context.
 */
package rl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.AppContext;
import app.util4.SharedPreferenceProvider;

/**
 * 读写SharedPreferences，带类型转换
 */
public class Prefs {

    public static SharedPreferences profileStore;

    public static SharedPreferences.Editor getEditor() {
        return getPrefs(AppContext.getContext()).edit();
    }

    @NonNull
    public static <E> E  getValue(@NonNull Context context, @NonNull String key, @NonNull E defaultValue) {
        SharedPreferences sharedPreferences = getPrefs(context);
        // A missing key yields String.valueOf(defaultValue), so the parse below returns an equal
        // value.
        String value = sharedPreferences.getString(key, String.valueOf(defaultValue));
        E result = defaultValue;
        if (defaultValue instanceof String) {
            result = (E) value;
        } else if (defaultValue instanceof Integer) {
            // A stored string that does not parse as a number throws NumberFormatException here;
            // for Boolean, any text other than "true" in any case becomes false.
            result = (E) Integer.valueOf(value);
        } else if (defaultValue instanceof Boolean) {
            result = (E) Boolean.valueOf(value);
        } else if (defaultValue instanceof Float) {
            result = (E) Float.valueOf(value);
        } else if (defaultValue instanceof Long) {
            result = (E) Long.valueOf(value);
        } else if (defaultValue instanceof Double) {
            result = (E) Double.valueOf(value);
        }
        return result;
    }


    @NonNull
    public static <E> E  getSetting(@NonNull String key, @NonNull E defaultValue) {
        Context context = AppContext.getContext();
        if (context != null) {
            return getValue(context, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The store is created once from SharedPreferenceProvider and cached in the static
     * profileStore; the context argument is not used to pick it.
     */
    private static SharedPreferences getPrefs(@NonNull Context context) {
        if (profileStore == null) {
            profileStore = SharedPreferenceProvider.getNamedPreferences("data_report_profile");
        }
        return profileStore;
    }

    public static <E> void putValue(@NonNull Context context, @NonNull String key, @NonNull E value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Values of other types are not written, but apply() still runs on the empty editor.
        if (value instanceof String ||
                value instanceof Integer ||
                value instanceof Boolean ||
                value instanceof Float ||
                value instanceof Long ||
                value instanceof Double) {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static <E> void putSetting(@NonNull String key, @NonNull E value) {
        Context context = AppContext.getContext();
        if (context != null) {
            putValue(context, key, value);
        }
    }

}
