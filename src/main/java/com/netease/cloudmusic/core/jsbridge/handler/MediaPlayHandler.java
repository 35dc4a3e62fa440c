/*
 * Bridge module whose "play" method is served by the same PlayElementHandler that VideoPlayHandler
 * registers, so both modules start a page media element the same way.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class MediaPlayHandler extends EventListenerHandler {
    public MediaPlayHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("play", VideoPlayHandler.PlayElementHandler.class);
    }
}
