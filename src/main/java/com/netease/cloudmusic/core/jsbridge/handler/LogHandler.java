/*
 * Lets H5, RN and Flutter pages write to three native logging sinks. add sends an event with
 * key-value params to the IStatistic service; logMonitor passes a named map to the Monitor
 * service; logLocal writes text to the debug log under the "RPC" tag. Each handler reads the
 * request params, forwards them and answers success. It answers 400 when params are null or cannot
 * be parsed, and logLocal also answers 500 for any version other than 1.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.monitor.Monitor;

import app.ServiceFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.log2.DebugLog;
import app.util4.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogHandler extends LegacyModuleHandler {

    public LogHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
    }

    @Override
    protected void registerHandlers() {
        // Call names the page uses map to handler classes; "logLocal" is served by RpcLogHandler.
        handlerClasses.put("add", StatisticEventHandler.class);
        handlerClasses.put("logMonitor", MonitorLogHandler.class);
        handlerClasses.put("logLocal", RpcLogHandler.class);
    }


    public static class StatisticEventHandler extends LegacyInnerHandler {

        public StatisticEventHandler(WebViewJSBridge bridge){
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        /**
         * Expects {"event": name, "params": {...}}. Both keys are required: getString and
         * getJSONObject throw on a missing key, and the page then gets 400.
         */
        @Override
        public void handleRequest(NativeRpcMessage requestMessage) {
            if(requestMessage.getParams()==null){
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage,400));
            }else{
                try {
                    String event = requestMessage.getParams().getString("event");
                    JSONObject jsonObject = requestMessage.getParams().getJSONObject("params");
                    JSONArray params = jsonObject.names();
                    // An empty params object makes names() return null, so the count falls back to
                    // 0 and the event is logged with an empty array.
                    int paramCount = params == null ? 0 : params.length();
                    // flattened as key, value pairs
                    Object[] value = new Object[paramCount * 2];
                    // Pairs follow names() order. Example: with keys id = 5 and src = null, value
                    // has length 4, holding id and 5 in one pair and two nulls where src was
                    // skipped. The array length always stays twice the key count.
                    for (int i = 0; i < paramCount; i++) {
                        String key = params.getString(i);
                        if(!jsonObject.isNull(key)){
                            Object jsonV = jsonObject.get(key);
                            value[i * 2] = key;
                            value[i * 2 + 1] = jsonV;
                        }
                    }
                    IStatistic statistic = ServiceFacade.getService(IStatistic.class);
                    statistic.log(event, value);
                    bridge.callbackResponse(NativeRpcResult.configSuccess(requestMessage));
                }catch(JSONException e){
                    bridge.callbackResponse(NativeRpcResult.configError(requestMessage,400));
                    e.printStackTrace();
                }
            }

        }
    }

    public static class MonitorLogHandler extends LegacyInnerHandler {

        public MonitorLogHandler(@NotNull WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        /**
         * name and params are optional here because optString and optJSONObject tolerate missing
         * keys. When no Monitor service is registered, the log is skipped and success is still
         * reported. Any exception, including one from converting data with JsonUtils.toJavaMap,
         * answers 400.
         */
        @Override
       public void handleRequest(NativeRpcMessage requestMessage) {
            if(requestMessage.getParams()==null){
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage,400));
            }else {
                try {
                    JSONObject params = requestMessage.getParams();
                    String name = params.optString("name");
                    JSONObject data = params.optJSONObject("params");
                    Monitor monitor = ServiceFacade.getService(Monitor.class);
                    if (monitor != null) {
                        monitor.logNoSample(name, JsonUtils.toJavaMap(data));
                    }
                    bridge.callbackResponse(NativeRpcResult.configSuccess(requestMessage));
                } catch (Exception e) {
                    bridge.callbackResponse(NativeRpcResult.configError(requestMessage,400));
                    e.printStackTrace();
                }

            }
        }
    }

    public static class RpcLogHandler extends LegacyInnerHandler {

        public RpcLogHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        /**
         * Only version 1 is accepted. For example, {"version":2} answers 500 with "Invalid
         * version". A missing or non-numeric version, or a missing content, throws JSONException
         * and answers 400.
         */
        @Override
        public void handleRequest(NativeRpcMessage requestMessage) {
            if(requestMessage.getParams() == null){
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 400));
            }else {
                try{
                    int version = requestMessage.getParams().getInt("version");
                    if(version != 1){
                        bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500, "Invalid version"));
                    }else{
                        String content = requestMessage.getParams().getString("content");
                        // Wrapping content as {"content": ...} makes the debug log line a JSON
                        // string, with quotes and newlines escaped.
                        JSONObject data = new JSONObject();
                        data.put("content", content);
                        DebugLog.logMessage("RPC", data.toString());
                        bridge.callbackResponse(NativeRpcResult.configSuccess(requestMessage));
                    }
                } catch (JSONException e) {
                    bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 400));
                    e.printStackTrace();
                }
            }
        }
    }
}
