/*
 * Answers the JS "getConfig" call with the app's current API domain under the key "domain". It
 * serves only H5 and RN pages: both the module and its handler restrict support to those two
 * types, independent of the base class.
 */
package app.jsbridge3;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler;

import app2.NetworkFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

public class ConfigBridge extends EventListenerHandler {

    public ConfigBridge(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("getConfig", GetConfigHandler.class);
    }

    private static class GetConfigHandler extends com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler {

        public GetConfigHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            // Reads the domain fresh on each call, so pages see whatever the network facade
            // currently holds.
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "domain", NetworkFacade.getInstance().getDomainConfig().getApiDomain()));
        }
    }
}
