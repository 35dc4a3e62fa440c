/*
 * Base for handler modules that accept RN pages on top of what EventListenerHandler supports;
 * AlertHandler builds on it.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.event.WebType;

public abstract class RnAwareHandler extends EventListenerHandler {
    public RnAwareHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        return super.supports(webType) || webType == WebType.RN;
    }
}
