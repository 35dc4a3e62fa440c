/*
 * Lets pages listen for and send in-app broadcasts through two bridge methods. "on" maps to
 * ReceiverHandler, which registers a receiver for the named action and forwards each matching
 * broadcast's "params" extra as a reply to the original request. "post" maps to PostHandler, which
 * sends a broadcast limited to this app's package with the params string as an extra. The module
 * and both handlers accept H5, RN, Flutter and Cocos pages.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BroadcastHandler extends LegacyModuleHandler {

    public BroadcastHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER || webType == WebType.COCOS;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("on", ReceiverHandler.class);
        handlerClasses.put("post", PostHandler.class);
    }

    public static class ReceiverHandler extends LegacyInnerHandler {

        /**
         * Every receiver created by this handler, kept so release can unregister them.
         */
        private List<BroadcastReceiver> receivers;

        public ReceiverHandler(WebViewJSBridge bridge) {
            super(bridge);
            receivers = new ArrayList<>();
        }

        private BroadcastReceiver createReceiver(final NativeRpcMessage message) {
            // The receiver captures the request, so each broadcast it receives becomes another
            // reply to that same request for as long as it stays registered.
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String params = intent.getStringExtra("params");
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithString(message, params));
                }
            };
        }

        private void register(String filterStr, final NativeRpcMessage message) {
            IntentFilter filter = new IntentFilter(filterStr);
            BroadcastReceiver receiver = createReceiver(message);
            // The receiver is listed before the activity check, so it is kept even when no
            // activity was there to register it with.
            receivers.add(receiver);
            Activity activity = bridge.getActivity();
            if (activity != null) {
                RegisterReceiverUtils.registerReceiver(activity, receiver, filter);
            }
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER || webType == WebType.COCOS;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // A missing name becomes "" through optString, giving a filter on the empty action.
            register(message.getParams().optString("name"), message);
        }

        @Override
        public void release() {
            super.release();
            // Unregistering goes through the bridge's current activity and is skipped for every
            // receiver when there is none.
            Activity activity = bridge.getActivity();
            for (BroadcastReceiver receiver : receivers) {
                if (activity != null) {
                    activity.unregisterReceiver(receiver);
                }
            }
        }
    }

    public static class PostHandler extends LegacyInnerHandler {

        public PostHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER || webType == WebType.COCOS;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            String broadcastName = message.getParams().optString("name");
            String params = message.getParams().optString("params");
            Intent intent = new Intent(broadcastName);
            intent.putExtra("params", params);
            Activity activity = bridge.getActivity();
            if (activity != null) {
                // Setting the package keeps the broadcast inside this app, so only receivers here,
                // such as those from ReceiverHandler, get it.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
            // Success is replied whether or not an activity was there to send the broadcast.
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }
    }
}
