// Stand-in for React Native's DeviceEventManagerModule: device events to JS, and JS's answer to
// a back press.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {
    /** JS module that receives app-wide events. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    public static final String NAME = "DeviceEventManager";

    private final DefaultHardwareBackBtnHandler backBtnHandler;

    public DeviceEventManagerModule(ReactApplicationContext reactContext, DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        this.backBtnHandler = backBtnHandler;
    }

    /** Asks JS to handle a back press; JS calls invokeDefaultBackPressHandler when it does not. */
    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    @ReactMethod
    public void invokeDefaultBackPressHandler() {
        UiThreadUtil.runOnUiThread(backBtnHandler::invokeDefaultOnBackPressed);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
