// Stand-in for React Native's JSIModuleProvider.
package com.facebook.react.bridge;

public interface JSIModuleProvider<T extends JSIModule> {
    T get();
}
