/*
 * Gives H5 and RN pages a string key-value store kept in the "h5kvCache" shared preferences. Five
 * method names map to inner handlers. "add" and "update" store one key/value pair, "set" stores
 * every top-level field of the params object, "query" reads one key, and "delete" removes a list
 * of keys. Handlers answer through the bridge with success or an error code of 400 or 500. Writes
 * use apply, which changes the in-memory values at once and persists them in the background.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.SharedPreferenceProvider;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class LocalKvHandler extends LegacyModuleHandler {
    public LocalKvHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        // "add" and "update" point to handlers with identical bodies, so both overwrite an
        // existing key.
        handlerClasses.put("add", AddHandler.class);
        handlerClasses.put("update", UpdateHandler.class);
        handlerClasses.put("query", QueryHandler.class);
        handlerClasses.put("delete", DeleteHandler.class);
        handlerClasses.put("set", SetHandler.class);
    }

    private static class DeleteHandler extends LegacyInnerHandler {

        public DeleteHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();
            String method = message.getMethod();
            String token = message.getObjectId();
            try {
                // getJSONArray throws when "keys" is missing or not an array; the catch below then
                // answers 500.
                JSONArray keys = params.getJSONArray("keys");

                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.optString(i);
                    // Empty entries are skipped. optString also turns non-string entries into
                    // text, so a numeric entry 5 removes the key "5".
                    if (!TextUtils.isEmpty(key)) {
                        // Removing a key that was never stored changes nothing and still counts
                        // toward success.
                        SharedPreferenceProvider.getPreferencesWithMode("h5kvCache", true)
                                .edit()
                                .remove(key).apply();
                    }
                }
                bridge.callbackResponse(NativeRpcResult.configSuccess(message));
            } catch (JSONException e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            }

        }
    }

    private static class QueryHandler extends LegacyInnerHandler {

        public QueryHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();
            String method = message.getMethod();
            String token = message.getObjectId();
            // A null params object and an empty key both answer 500.
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            } else {
                String key = params.optString("key");
                if (!TextUtils.isEmpty(key)) {
                    // A key that was never stored reads as "", so the page cannot tell a missing
                    // key from a stored empty value.
                    String value = SharedPreferenceProvider.getPreferencesWithMode("h5kvCache", true).getString(key, "");
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "value", value));
                } else {
                    bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                }
            }
        }
    }

    private static class UpdateHandler extends LegacyInnerHandler {

        public UpdateHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();
            String method = message.getMethod();
            String token = message.getObjectId();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            } else {
                String key = params.optString("key");
                // optString returns "" for a missing value, so an update carrying only a key
                // stores an empty string instead of deleting the key.
                String value = params.optString("value");
                if (!TextUtils.isEmpty(key)) {
                    SharedPreferenceProvider.getPreferencesWithMode("h5kvCache", true).edit().putString(key, value).apply();
                    bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                } else {
                    bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                }
            }
        }
    }

    private static class AddHandler extends LegacyInnerHandler {

        public AddHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();
            String method = message.getMethod();
            String token = message.getObjectId();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            } else {
                String key = params.optString("key");
                String value = params.optString("value");
                // No existence check is made, so an existing value is replaced exactly as update
                // does.
                if (!TextUtils.isEmpty(key)) {
                    SharedPreferenceProvider.getPreferencesWithMode("h5kvCache", true).edit().putString(key, value).apply();
                    bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                } else {
                    bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                }
            }
        }
    }


    private static class SetHandler extends LegacyInnerHandler {

        public SetHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();
            String method = message.getMethod();
            String token = message.getObjectId();
            if (params == null) {
                // Set reports null params as 400, where the other handlers use 500.
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
            } else {
                SharedPreferences.Editor edit = SharedPreferenceProvider.getPreferencesWithMode("h5kvCache", true).edit();
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Non-string values are stored via toString. For example, {"a":1,"b":true}
                    // stores "1" and "true", and a nested object is stored as its JSON text. A
                    // JSON null comes back as JSONObject.NULL rather than Java null, so it is
                    // stored as "null".
                    Object value = params.opt(key);
                    if (value != null) {
                        edit.putString(key, value.toString());
                    }
                }
                // All fields go through one editor and one apply, so they are written as a single
                // batch; an empty object still answers success.
                edit.apply();
                bridge.callbackResponse(NativeRpcResult.configSuccess(message));
            }
        }
    }

}
