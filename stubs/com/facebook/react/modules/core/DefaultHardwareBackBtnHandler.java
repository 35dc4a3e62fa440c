// Stand-in for React Native's DefaultHardwareBackBtnHandler (runs the back action JS declined).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
