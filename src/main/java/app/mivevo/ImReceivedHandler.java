/*
 * Serves the "immsg" bridge call from H5, RN or Flutter pages and later forwards "onIMReceived"
 * events against that call. handleRequest remembers the request and its seq, reads callback, type,
 * stringType and compat with empty or false defaults, and passes them to
 * MessageBridge.respondIMList. onEvent parses the event data as JSON and forwards it with the
 * remembered request to MessageBridge.onIMReceived. Only the latest request is kept, so a second
 * request replaces the first before its event arrives. Any failure on either path is answered with
 * a configError result with code 400.
 */
package app.mivevo;

import android.text.TextUtils;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener;

import org.json.JSONObject;

public class ImReceivedHandler extends LegacyInnerHandler implements JsEventListener {

    private long callbackId = 0;
    private NativeRpcMessage pendingRequest = null;
    private MessageBridge messageSender = new MessageBridge();

    public ImReceivedHandler(WebViewJSBridge webViewJSBridge) {
        super(webViewJSBridge);
        // The message bridge sends through the same WebView bridge that this handler answers on.
        messageSender.host = webViewJSBridge;
    }

    @Override
    public boolean supports(WebType type) {
        return type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER;
    }

    @Override
    public void onEvent(String type, String data) {
        if (TextUtils.equals(type, "onIMReceived")) {
            NativeRpcMessage originMessage = pendingRequest;
            try {
                originMessage.getObjectId();
                JSONObject json = new JSONObject(data);
                messageSender.onIMReceived(originMessage, json);
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(originMessage, 400));
            }
        }
    }

    @Override
    public void handleRequest(NativeRpcMessage request) {
        try {
            JSONObject params = request.getParams();
            long seq = request.getSeq();
            request.getObjectId();
            this.callbackId = seq;
            this.pendingRequest = request;
            String callback = params.optString("callback", "");
            String type = params.optString("type", "");
            String stringType = params.optString("stringType", "");
            boolean compat = params.optBoolean("compat", false);
            messageSender.respondIMList(seq, callback, type, stringType, compat);
        } catch (Throwable t) {
            t.printStackTrace();
            bridge.callbackResponse(NativeRpcResult.factory.configError(request, 400));
        }
    }
}
