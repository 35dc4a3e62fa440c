// Stand-in for React Native's JSIModule (a module installed beside the JS runtime, e.g. Fabric).
package com.facebook.react.bridge;

public interface JSIModule {
    void initialize();

    void invalidate();
}
