/*
 * Answers page requests for device facts: "info" returns build and screen details plus an OAID,
 * "vibrate" buzzes the device for 100 ms, and "headset" reports whether a wired headset is plugged
 * in. DeviceHandler only maps method names to the three private handlers, and the module and each
 * handler accept H5 and RN pages. DeviceInfoHandler races a one-second timer against an
 * asynchronous OAID fetch, both posting to the main thread. A set of already-answered result
 * objects lets each request get only one reply.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import app.AppContext;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.DeviceInfoUtils;
import app.util4.ScreenResolution;
import oaid.OaidManager;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DeviceHandler extends LegacyModuleHandler {

    public DeviceHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5 ||webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("info", DeviceInfoHandler.class);
        handlerClasses.put("vibrate", VibrateHandler.class);
        handlerClasses.put("headset", HeadsetHandler.class);
    }

    private static class VibrateHandler extends LegacyInnerHandler {
        public VibrateHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 ||webType == WebType.RN;
        }

        @Override
        public void handle(JSONObject params, long callback, String id) {
            // getActivity must be non-null here, as the system service is looked up on it
            // directly.
            Vibrator vibrator = (Vibrator) bridge.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // 直接震动100毫秒
                vibrator.vibrate(100);
                // Success is reported as code 200 through callbackErrorWithId, and a missing
                // vibrator as 500 through callbackErrorCode.
                bridge.callbackErrorWithId(200, callback, id);
            } else {
                bridge.callbackErrorCode(500, callback, id);
            }
        }
    }

    private static class HeadsetHandler extends LegacyInnerHandler {
        public HeadsetHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 ||webType == WebType.RN;
        }

        @Override
        public void handle(@Nullable JSONObject params, long callback, @Nullable String id) {
            AudioManager audioManager = (AudioManager) bridge.getActivity().getSystemService(Context.AUDIO_SERVICE);
            // A null AudioManager counts as not connected.
            boolean connected = audioManager != null && audioManager.isWiredHeadsetOn();
            bridge.callbackWithParams(callback, id, "connected", connected);
        }
    }

    private static class DeviceInfoHandler extends LegacyInnerHandler {

        /**
         * Bound to the main looper, so the timeout and the OAID reply both run on the main thread
         * and never overlap.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Holds each resultJson that has already been answered; being backed by a WeakHashMap, an
         * entry goes away once its object is no longer referenced elsewhere.
         */
        private final Set<JSONObject> repliedResults = Collections.newSetFromMap(new WeakHashMap<>());

        public DeviceInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        private void replyResult(boolean result, NativeRpcMessage message, JSONObject resultJson){
            sendReply(result, message, resultJson);
        }

        private void replyWithDevice(NativeRpcMessage message, JSONObject resultJson){
            // add returns false when this result was already answered, so whichever of the timeout
            // and the OAID path comes second returns without a second reply.
            if (!repliedResults.add(resultJson)) {
                return;
            }
            replyResult(true, message, resultJson);
        }


        private void replyWithOaid(JSONObject resultJson, String oaid, NativeRpcMessage message) {
            // Same guard; the OAID is put in only when this path wins, e.g. OAID at 300 ms is
            // added and replied, while OAID at 1500 ms finds the timeout already replied at 1000
            // ms and returns.
            if (!repliedResults.add(resultJson)) {
                return;
            }
            try {
                resultJson.put("oaid", oaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replyResult(true, message, resultJson);
        }

        private Unit replyAfterOaid( final JSONObject resultJson,  final NativeRpcMessage message, final String oaid) {
            // Clears every callback still queued on mainHandler, including the one-second
            // fallback, so the reply that carries the OAID is not preceded by one without it.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.post(() -> replyWithOaid(resultJson, oaid, message));
            return null;
        }

        private void sendReply(boolean result, NativeRpcMessage message, JSONObject resultJson){
            if (result) {
                bridge.callbackResponse(NativeRpcResult.configSuccess(message, resultJson));
            } else {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            }
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 ||webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            String deviceDisplayName = NeteaseMusicUtils.getDeviceDisplayName();
            String systemVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
            String brand = android.os.Build.BRAND;
            String resolution = ScreenResolution.getScreenResolution();
            String deviceId = DeviceInfoUtils.getDeviceId2();
            String manufacturer = Build.MANUFACTURER;
            String device = Build.DEVICE;
            String product = Build.PRODUCT;

            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("deviceDisplayName", deviceDisplayName);
                resultJson.put("systemVersion", systemVersion);
                resultJson.put("brand", brand);
                resultJson.put("resolution", resolution);
                resultJson.put("deviceId", deviceId);
                resultJson.put("os", "android");
                resultJson.put("manufacturer", manufacturer);
                resultJson.put("device", device);
                resultJson.put("product", product);
                // 1 秒内未拿到 oaid 时先返回设备信息
                mainHandler.postDelayed(() -> replyWithDevice(message, resultJson), 1000);
                OaidManager.getInstance().fetchOaid(AppContext.getContext(), (oaid) -> replyAfterOaid( resultJson, message, oaid));
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put replies error 500 at once; the timer and the fetch are never
                // started because they come after the puts.
                replyResult(false, message, resultJson);
            }
        }
    }
}
