// Stand-in for React Native's UIManagerHelper (finds the UI manager of a context).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.common.UIManagerType;

public class UIManagerHelper {
    private UIManagerHelper() {
    }

    /**
     * FABRIC gives the instance's JSI UI manager; DEFAULT gives a registered native module that
     * is a UI manager. Null when the instance is gone or has none.
     */
    public static UIManager getUIManager(ReactContext context, int uiManagerType) {
        if (!context.hasActiveCatalystInstance()) {
            return null;
        }
        CatalystInstance instance = context.getCatalystInstance();
        if (uiManagerType == UIManagerType.FABRIC) {
            return (UIManager) instance.getJSIModule(JSIModuleType.UIManager);
        }
        for (NativeModule module : instance.getNativeModules()) {
            if (module instanceof UIManager) {
                return (UIManager) module;
            }
        }
        return null;
    }
}
