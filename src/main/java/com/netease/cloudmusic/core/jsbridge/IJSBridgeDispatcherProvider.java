/*
 * Factory that returns a JSBridgeCallback either for a fragment and its WebView or for an existing
 * WebBridgeCallback host.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.jsbridge.event.WebBridgeCallback;

import com.netease.cloudmusic.INoProguard;

public interface IJSBridgeDispatcherProvider extends INoProguard {

    JSBridgeCallback of(Fragment fragment, WebView webView);

    JSBridgeCallback of(WebBridgeCallback callback);
}
