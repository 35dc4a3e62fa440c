/*
 * Exposes "alipay" and "wxpay" payment calls to H5, RN and Flutter pages through the JS bridge.
 * Each handler parks the request message, passes the order string from its params to the shared
 * PayBridge, and sends no reply at that point. The matching onAlipay or onWxpay event, routed
 * through registerEventHandlers, later answers the parked message with the bridge's transform of
 * the event data. Any Throwable during either step becomes a 400 error callback.
 */
package app.mivevo;

import android.text.TextUtils;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener;

import org.json.JSONObject;

public class PaymentModule extends LegacyModuleHandler {

    /**
     * One PayBridge per module instance, reached by both handlers through the enclosing instance.
     */
    private PayBridge state = new PayBridge();

    public PaymentModule(WebViewJSBridge webView) {
        super(webView);
        // Set in the constructor, before any handler can run, since every payment call reaches the
        // host through state.
        state.host = webView;
    }

    @Override
    public boolean supports(WebType type) {
        if (type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER) {
            return true;
        }
        return false;
    }

    /**
     * Two-step "alipay" call: handleRequest starts payment and parks the message, and onAlipay
     * completes it.
     */
    public class AlipayHandler extends LegacyInnerHandler implements JsEventListener {

        private long requestId = 0L;

        private NativeRpcMessage pendingCall = null;

        public AlipayHandler(WebViewJSBridge webView) {
            super(webView);
        }

        @Override
        public boolean supports(WebType type) {
            if (type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER) {
                return true;
            }
            return false;
        }

        @Override
        public void onEvent(String name, String data) {
            if (!TextUtils.equals(name, "onAlipay")) {
                return;
            }
            // With no parked request, message is null; getObjectId throws, and the catch reports
            // an error for the null message.
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                JSONObject jsonObject = new JSONObject(data);
                // The onAlipay payload is passed through the bridge's echoParams to form the
                // success body; malformed JSON ends in the 400 error.
                JSONObject result = state.echoParams(jsonObject);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message, result));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            try {
                JSONObject jsonObject = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                this.requestId = requestId;
                // Only the newest request is kept, so an earlier unanswered alipay call is
                // replaced and not answered by this handler.
                this.pendingCall = message;
                // A missing order becomes the empty string and is still passed to payWithAlipay.
                String order = jsonObject.optString("order", "");
                // No callback is sent here; the answer comes from onAlipay.
                state.payWithAlipay(order);
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Two-step "wxpay" call: handleRequest starts payment and parks the message, and onWxpay
     * completes it.
     */
    public class WxpayHandler extends LegacyInnerHandler implements JsEventListener {

        private long requestId = 0L;

        private NativeRpcMessage pendingCall = null;

        public WxpayHandler(WebViewJSBridge webView) {
            super(webView);
        }

        @Override
        public boolean supports(WebType type) {
            if (type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER) {
                return true;
            }
            return false;
        }

        @Override
        public void onEvent(String name, String data) {
            if (!TextUtils.equals(name, "onWxpay")) {
                return;
            }
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                JSONObject jsonObject = new JSONObject(data);
                // The wxpay path builds its reply with echoResult, where the alipay path uses
                // echoParams.
                JSONObject result = state.echoResult(jsonObject);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message, result));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            try {
                JSONObject jsonObject = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                this.requestId = requestId;
                this.pendingCall = message;
                // A missing order becomes the empty string and is still passed to payWithWx.
                String order = jsonObject.optString("order", "");
                state.payWithWx(order);
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    @Override
    protected void registerHandlers() {
        // Each method name maps to the handler that parks the request until its event arrives.
        handlerClasses.put("wxpay", WxpayHandler.class);
        handlerClasses.put("alipay", AlipayHandler.class);
    }

    @Override
    protected void registerEventHandlers() {
        // Without these event routes, neither payment request would ever be answered.
        eventHandlerTypes.put("onWxpay", new Class[]{WxpayHandler.class});
        eventHandlerTypes.put("onAlipay", new Class[]{AlipayHandler.class});
    }
}
