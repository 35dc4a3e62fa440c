// Stand-in for React Native's DevSupportManager (developer menu and dev-server bundle source).
package com.facebook.react.devsupport.interfaces;

import android.app.Activity;

public interface DevSupportManager {
    void addCustomDevOption(String optionName, DevOptionHandler optionHandler);

    boolean getDevSupportEnabled();

    /** Shows the developer menu over that activity; does nothing when dev support is off. */
    void showDevOptionsDialog(Activity activity);

    /** The dev-server URL the bundle is loaded from when no bundle file is set. */
    String getSourceUrl();
}
