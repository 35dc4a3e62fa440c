// Stand-in for React Native's EmptyReactNativeConfig: no switch is set, so every one reads false.
package com.facebook.react.fabric;

public class EmptyReactNativeConfig implements ReactNativeConfig {
    @Override
    public boolean getBool(String param) {
        return false;
    }
}
