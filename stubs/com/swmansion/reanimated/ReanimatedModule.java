// Stand-in for react-native-reanimated's native module.
package com.swmansion.reanimated;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReanimatedModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ReanimatedModule";

    private NodesManager nodesManager;

    public ReanimatedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public synchronized NodesManager getNodesManager() {
        if (nodesManager == null) {
            // Built without the context that Reanimated's NodesManager constructor takes.
            nodesManager = new NodesManager();
        }
        return nodesManager;
    }

    @Override
    public void invalidate() {
        synchronized (this) {
            nodesManager = null;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
