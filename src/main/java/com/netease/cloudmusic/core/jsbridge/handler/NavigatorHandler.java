/*
 * Serves navigation calls from a page: push opens a page or a mini app, pop goes back, and close
 * closes the page. Each action takes the bridge's current activity and acts on it only when it
 * implements PageRouter. Replies go through callbackErrorWithId, with 200 after acting and 500
 * when the activity is not a PageRouter.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.app.Activity;
import android.text.TextUtils;

import app.ServiceFacade;
import app.navigation.MiniAppOpener;
import app.navigation.PageRouter;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.statistic.IStatistic;

import org.json.JSONObject;

public class NavigatorHandler extends EventListenerHandler {

    public NavigatorHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("push", PushAction.class);
        
        handlerClasses.put("pop", PopAction.class);
        handlerClasses.put("close", CloseAction.class);
    }


    public static class PopAction extends BaseJsHandler {
        public PopAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            Activity activity = bridge.getActivity();

            if (activity instanceof PageRouter) {
                // Pop goes through the activity's own back handling, so the activity decides what
                // a back press closes.
                activity.onBackPressed();
                // Code 200 sent through callbackErrorWithId is the success reply; the request's
                // plugin callback is passed back with it.
                bridge.callbackErrorWithId(200, callbackId, pluginCallback);
            } else {
                bridge.callbackErrorWithId(500, callbackId, pluginCallback);
            }
        }
    }


    public static class CloseAction extends BaseJsHandler {
        public CloseAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            Activity activity = bridge.getActivity();
            if (activity instanceof PageRouter) {
                ((PageRouter) activity).close();
                bridge.callbackErrorWithId(200, callbackId, pluginCallback);
            } else {
                bridge.callbackErrorWithId(500, callbackId, pluginCallback);
            }
        }
    }


    public static class PushAction extends BaseJsHandler {

        public PushAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        private void navigate(String appId, String pageName, String query, boolean replace, long callbackId, boolean newApp) {
            // An empty appId keeps navigation inside the current activity's router; this includes
            // an appId missing from the request, since optString yields an empty string.
            if (TextUtils.isEmpty(appId)) {
                Activity activity = bridge.getActivity();
                if (activity instanceof PageRouter) {
                    ((PageRouter) activity).openPage(pageName, query, replace);
                    // Push replies with a null plugin callback because navigate is not given the
                    // request's one.
                    bridge.callbackErrorWithId(200, callbackId, null);
                } else {
                    bridge.callbackErrorWithId(500, callbackId, null);
                }
            } else {
                if (TextUtils.isEmpty(appId)) {
                    ServiceFacade.getService(IStatistic.class).logDevBI("MPNavigatorHandler", "miniProgram", "MPNavigationHandler: App ID is empty");
                }
                // A non-empty appId opens a mini app through the MiniAppOpener service, passing an
                // empty string as the fifth argument, and replies 200 once the call returns.
                ServiceFacade.getService(MiniAppOpener.class).
                        openMiniApp(bridge.getActivity(), appId, pageName, query, "", replace, newApp);
                bridge.callbackErrorWithId(200, callbackId, null);
            }
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            String appId = jsonObj.optString("appId");
            String pageName = jsonObj.optString("pageName");
            String query = jsonObj.optString("query");
            // optBoolean yields false for a missing key, so replace and newApp both default to
            // false; newApp is read from the reuse key.
            boolean replace = jsonObj.optBoolean("replace");
            boolean newApp = jsonObj.optBoolean("reuse", false);
            navigate(appId, pageName, query, replace, callbackId, newApp);
        }
    }
}
