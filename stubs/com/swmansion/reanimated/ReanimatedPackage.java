// Stand-in for react-native-reanimated's package: registers the Reanimated native module. The
// host says which instance manager it belongs to by overriding getReactInstanceManager.
package com.swmansion.reanimated;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReanimatedPackage implements ReactPackage {
    /** The instance manager whose context this package's modules live in. */
    public abstract ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactContext);

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReanimatedModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
