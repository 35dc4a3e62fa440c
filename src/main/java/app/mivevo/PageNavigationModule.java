/*
 * Exposes page navigation commands to H5, RN and Flutter pages through the JS bridge.
 * registerHandlers maps each JS method name to an inner handler class. Most handlers read optional
 * params, call one method on the shared NavigationBridge and answer with success, while any
 * Throwable is answered with error code 400. MonitorH5Handler works in two steps: handleRequest
 * parks the message without replying, and a later onMonitorH5 event, routed through
 * registerEventHandlers, answers it with the bridge's echo of the event data. The handlers are
 * non-static inner classes, so all of them act on the module's single state object.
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

public class PageNavigationModule extends LegacyModuleHandler {

    /**
     * One bridge per module instance; every inner handler reaches it through the enclosing
     * instance.
     */
    private NavigationBridge state = new NavigationBridge();

    public PageNavigationModule(WebViewJSBridge webView) {
        super(webView);
        // The state shared by every handler below resolves its hosts through this bridge.
        state.host = webView;
    }

    @Override
    public boolean supports(WebType type) {
        // Only H5, RN and Flutter pages are served; any other WebType, including null, gets false.
        if (type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER) {
            return true;
        }
        return false;
    }

    /**
     * Handles "openURL": forwards the page's url to the bridge's openUrl and then reports success.
     */
    public class OpenUrlHandler extends LegacyInnerHandler {

        public OpenUrlHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                JSONObject jsonObject = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                // A missing url key yields the empty string, which is still passed on to openUrl
                // rather than rejected; null params throw here and end in the 400 error.
                String url = jsonObject.optString("url", "");
                state.openUrl(url);
                // Success is sent only after openUrl returns normally; if it throws, control goes
                // to the catch instead.
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "pop" by calling finishActivity on the bridge; params are fetched but play no part.
     */
    public class PopHandler extends LegacyInnerHandler {

        public PopHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                Object object = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                state.finishActivity();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "openKey" by handing the bridge both the key and the full params object.
     */
    public class OpenKeyHandler extends LegacyInnerHandler {

        public OpenKeyHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                JSONObject jsonObject = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                // A missing key becomes the empty string; the bridge still receives the whole
                // params object alongside it.
                String key = jsonObject.optString("key", "");
                state.openRouteByKey(jsonObject, key);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "goBack" through the bridge's goBack, then reports success.
     */
    public class GoBackHandler extends LegacyInnerHandler {

        public GoBackHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                Object object = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                state.goBack();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Two-step call: handleRequest parks the message without answering, and the reply is sent when
     * an onMonitorH5 event arrives.
     */
    public class MonitorH5Handler extends LegacyInnerHandler implements JsEventListener {

        /**
         * Sequence number of the most recently parked request.
         */
        private long requestId = 0L;

        /**
         * Only the latest request is kept; a second monitorH5 call before the event replaces the
         * first, and the first then gets no reply from this handler.
         */
        private NativeRpcMessage pendingCall = null;

        public MonitorH5Handler(WebViewJSBridge webView) {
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
            // Events with any other name are ignored, so only onMonitorH5 can complete the parked
            // request.
            if (!TextUtils.equals(name, "onMonitorH5")) {
                return;
            }
            // If no request has been parked yet, message is null, getObjectId throws, and the
            // catch reports an error for that null message.
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                // The event data must be a JSON object string; malformed data throws JSONException
                // and ends in the 400 error.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject result = state.echo(jsonObject);
                // pendingCall is not cleared after answering, so a repeated onMonitorH5 event
                // answers the same message again.
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message, result));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            try {
                Object object = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                this.requestId = requestId;
                this.pendingCall = message;
                // Unlike the one-shot handlers, no success callback is sent here; the parked
                // message is answered from onEvent.
                state.noop();
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "back" through the bridge's finishPage, then reports success.
     */
    public class BackNavigationHandler extends LegacyInnerHandler {

        public BackNavigationHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                Object object = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                state.finishPage();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "finish" through the bridge's closeWindow, then reports success.
     */
    public class FinishHandler extends LegacyInnerHandler {

        public FinishHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                Object object = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                state.closeWindow();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "disableGestureBack" by passing its boolean flag to the bridge.
     */
    public class DisableGestureBackHandler extends LegacyInnerHandler {

        public DisableGestureBackHandler(WebViewJSBridge webView) {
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
        public void handleRequest(NativeRpcMessage message) {
            try {
                JSONObject jsonObject = message.getParams();
                long requestId = message.getSeq();
                Object objectId = message.getObjectId();
                // A missing flag means false; org.json's optBoolean also accepts the strings
                // "true" and "false" in any case.
                boolean disableGestureBack = jsonObject.optBoolean("disableGestureBack", false);
                state.setGestureBackDisabled(disableGestureBack);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Keys are the JS method names, matched exactly, case included; each maps to the inner handler
     * class the base module dispatches that call to.
     */
    @Override
    protected void registerHandlers() {
        handlerClasses.put("openURL", OpenUrlHandler.class);
        handlerClasses.put("pop", PopHandler.class);
        handlerClasses.put("openKey", OpenKeyHandler.class);
        handlerClasses.put("goBack", GoBackHandler.class);
        // monitorH5 needs the matching event registration below, or its parked request is never
        // answered.
        handlerClasses.put("monitorH5", MonitorH5Handler.class);
        handlerClasses.put("back", BackNavigationHandler.class);
        handlerClasses.put("finish", FinishHandler.class);
        handlerClasses.put("disableGestureBack", DisableGestureBackHandler.class);
    }

    @Override
    protected void registerEventHandlers() {
        // Routes onMonitorH5 events to MonitorH5Handler, whose onEvent completes the request it
        // parked.
        eventHandlerTypes.put("onMonitorH5", new Class[]{MonitorH5Handler.class});
    }
}
