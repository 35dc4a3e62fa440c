/*
 * Gives each subclass a SharedPreferences store named by getPrefsName. The constructor calls that
 * method, so it must not read subclass fields.
 */
package app.prefs2;

import android.content.SharedPreferences;

import app.util4.DeviceUtils;

public abstract class PrefsBase {

    public static final PrefsBase EMPTY = new PrefsBase() {
        @Override
        public String getPrefsName() {
            return "";
        }
    };
    public abstract String getPrefsName();

    protected final SharedPreferences prefs;

    protected PrefsBase() {
        this.prefs = DeviceUtils.getSettings(getPrefsName());
    }
}
