/*
 * Exposes page UI commands (UI setup, title, top buttons, appear and disappear, system bar info)
 * to H5, RN and Flutter pages through the JS bridge. Every handler acts on the one CommonBridge
 * held by the module and answers errors with code 400. The setUI, setTitle and info calls answer
 * at once. The setTopButton, didDisappear and didAppear calls instead park their message and
 * answer it later, when the onButtonClick, onPause or onResume event mapped in
 * registerEventHandlers reaches them. The answers to didDisappear and didAppear depend on the
 * bridge's full-screen or immersive state at the time the event arrives.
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
import com.netease.cloudmusic.live.hybrid.webview.jsb.WebviewButton;
import com.netease.cloudmusic.network.INetworkService;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import app.ServiceFacade;

public class PageUiModule extends LegacyModuleHandler {

    /**
     * Shared by all inner handlers through the enclosing instance.
     */
    private CommonBridge state = new CommonBridge();

    public PageUiModule(WebViewJSBridge webView) {
        super(webView);
        // The state shared by every handler below resolves its hosts through this bridge.
        state.host = webView;
    }

    @Override
    public boolean supports(WebType type) {
        // Only H5, RN and Flutter pages are served; any other WebType, null included, gets false.
        if (type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER) {
            return true;
        }
        return false;
    }

    /**
     * Handles "setUI" by passing the whole params object to the bridge's openUrlWithParams, then
     * reporting success.
     */
    public class SetUiHandler extends LegacyInnerHandler {

        public SetUiHandler(WebViewJSBridge webView) {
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
                state.openUrlWithParams(jsonObject);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "setTopButton": handleRequest parses and installs the right buttons and parks the
     * message, and each onButtonClick event answers that message with the bridge's echo of the
     * click data.
     */
    public class SetTopButtonHandler extends LegacyInnerHandler implements JsEventListener {

        private long requestId = 0L;

        /**
         * Holds only the latest setTopButton request; a new call replaces it, so later clicks
         * answer the newest one.
         */
        private NativeRpcMessage pendingCall = null;

        public SetTopButtonHandler(WebViewJSBridge webView) {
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
            if (!TextUtils.equals(name, "onButtonClick")) {
                return;
            }
            // Before any request is parked, message is null, getObjectId throws, and the catch
            // reports an error for a null message.
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                // Click data must be a JSON object string; anything else throws and ends in the
                // 400 error.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject result = state.echo(jsonObject);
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
                // rightButtons may be a JSON array or a string that holds one, and strings are
                // trimmed first; a missing key gives null, so the toString call below throws and
                // the request ends in a 400 error.
                Object object = jsonObject.opt("rightButtons");
                if (object instanceof String) {
                    object = ((String) object).trim();
                }
                Moshi moshi = ServiceFacade.getService(INetworkService.class).getMoshi();
                // The parameterized type is built explicitly because List's element type is erased
                // at runtime, and Moshi needs it to create a List<WebviewButton> adapter.
                Type myType = Types.newParameterizedType(List.class, WebviewButton.class);
                JsonAdapter<List<WebviewButton>> jsonAdapter = moshi.adapter(myType);
                // A JSONArray's toString produces compact JSON that Moshi parses again; a JSON
                // null literal yields a null list, which is still passed to setRightButtons.
                List<WebviewButton> list =  jsonAdapter.fromJson(object.toString());
                // No callback is sent here; the request stays open until an onButtonClick event
                // arrives.
                state.setRightButtons(list);
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "didDisappear": handleRequest calls setFullScreen and parks the message, and the
     * onPause event answers it.
     */
    public class DidDisappearHandler extends LegacyInnerHandler implements JsEventListener {

        private long requestId = 0L;

        private NativeRpcMessage pendingCall = null;

        public DidDisappearHandler(WebViewJSBridge webView) {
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
            if (!TextUtils.equals(name, "onPause")) {
                return;
            }
            // Before any didDisappear request, message is null and the catch reports an error for
            // it.
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                // The answer reflects the full-screen state at pause time, not at request time:
                // true gives success and false gives a 400 error.
                boolean fullScreen = state.isFullScreen();
                if (fullScreen == true) {
                    bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
                } else {
                    bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
                }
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
                // No reply is sent here; the answer waits for onPause.
                state.setFullScreen();
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "didAppear": handleRequest calls setImmersive and parks the message, and the
     * onResume event answers it.
     */
    public class DidAppearHandler extends LegacyInnerHandler implements JsEventListener {

        private long requestId = 0L;

        private NativeRpcMessage pendingCall = null;

        public DidAppearHandler(WebViewJSBridge webView) {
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
            if (!TextUtils.equals(name, "onResume")) {
                return;
            }
            NativeRpcMessage message = this.pendingCall;
            try {
                Object objectId = message.getObjectId();
                // The immersive state is read when the event arrives: true gives success, and
                // false gives a 400 error.
                boolean immersive = state.isImmersive();
                if (immersive == true) {
                    bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
                } else {
                    bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
                }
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
                // No reply is sent here; the answer waits for onResume.
                state.setImmersive();
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    public class SetTitleHandler extends LegacyInnerHandler {

        public SetTitleHandler(WebViewJSBridge webView) {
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
                // A missing title becomes the empty string, and that is still set.
                String title = jsonObject.optString("title", "");
                state.setTitle(title);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Handles "info", the one handler here whose success carries a JSON payload.
     */
    public class InfoHandler extends LegacyInnerHandler {

        public InfoHandler(WebViewJSBridge webView) {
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
                // The bridge builds the reply body; if it throws, the page gets the 400 error
                // instead.
                JSONObject result = state.getSystemBarInsets();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(message, result));
            } catch (Throwable t) {
                t.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(message, 400));
            }
        }
    }

    /**
     * Keys are matched exactly; didDisappear and didAppear complete through the onPause and
     * onResume events registered below.
     */
    @Override
    protected void registerHandlers() {
        handlerClasses.put("setUI", SetUiHandler.class);
        handlerClasses.put("setTopButton", SetTopButtonHandler.class);
        handlerClasses.put("didDisappear", DidDisappearHandler.class);
        handlerClasses.put("setTitle", SetTitleHandler.class);
        handlerClasses.put("didAppear", DidAppearHandler.class);
        handlerClasses.put("info", InfoHandler.class);
    }

    @Override
    protected void registerEventHandlers() {
        // Each event name routes to the one handler class whose onEvent completes its parked
        // request.
        eventHandlerTypes.put("onButtonClick", new Class[]{SetTopButtonHandler.class});
        eventHandlerTypes.put("onPause", new Class[]{DidDisappearHandler.class});
        eventHandlerTypes.put("onResume", new Class[]{DidAppearHandler.class});
    }
}
