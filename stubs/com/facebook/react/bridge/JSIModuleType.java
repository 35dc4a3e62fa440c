// Stand-in for React Native's JSIModuleType.
package com.facebook.react.bridge;

public enum JSIModuleType {
    UIManager
}
