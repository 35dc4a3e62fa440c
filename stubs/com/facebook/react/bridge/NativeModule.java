// Stand-in for React Native's NativeModule (a Java object JS can call by name).
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS looks the module up by. */
    String getName();

    /** Called once after the module is registered with its context. */
    void initialize();

    /** Called when the context is destroyed. */
    void invalidate();
}
