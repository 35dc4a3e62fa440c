// Stand-in for React Native's JSExceptionHandler (receives errors raised inside the instance).
package com.facebook.react.bridge;

public interface JSExceptionHandler {
    void handleException(Exception e);
}
