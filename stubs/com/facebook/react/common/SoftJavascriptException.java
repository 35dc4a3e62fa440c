// Stand-in for React Native's SoftJavascriptException (a JS error that should not crash the app).
package com.facebook.react.common;

public class SoftJavascriptException extends RuntimeException {
    public SoftJavascriptException(String message) {
        super(message);
    }
}
