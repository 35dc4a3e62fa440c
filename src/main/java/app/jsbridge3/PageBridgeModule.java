/*
 * Exposes popup and page controls to web, React Native and Flutter pages by mapping action names
 * to handler classes that each act on one shared WebPopupBridge. Every handler reads its arguments
 * from the request's JSON params and makes one call on pageState. It then replies through the
 * bridge: success once that call returns, or error code 400 if anything is thrown. The handlers
 * are inner classes, so each holds a reference to the module that created it and works on that
 * module's pageState object.
 */
package app.jsbridge3;

import org.json.JSONObject;

import app.mivevo.WebPopupBridge;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class PageBridgeModule extends LegacyModuleHandler {

    /**
     * One instance per module, shared by all eight handlers, so there is no per-request object
     * here.
     */
    private WebPopupBridge pageState = new WebPopupBridge();

    public PageBridgeModule(WebViewJSBridge jsBridge) {
        super(jsBridge);
        // pageState finds its popup host, activity and context through this bridge.
        pageState.host = jsBridge;
    }

    @Override
    protected void registerHandlers() {
        // Pairs each action name with its handler class by the key string, so "innerback" reaches
        // InnerBackHandler, which calls reload, and "closeall" reaches CloseAllHandler, which
        // opens a bottom dialog.
        this.handlerClasses.put("cancel", CancelHandler.class);
        this.handlerClasses.put("innerback", InnerBackHandler.class);
        this.handlerClasses.put("inneropenurl", InnerOpenUrlHandler.class);
        this.handlerClasses.put("bg", BackgroundHandler.class);
        this.handlerClasses.put("closeall", CloseAllHandler.class);
        this.handlerClasses.put("close", CloseHandler.class);
        this.handlerClasses.put("open", OpenHandler.class);
        this.handlerClasses.put("modal", ModalHandler.class);
    }

    /**
     * This module adds no handlers beyond the eight in registerHandlers.
     */
    @Override
    protected void registerExtraHandlers() {
    }

    @Override
    public boolean supports(WebType bridgeType) {
        // Any other WebType is rejected, for the module and, through the matching checks below,
        // for each handler.
        return bridgeType == WebType.H5
                || bridgeType == WebType.RN
                || bridgeType == WebType.FLUTTER;
    }

    /**
     * Stores the page's "identifier" param in pageState.
     */
    public class CancelHandler extends LegacyInnerHandler{

        public CancelHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                // optString falls back to "" when the key is absent, so a request without it still
                // succeeds and stores an empty identifier; a null params object throws here and is
                // answered with 400.
                pageState.setIdentifier(params.optString("identifier", ""));
                // Reached only if setIdentifier returned normally.
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                // Catching Throwable means even an Error gets a 400 reply to the page instead of
                // no reply at all.
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Sets pageState's modal flag from "isModal"; an absent key sets it to false rather than
     * leaving it unchanged.
     */
    public class ModalHandler extends LegacyInnerHandler{

        public ModalHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.setModal(params.optBoolean("isModal", false));
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Passes the whole params object to openPopup, so which keys matter is decided there, not
     * here.
     */
    public class OpenHandler extends LegacyInnerHandler {

        public OpenHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.openPopup(params);
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Calls pageState.close with no arguments, so nothing in the request's params changes what it
     * does.
     */
    public class CloseHandler extends LegacyInnerHandler {
        public CloseHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.close();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Registered as "closeall", it passes the "type" param, or "" when absent, to
     * pageState.openBottomDialog.
     */
    public class CloseAllHandler extends LegacyInnerHandler {

        public CloseAllHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.openBottomDialog(params.optString("type", ""));
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Registered as "bg", it forwards "alpha" and "color" as raw strings, each "" when absent, so
     * any parsing of them happens inside setAlphaColor.
     */
    public class BackgroundHandler extends LegacyInnerHandler {

        public BackgroundHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.setAlphaColor(params.optString("alpha", ""), params.optString("color", ""));
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }

    /**
     * Forwards "url" to pageState.openUrl; a missing url is sent on as "" rather than failing the
     * request.
     */
    public class InnerOpenUrlHandler extends LegacyInnerHandler {

        public InnerOpenUrlHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.openUrl(params.optString("url", ""));
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage,400));
            }
        }
    }

    /**
     * Registered as "innerback", it calls pageState.reload and reads no params.
     */
    public class InnerBackHandler extends LegacyInnerHandler {

        public InnerBackHandler(WebViewJSBridge jsBridge) {
            super(jsBridge);
        }

        @Override
        public boolean supports(WebType bridgeType) {
            return bridgeType == WebType.H5
                    || bridgeType == WebType.RN
                    || bridgeType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage rpcMessage) {
            try {
                JSONObject params = rpcMessage.getParams();
                Long seq = rpcMessage.getSeq();
                String objectId = rpcMessage.getObjectId();
                pageState.reload();
                bridge.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage));
            } catch (Throwable e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400));
            }
        }
    }
}
