// Stand-in for React Native's FabricJSIModuleProvider (builds the Fabric UI manager). The component
// factory and config feed the native renderer, which does not exist here, so they are not kept.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.EventDispatcher;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
    private final ReactApplicationContext reactApplicationContext;
    private final ViewManagerRegistry viewManagerRegistry;

    public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
                                   ReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
        this.reactApplicationContext = reactApplicationContext;
        this.viewManagerRegistry = viewManagerRegistry;
    }

    @Override
    public UIManager get() {
        return new FabricUIManager(reactApplicationContext, viewManagerRegistry,
                new EventDispatcher(reactApplicationContext));
    }
}
