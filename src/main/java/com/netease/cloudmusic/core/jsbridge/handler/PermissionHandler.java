/*
 * Lets H5 and RN pages open the system settings screen, read whether notifications are enabled,
 * and ask for notification permission. Status and request both read notification state through
 * NotificationManagerCompat on the application context. The request action shows a dialog through
 * the playlive service when notifications are off.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import app.AppContext;
import app.MessageIds;
import app.ServiceFacade;
import com.afollestad.materialdialogs.MaterialDialog;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.event.WebType;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.service.IPlayliveService;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PermissionHandler extends LegacyModuleHandler {

    public PermissionHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("openSystemSetting", OpenSettingAction.class);
        handlerClasses.put("status", PermissionStatusAction.class);
        handlerClasses.put("request", RequestPermissionAction.class);
    }

    private static class OpenSettingAction extends LegacyInnerHandler {
        public OpenSettingAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            // The general settings screen is opened, not an app-specific page;
            // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context
            // rather than an activity.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContext.getContext().startActivity(intent);
                bridge.callbackWithParams(callbackId, pluginCallback, "success", false);
            } catch(ActivityNotFoundException e) {
                bridge.callbackErrorCode(500, callbackId, pluginCallback);
            }
        }
    }

    private static class PermissionStatusAction extends LegacyInnerHandler {
        public PermissionStatusAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext.getContext());
            boolean enabled = notificationManagerCompat.areNotificationsEnabled();
            // Reported under the pushNotification key as true or false.
            bridge.callbackWithParams(callbackId, pluginCallback, "pushNotification", enabled);
        }
    }

    private static class RequestPermissionAction extends LegacyInnerHandler {
        public RequestPermissionAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handle(JSONObject jsonObj, long callbackId, String pluginCallback) {
            // optString yields an empty string for missing keys, so scope.equals cannot throw, and
            // a request without scope matches no branch.
            String scope = jsonObj.optString("scope");
            String title = jsonObj.optString("title");
            String content = jsonObj.optString("message");

            // Only the pushNotification scope is handled.
            if (scope.equals("pushNotification")) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext.getContext());
                boolean enabled = notificationManagerCompat.areNotificationsEnabled();
                // When notifications are already enabled, the reply is granted true and the dialog
                // is skipped.
                if (enabled) {
                    bridge.callbackWithParams(callbackId, pluginCallback, "granted", true);
                    return;
                }
                // Without a title the default title is shown.
                if (TextUtils.isEmpty(title)) {
                    // The default title is read through the bridge's activity resources, so this
                    // path needs the activity.
                    title = bridge.getActivity().getResources().getString(MessageIds.permissionDialogTitle);
                }
                // The dialog goes through the legacy playlive service with the given or default
                // title, the message text, and button texts from MessageIds.
                ServiceFacade.getLegacyServiceTyped("playlive", IPlayliveService.class)
                        .showDialog(bridge.getActivity(), title, content, MessageIds.permissionDialogPositive,
                                MessageIds.permissionDialogNegative, new MaterialDialog.ButtonCallback() {
                                });
            }

        }

    }
}
