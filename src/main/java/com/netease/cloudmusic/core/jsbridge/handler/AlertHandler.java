/*
 * Shows a native dialog for a bridge "alert" request and replies with the label of the button that
 * closed it. AlertHandler maps the "alert" method to ShowAlertHandler. That handler reads the
 * title, message, cancel, destructive and buttons params and builds a MaterialDialog. It wires
 * each way of closing the dialog to a callbackResponse with a "button" field, and both classes
 * accept RN pages as well as H5.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import util.StrUtils;

import org.json.JSONArray;

public class AlertHandler extends RnAwareHandler {
    public AlertHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("alert", ShowAlertHandler.class);
    }

    public static class ShowAlertHandler extends RnAwareAsyncHandler {

        public ShowAlertHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handleRequest(final NativeRpcMessage message) {
            String title = message.getParams().optString("title");
            String text = message.getParams().optString("message");
            final String cancel = message.getParams().optString("cancel");
            final String destructive = message.getParams().optString("destructive");
            JSONArray buttons = message.getParams().optJSONArray("buttons");
            String button = "";
            // Only the first entry of buttons is used, as the positive button; for ["OK","Later"]
            // the dialog shows "OK" and "Later" is ignored.
            if (buttons != null && buttons.length() > 0) {
                button = buttons.optString(0, "");
            }
            final String current = button;
            MaterialDialog.Builder showDialog = new MaterialDialog.Builder(bridge.getActivity());
            // Blank strings leave that part of the dialog out, and missing params come back from
            // optString as "", so an alert with only a message shows no buttons and can only be
            // cancelled.
            if (StrUtils.isNotBlank(title)) {
                showDialog.title(title);
            }
            if (StrUtils.isNotBlank(text)) {
                showDialog.content(text);
            }
            // A back press or a touch outside triggers the cancel listener below, which replies
            // with the cancel label just as the negative button does, so the page cannot tell the
            // two apart.
            showDialog.cancelable(true);
            if (StrUtils.isNotBlank(current)) {
                showDialog.positiveText(current);
            }
            if (StrUtils.isNotBlank(cancel)) {
                showDialog.negativeText(cancel);
            }
            if (StrUtils.isNotBlank(destructive)) {
                showDialog.neutralText(destructive);
            }
            showDialog.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "button", cancel));
                }
            });
            // Each button replies with its own label; a button whose label was blank is never
            // shown, so its callback cannot fire.
            showDialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "button", current));
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "button", cancel));
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "button", destructive));
                }
            });
            // The method returns as soon as the dialog is shown; the reply is sent later from one
            // of the dialog callbacks.
            showDialog.build().show();
        }
    }
}
