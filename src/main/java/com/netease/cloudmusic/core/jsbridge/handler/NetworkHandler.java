/*
 * Answers network queries from H5, RN and Flutter pages. "info" reports the connection type, and
 * "preFetch" returns a cached API response from WebViewApiCacheManager. When the matching prefetch
 * task is still running, PrefetchHandler parks the request's seq in pendingSeqs under the task
 * key. A later "preFetch" event carrying that path and its data releases the seq and answers the
 * page. PrefetchHandler is registered both as the "preFetch" method handler and as the handler for
 * the "preFetch" event.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.DeviceInfoUtils;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.webcache.api.ApiCacheUtils;
import com.netease.cloudmusic.core.webcache.api.WebViewApiCacheManager;

public class NetworkHandler extends LegacyModuleHandler {

    public NetworkHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("info", NetworkStatusHandler.class);
        handlerClasses.put("preFetch", PrefetchHandler.class);
    }

    @Override
    protected void registerEventHandlers() {
        eventHandlerTypes.put("preFetch", new Class[]{PrefetchHandler.class});
    }

    public static class NetworkStatusHandler extends LegacyInnerHandler {

        public NetworkStatusHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {

            // Type codes 1, 2 and 3 map to "wwan", "wifi" and "blueTooth"; any other code,
            // including 0, reports "offline".
            int networkType = DeviceInfoUtils.getNetworkType();
            String ret = "offline";
            switch (networkType) {
                case 1:
                    ret = "wwan";
                    break;
                case 2:
                    ret = "wifi";
                    break;
                case 3:
                    ret = "blueTooth";
                    break;
            }
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "status", ret));
        }
    }

    public static class PrefetchHandler extends BaseJsHandler implements JsEventListener {
        /**
         * 尚在执行的预取任务的key到seq的映射
         */
        private Map<String, Long> pendingSeqs = new HashMap<>();

        public PrefetchHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void onEvent(String eventName, String params) {
            Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler onEvent, params: " + params);
            try {
                // A params string that is not valid JSON is logged and dropped, with no callback
                // to the page.
                JSONObject paramsJson = new JSONObject(params);
                String path = paramsJson.optString("path");
                String data = paramsJson.optString("data");
                // remove both looks up and clears the entry, so a second event for the same path
                // finds null and is ignored. The event's path must equal the key built in handle,
                // which uses the path with its scheme stripped.
                Long seq = pendingSeqs.remove(path);

                if (seq == null) {
                    Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler onEvent, seq is null");
                    return;
                }

                Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler onEvent: " + eventName + ", path: " + path
                        + ", seq: " + seq + ", data: " + data);
                // An empty data field answers 400; otherwise the data string is passed to
                // callbackJsonError. method is null here because only the seq was kept for the
                // pending request.
                if (TextUtils.isEmpty(data)) {
                    bridge.callbackErrorCode(400, seq, null);
                } else {
                    bridge.callbackJsonError(data, seq, null);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void handle(JSONObject params, long seq, String method) {
            // isNull guards both fields, so an absent or JSON-null value becomes Java null instead
            // of a text value.
            String path = params.isNull("urlstring") ? null : params.optString("urlstring");
            JSONObject requestParams = params.isNull("params") ? null : params.optJSONObject("params");

            // While the task is still running, the seq is stored and the method returns without a
            // callback; onEvent answers the page later.
            if (WebViewApiCacheManager.getInstance().isTaskRunning(path, requestParams)) {
                Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler taskIsRunning: " + WebViewApiCacheManager.getInstance().buildTaskKey(path, requestParams));
                pendingSeqs.put(WebViewApiCacheManager.getInstance().buildTaskKey(ApiCacheUtils.stripScheme(path), requestParams), seq);
                return;
            }

            // version校验
            String targetVersion = WebViewApiCacheManager.getInstance().resolveVersion(bridge.getWebView().getUrl(), path);
            // A missing or null version becomes "" and is compared with equals. It must match the
            // resolved version exactly, so "2" against "2.0" answers 400.
            String requestVersion = params.isNull("version") ? "" : params.optString("version");
            if (!requestVersion.equals(targetVersion)) {
                bridge.callbackErrorCode(400, seq, method);
                return;
            }

            String response = WebViewApiCacheManager.getInstance().getResponse(path, requestParams);

            Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler path: " + path);
            Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler response: " + response);
            // No cached response answers 400; a cached one is passed to callbackJsonError with the
            // original seq and method.
            if (response == null) {
                Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler sendError");
                bridge.callbackErrorCode(400, seq, method);
            } else {
                Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler sendResponse ");
                bridge.callbackJsonError(response, seq, method);
            }

            Log.d("WebViewApiCacheManager", "NetworkPrefetchHandler: " + System.currentTimeMillis());


        }
    }
}
