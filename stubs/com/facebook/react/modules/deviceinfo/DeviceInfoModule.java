// Stand-in for React Native's DeviceInfoModule: tells JS the window and screen dimensions.
package com.facebook.react.modules.deviceinfo;

import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class DeviceInfoModule extends ReactContextBaseJavaModule {
    public static final String NAME = "DeviceInfo";

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Emits "didUpdateDimensions" with the current display metrics. */
    public void emitUpdateDimensionsEvent() {
        ReactApplicationContext context = getReactApplicationContext();
        if (!context.hasActiveCatalystInstance()) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fontScale = context.getResources().getConfiguration().fontScale;
        WritableMap dimensions = Arguments.createMap();
        dimensions.putMap("window", metricsMap(metrics, fontScale));
        // Screen repeats the window metrics here, unlike React Native, which reports the full
        // physical display size for screen, and that can be larger than the window.
        dimensions.putMap("screen", metricsMap(metrics, fontScale));
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("didUpdateDimensions", dimensions);
    }

    private static WritableMap metricsMap(DisplayMetrics metrics, float fontScale) {
        WritableMap map = Arguments.createMap();
        map.putInt("width", metrics.widthPixels);
        map.putInt("height", metrics.heightPixels);
        map.putDouble("scale", metrics.density);
        map.putDouble("fontScale", fontScale);
        map.putDouble("densityDpi", metrics.densityDpi);
        return map;
    }
}
