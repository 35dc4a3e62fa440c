/*
 * Registers ImReceivedHandler for H5, RN and Flutter pages, both as the handler for the "immsg"
 * call and as the listener for the "onIMReceived" event.
 */
package app.mivevo;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyModuleHandler;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class MiveVoModule extends LegacyModuleHandler {

    public MiveVoModule(WebViewJSBridge webViewJSBridge) {
        super(webViewJSBridge);
    }

    @Override
    public boolean supports(WebType type) {
        return type == WebType.H5 || type == WebType.RN || type == WebType.FLUTTER;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("immsg", ImReceivedHandler.class);
    }

    @Override
    protected void registerEventHandlers() {
        eventHandlerTypes.put("onIMReceived", new Class[] {ImReceivedHandler.class});
    }
}
