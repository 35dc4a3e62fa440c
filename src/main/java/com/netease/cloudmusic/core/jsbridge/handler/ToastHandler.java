/*
 * Handles toast and loading-indicator calls for pages, accepting FLUTTER on top of whatever the
 * RN-aware base accepts, both for the module and for each action. show and hide answer through
 * NativeRpcResult from handleRequest. showLoading and dismissLoading use handle with a callback id
 * and delegate to IJSBridgeService with the bridge's fragment and activity. They answer 200 or 500
 * according to the service's boolean.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import app.ServiceFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.DisplayUtils;
import app.util4.ToastUtils;

import com.netease.cloudmusic.core.jsbridge.IJSBridgeService;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import org.json.JSONObject;

/**
 * Toast相关
 */
public class ToastHandler extends RnAwareHandler {

    public ToastHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        // Widens the parent's check: FLUTTER is accepted in addition to the types RnAwareHandler
        // supports.
        return super.supports(webType) || webType == WebType.FLUTTER;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("show", ShowToastAction.class);
        handlerClasses.put("hide", HideToastAction.class);
        handlerClasses.put("showLoading", ShowLoadingAction.class);
        handlerClasses.put("dismissLoading", DismissLoadingAction.class);
    }


    public static class ShowToastAction extends RnAwareAsyncHandler {
        public ShowToastAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // A missing text key gives an empty string, which answers 400 without showing
            // anything.
            String text = message.getParams().optString("text");
            if (TextUtils.isEmpty(text)) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                return;
            }
            String position = message.getParams().optString("position");
            // yOffset is in dp, defaults to 0, and is converted to pixels when the toast is shown.
            int yOffset = message.getParams().optInt("yOffset", 0);
            // -111 leaves the position to the toast's default
            int gravity = "top".equals(position) ? Gravity.TOP : "center".equals(position) ? Gravity.CENTER : -111;
            // The type errorV2, in any letter case, shows an error toast and ignores position and
            // yOffset.
            if ("errorV2".equalsIgnoreCase(message.getParams().optString("type"))) {
                ToastUtils.showError(text);
            } else {
                ToastUtils.show(text, gravity, DisplayUtils.dpToPx(yOffset));
            }
            // Success is reported after either toast call.
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }
    }
    
    public static class HideToastAction extends RnAwareAsyncHandler {
        public HideToastAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // Replies success to every hide request.
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }
    }
    
    public static class ShowLoadingAction extends RnAwareAsyncHandler {
        public ShowLoadingAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.FLUTTER;
        }

        @SuppressLint("ForbidDeprecatedUsageError")
        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            Fragment fragment = bridge.getFragment();
            // isNull covers both a missing message and JSON null; either case uses the overload
            // without a message text.
            if (jsonObj.isNull("message")) {
                if (!ServiceFacade.getService(IJSBridgeService.class).toastShowLoading(fragment, bridge.getActivity())) {
                    // A false return from the service answers 500, and the return keeps the 200
                    // below from being sent too.
                    bridge.callbackErrorWithId(500, callbackId, pluginCallback);
                    return;
                }
            } else {
                if (!ServiceFacade.getService(IJSBridgeService.class).toastShowLoading(fragment, bridge.getActivity(), jsonObj.optString("message"))) {
                    bridge.callbackErrorWithId(500, callbackId, pluginCallback);
                    return;
                }
            }
            // Reached only when the service returned true.
            bridge.callbackErrorWithId(200, callbackId, pluginCallback);
        }
    }


    public static class DismissLoadingAction extends RnAwareAsyncHandler {
        public DismissLoadingAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.FLUTTER;
        }

        @SuppressLint("ForbidDeprecatedUsageError")
        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            Fragment fragment = bridge.getFragment();
            // Same pattern: 500 when toastHideLoading returns false, otherwise 200.
            if (!ServiceFacade.getService(IJSBridgeService.class).toastHideLoading(fragment, bridge.getActivity())) {
                bridge.callbackErrorWithId(500, callbackId, pluginCallback);
                return;
            }
            bridge.callbackErrorWithId(200, callbackId, pluginCallback);
        }
    }
}
