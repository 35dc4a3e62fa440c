/*
 * Shows a native date picker from a JS "show" call and reports the picked time or a cancel back to
 * the page. Optional "min", "max" and "current" params bound and preset the picker. The
 * TimeCallback sends the result, so the response arrives only after the user acts, not when
 * handleRequest returns.
 */
package app.jsbridge3;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareAsyncHandler;
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareHandler;

import picker.DatePicker;
import picker.TimeCallback;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import org.json.JSONObject;

public class ProgressBridge extends RnAwareHandler {

    public ProgressBridge(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("show", ShowProgressHandler.class);
    }

    public static class ShowProgressHandler extends RnAwareAsyncHandler {

        public ShowProgressHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            JSONObject params = message.getParams();

            // Boxed Longs keep "not supplied" (null) apart from an explicit 0, so only the given
            // bounds are applied to the picker.
            final Long minValue;
            if (params.has("min")) {
                minValue = params.optLong("min");
            } else {
                minValue = null;
            }

            final Long maxValue;
            if (params.has("max")) {
                maxValue = params.optLong("max");
            } else {
                maxValue = null;
            }

            Long currentValue;
            if (params.has("current")) {
                currentValue = params.optLong("current");
            } else {
                currentValue = null;
            }

            final DatePicker picker = new DatePicker(this.bridge.getActivity(), new TimeCallback() {
                @Override
                public void onTimeSelected(long l) {
                    // Replies with the selected time under "current" and "status":"ok".
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "current", l, "status", "ok"));
                }

                @Override
                public void onCancel() {
                    // Dismissal replies with only "status":"cancel", with no time value.
                    bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "status", "cancel"));
                }
            });

            // The bounds and preset are applied before show, so the picker opens with them already
            // in place.
            if (minValue != null) {
                picker.setMinTime(minValue);
            }
            if (maxValue != null) {
                picker.setMaxTime(maxValue);
            }
            if (currentValue != null) {
                picker.setCalendarTime(currentValue);
            }

            // The dialog must be shown on the UI thread, and the handler may run elsewhere.
            bridge.getActivity().runOnUiThread(picker::show);

        }
    }
}
