/*
 * Answers the info call with the current page's URL and name when the host activity is a
 * PageRouter, and with 400 otherwise.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.app.Activity;

import app.navigation.PageRouter;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import org.json.JSONObject;

import java.util.Locale;

public class PageInfoHandler extends EventListenerHandler {

    public PageInfoHandler(WebViewJSBridge bridge) {
        super(bridge);
    }
    
    @Override
    protected void registerHandlers() {
        handlerClasses.put("info", PageInfoAction.class);
    }

    // --- Inner Handlers ---

    public static class PageInfoAction extends BaseJsHandler {

        public PageInfoAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            Activity activity = bridge.getActivity();
            if (activity instanceof PageRouter) {
                PageRouter pageRouter = (PageRouter) activity;
                String pageUrl = pageRouter.getPageUrl();
                String pageName = pageRouter.getPageName();
                // The reply is built by hand as single-quoted JSON-like text with a fixed
                // sdkVersion of 0.1.1, so each value is escaped before it is inserted.
                String stringFormat = "{'code':%d, 'appId':'%s','pageName':'%s','sdkVersion':'%s'}";
                bridge.callbackJsonError(String.format(Locale.US, stringFormat,
                        200, escape(pageUrl), escape(pageName), "0.1.1"), callbackId, pluginCallback);
            } else {
                bridge.callbackErrorCode(400, callbackId, pluginCallback);
            }
        }

        private static String escape(String value) {
            if (value == null) {
                return null;
            }
            // Backslashes are doubled first so the ones added for quotes are not doubled again;
            // a'b becomes a\'b. A null value stays null, and String.format writes it as the text
            // null.
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        }
    }

}
