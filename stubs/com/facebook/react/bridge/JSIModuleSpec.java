// Stand-in for React Native's JSIModuleSpec.
package com.facebook.react.bridge;

public interface JSIModuleSpec<T extends JSIModule> {
    JSIModuleType getJSIModuleType();

    JSIModuleProvider<T> getJSIModuleProvider();
}
