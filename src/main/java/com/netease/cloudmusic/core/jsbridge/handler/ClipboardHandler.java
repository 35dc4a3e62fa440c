/*
 * Exposes the system clipboard to H5 and RN pages as two bridge methods: "setContent" writes a
 * string parameter and "content" reads the current text back. The module maps each method name to
 * an inner handler class, and each handler answers through the shared bridge once its clipboard
 * call returns.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import org.jetbrains.annotations.NotNull;

import app.AppContext;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class ClipboardHandler extends LegacyModuleHandler {

    public ClipboardHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        // These keys are the method names the page must send; each maps to the class that serves
        // it.
        handlerClasses.put("setContent", SetContentHandler.class);
        handlerClasses.put("content", GetContentHandler.class);
    }

    private static class SetContentHandler extends LegacyInnerHandler {

        public SetContentHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // optString yields an empty string when "content" is absent, so a missing parameter
            // writes empty text rather than failing the request.
            String content = message.getParams().optString("content");
            NeteaseMusicUtils.setClipboardContent(AppContext.getContext(), content, true);
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }

    }

    private static class GetContentHandler extends LegacyInnerHandler {

        public GetContentHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            String content = NeteaseMusicUtils.getClipboardContent(AppContext.getContext());
            // A null clipboard is reported as an empty string, so the reply carries a string value
            // rather than null.
            if (content == null) {
                content = "";
            }

            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "content", content));
        }
    }
}
