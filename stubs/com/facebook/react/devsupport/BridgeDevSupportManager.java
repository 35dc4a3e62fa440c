// Stand-in for React Native's BridgeDevSupportManager: keeps the developer menu entries and the
// dev-server settings. There is no packager connection, red box or reload here.
package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BridgeDevSupportManager implements DevSupportManager {
    private final DevInternalSettings devSettings;
    private final String jsAppBundleName;
    private final boolean enabled;
    private final LinkedHashMap<String, DevOptionHandler> customOptions = new LinkedHashMap<>();

    public BridgeDevSupportManager(Context applicationContext, String jsAppBundleName, boolean enableOnCreate) {
        this.devSettings = new DevInternalSettings(applicationContext);
        this.jsAppBundleName = jsAppBundleName;
        this.enabled = enableOnCreate;
    }

    public DevInternalSettings getDevSettings() {
        return devSettings;
    }

    @Override
    public synchronized void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
        customOptions.put(optionName, optionHandler);
    }

    @Override
    public boolean getDevSupportEnabled() {
        return enabled;
    }

    @Override
    public void showDevOptionsDialog(Activity activity) {
        if (!enabled || activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> names;
        final List<DevOptionHandler> handlers;
        synchronized (this) {
            names = new ArrayList<>(customOptions.keySet());
            handlers = new ArrayList<>(customOptions.values());
        }
        // Lists only the options added through addCustomDevOption, with no title, unlike React
        // Native's developer menu, which also holds its built-in entries such as Reload.
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), (dialog, which) -> handlers.get(which).onOptionSelected())
                .show();
    }

    @Override
    public String getSourceUrl() {
        String name = jsAppBundleName == null ? "index" : jsAppBundleName;
        return "http://" + devSettings.getPackagerConnectionSettings().getCurDebugServerHost()
                + "/" + name + ".bundle?platform=android&dev=true";
    }
}
