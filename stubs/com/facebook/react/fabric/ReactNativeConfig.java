// Stand-in for React Native's ReactNativeConfig (feature switches read by the Fabric renderer).
package com.facebook.react.fabric;

public interface ReactNativeConfig {
    boolean getBool(String param);
}
