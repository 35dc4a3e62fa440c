// Stand-in for react-native-gesture-handler's React Native package. Its module and views drive
// native gesture recognizers against the native React Native runtime, which cannot run here, so
// it contributes none (touches reach the root view directly, see RNGestureHandlerEnabledRootView).
package com.swmansion.gesturehandler;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNGestureHandlerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
