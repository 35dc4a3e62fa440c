// Stand-in for React Native's DevInternalSettings (developer settings of one instance).
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.packagerconnection.PackagerConnectionSettings;

/**
 * Holds only the packager settings, unlike React Native's class, which also keeps the developer
 * toggles in shared preferences.
 */
public class DevInternalSettings {
    private final PackagerConnectionSettings packagerConnectionSettings;

    public DevInternalSettings(Context applicationContext) {
        packagerConnectionSettings = new PackagerConnectionSettings(applicationContext);
    }

    public PackagerConnectionSettings getPackagerConnectionSettings() {
        return packagerConnectionSettings;
    }
}
