// Stand-in for React Native's JavaScriptContextHolder. The real one wraps a native JS runtime
// pointer; there is no JS runtime here, so it only names the instance it belongs to.
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
    private final CatalystInstance instance;

    public JavaScriptContextHolder(CatalystInstance instance) {
        this.instance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return instance;
    }
}
