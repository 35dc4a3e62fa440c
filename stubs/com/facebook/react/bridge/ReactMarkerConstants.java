// Stand-in for React Native's ReactMarkerConstants (names of startup timing markers).
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    CREATE_REACT_CONTEXT_START,
    NATIVE_MODULE_SETUP_START,
    NATIVE_MODULE_SETUP_END,
    NATIVE_MODULE_INITIALIZE_START,
    NATIVE_MODULE_INITIALIZE_END,
    RUN_JS_BUNDLE_START,
    RUN_JS_BUNDLE_END,
    CONTENT_APPEARED
}
