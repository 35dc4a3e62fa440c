/*
 * Answers two bridge calls from web, RN and Flutter pages: checkIsInstalled reports whether a
 * package is present on the device, and openApp starts an activity of another app.
 * registerHandlers fills the inherited handlerClasses map from call name to handler class. Each
 * handler first checks the request's params, then queries PackageManager through the bridge's
 * activity and replies through bridge.callbackResponse. The reply is a success JSON, or error code
 * 500 when the input is rejected.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchHandler extends EventListenerHandler {

    public AppLaunchHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    /**
     * The module accepts whatever the parent accepts plus RN pages; the two inner handlers also
     * list Flutter.
     */
    @Override
    public boolean supports(WebType webType) {
        return super.supports(webType) || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        // Keys are the method names the page calls; values are handler classes, not instances.
        handlerClasses.put("checkIsInstalled", CheckInstalledHandler.class);
        handlerClasses.put("openApp", OpenAppHandler.class);
    }

    public static class CheckInstalledHandler extends BaseJsHandler {
        public CheckInstalledHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        /**
         * A package counts as installed when PackageManager returns its ApplicationInfo. An
         * unknown name (NameNotFoundException) or any other exception is logged as a warning and
         * yields false. Flag 0 asks for no extra metadata.
         */
        private boolean isAppInstalled(Context context,String pkgName) {
            PackageManager pm = context.getPackageManager();//获取包管理器
            try {
                //通过包名获取要监测的应用的信息
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                if (info != null) {//若不为空，则表示已安装
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {//抛出异常表示未装
                Log.w(getClass().toString(), e.toString());
            }catch (Exception e) {//抛出异常表示未装
                Log.w(getClass().toString(), e.toString());
            }
            return false;//返回false
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        /**
         * Expects params such as {"scheme": "com.example.app"}; the value is used as a package
         * name, not a URI. A completed lookup replies {"success": true} or {"success": false}. A
         * null message, null params or an empty scheme reply with error 500 instead.
         */
        @Override
        public void handleRequest(@NonNull NativeRpcMessage requestMessage) {
            if (requestMessage == null) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            JSONObject params = requestMessage.getParams();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            String scheme = params.optString("scheme");
            if (TextUtils.isEmpty(scheme)) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            // The activity serves only as a Context for reaching PackageManager.
            boolean success = isAppInstalled(bridge.getActivity(), scheme);
            JSONObject json = new JSONObject();
            try {
                json.put("success", success);
            }catch (JSONException e){
                e.printStackTrace();
            }
            bridge.callbackResponse(NativeRpcResult.configSuccess(requestMessage, json));
        }
    }

    public static class OpenAppHandler extends BaseJsHandler {
        public OpenAppHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        /**
         * Returns true only if the component resolves to an activity whose exported flag is set;
         * an unknown package or class is logged and gives false. Android refuses to start another
         * app's non-exported activity, so this gate turns that case into a normal error reply.
         */
        private boolean isExportedActivity(Context context, ComponentName component) {
            try {
                ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
                return info != null && info.exported;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(getClass().toString(), e.toString());
            }
            return false;
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        /**
         * Here "scheme" holds a JSON string, e.g.
         * {"appId":"com.example.app","pageName":"com.example.app.MainActivity"}, which becomes a
         * ComponentName with package appId and class pageName. Missing keys become empty strings
         * through optString, so the activity lookup fails and the page gets 500.
         */
        @Override
        public void handleRequest(@NonNull NativeRpcMessage requestMessage) {
            if (requestMessage == null) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            JSONObject params = requestMessage.getParams();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            String scheme = params.optString("scheme");
            if (TextUtils.isEmpty(scheme)) {
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                return;
            }
            try {
                // A scheme that is not valid JSON throws JSONException and is answered with 500 in
                // the catch below.
                JSONObject json = new JSONObject(scheme);
                String appId = json.optString("appId");
                String pageName = json.optString("pageName");
                ComponentName component = new ComponentName(appId, pageName);
                if (!isExportedActivity(bridge.getActivity(), component)) {
                    bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
                    return;
                }
                Intent intent = new Intent();
                intent.setComponent(component);
                // NEW_TASK starts the target app's activity in its own task rather than on the
                // bridge activity's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getActivity().startActivity(intent);
                // Success carries an empty JSON object and is reported once startActivity has
                // returned.
                bridge.callbackResponse(NativeRpcResult.configSuccess(requestMessage, new JSONObject()));
            }catch (JSONException e){
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.configError(requestMessage, 500));
            }
        }
    }
}
