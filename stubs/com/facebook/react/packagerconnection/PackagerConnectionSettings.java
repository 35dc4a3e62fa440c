// Stand-in for React Native's PackagerConnectionSettings (where the JS dev server is).
package com.facebook.react.packagerconnection;

import android.content.Context;

public class PackagerConnectionSettings {
    private static final String DEFAULT_HOST = "localhost:8081";
    private volatile String curDebugServerHost;

    public PackagerConnectionSettings(Context applicationContext) {
    }

    /** host:port of the dev server; localhost:8081 until set. */
    public String getCurDebugServerHost() {
        String host = curDebugServerHost;
        return host == null || host.isEmpty() ? DEFAULT_HOST : host;
    }

    public void setCurDebugServerHost(String host) {
        curDebugServerHost = host;
    }
}
