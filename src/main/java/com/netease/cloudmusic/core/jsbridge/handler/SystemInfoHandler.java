/*
 * Returns the status bar height and a navigation bar height to H5 and RN pages through the "info"
 * method. StatusBarInfoHandler measures the status bar on the bridge's activity and reads
 * navBarHeight, a static field shared by every instance.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import org.json.JSONObject;

import java.util.Locale;

import app.jsbridge.event.WebType;
import app.util4.DeviceUtils;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class SystemInfoHandler extends EventListenerHandler {

    /**
     * Public and static, so one value serves every bridge; it is 0 until some code assigns it.
     */
    public static int navBarHeight = 0;

    @Override
    protected void registerHandlers() {
        handlerClasses.put("info", StatusBarInfoHandler.class);
    }

    public SystemInfoHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        return super.supports(webType) || webType == WebType.RN;
    }

    public static class StatusBarInfoHandler extends BaseJsHandler {
        public StatusBarInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.RN;
        }

        @Override
        public void handle(JSONObject params, long callback, String id) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(bridge.getActivity());
            // Locale.US keeps the numbers as plain ASCII digits whatever the device locale; e.g. a
            // 72 px status bar gives {'code':200, 'statusBarHeight':72, 'navBarHeight':0} while
            // navBarHeight is unset.
            bridge.callbackJsonError(String.format(Locale.US, "{'code':%d, 'statusBarHeight':%d, 'navBarHeight':%d}", 200, statusBarHeight, navBarHeight),
                    callback, id);
        }
    }
}
