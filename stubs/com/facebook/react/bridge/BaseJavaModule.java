// Stand-in for React Native's BaseJavaModule.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    /** Constants exported to JS with the module; null exports none. */
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate() {
    }
}
