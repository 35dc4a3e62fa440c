/*
 * Lets a page configure its window and wait for show and hide. setWindow parses the request into a
 * Page and binds it to the activity when that activity is a PageRouter. show and hide are
 * registered both as request actions and as listeners for onResume and onPause. handle stores the
 * callback id and marks the instance as waiting, and a matching event later answers 200 with that
 * id, so an event that arrives before handle gets no reply.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.app.Activity;

import app.navigation.PageRouter;
import app.util4.JsonUtils;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.mp.Page;

import org.json.JSONObject;

public class WindowHandler extends EventListenerHandler {

    public WindowHandler(WebViewJSBridge bridge) {
        super(bridge);
    }
    
    @Override
    protected void registerHandlers() {
        handlerClasses.put("setWindow", SetWindowAction.class);

        handlerClasses.put("show", ShowAction.class);
        handlerClasses.put("hide", HideAction.class);
    }

    @Override
    protected void registerEventHandlers() {
        // Event names map to listener classes; each listener checks the event name again in
        // onEvent.
        eventHandlerTypes.put("onResume", new Class<?>[]{ShowAction.class});
        eventHandlerTypes.put("onPause", new Class<?>[]{HideAction.class});
    }

    public static class SetWindowAction extends BaseJsHandler {

        Page page;

        public SetWindowAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        private boolean parsePage(JSONObject jsonObj) {
            // Parsing goes through the request's JSON text; a null result from JsonUtils answers
            // 400.
            page = JsonUtils.parseObject(Page.class, jsonObj.toString());
            return page != null;
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            if (parsePage(jsonObj)) {
                Activity activity = bridge.getActivity();
                // A parsed page is bound only to a PageRouter activity, which answers 200; any
                // other activity gets 500.
                if (activity instanceof PageRouter) {
                    ((PageRouter) activity).bindPage(page);
                    bridge.callbackErrorWithId(200, callbackId, pluginCallback);
                } else {
                    bridge.callbackErrorWithId(500, callbackId, pluginCallback);
                }
            } else {
                bridge.callbackErrorCode(400, callbackId, pluginCallback);
            }

        }
    }



    public static class ShowAction extends BaseJsHandler implements JsEventListener {
        /**
         * Both fields are set by handle; onEvent answers only when waiting is true.
         */
        private long callbackId;
        private boolean waiting;

        public ShowAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void onEvent(String eventName, String jsonObjParam) {
            if (eventName != null && eventName.equals("onResume")) {
                if (waiting) {
                    // The reply carries a null plugin callback, since only the id was stored.
                    bridge.callbackErrorWithId(200, callbackId, null);
                }

            }
        }


        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            this.callbackId = callbackId;
            waiting = true;
        }
    }

    public static class HideAction extends BaseJsHandler implements JsEventListener {
        private long callbackId;
        private boolean waiting;

        public HideAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void onEvent(String eventName, String jsonObjParam) {
            if (eventName != null && eventName.equals("onPause")) {
                // Answers only on onPause, and only after handle has run on this instance.
                if (waiting) {
                    bridge.callbackErrorWithId(200, callbackId, null);
                }

            }
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            this.callbackId = callbackId;
            waiting = true;
        }
    }

}
