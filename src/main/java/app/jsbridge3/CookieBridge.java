/*
 * Answers the JS "getCookie" call with every cookie held in the app's shared cookie store, for H5
 * and RN pages. The cookies are flattened into a name→value JSON object, serialized to a string
 * and returned under the key "cookie".
 */
package app.jsbridge3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.appservice.network.cookie.CustomCookieStore;
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler;

import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import java.util.List;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieBridge extends EventListenerHandler {

    public CookieBridge(com.netease.cloudmusic.core.jsbridge.WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(WebType webType) {
        return webType == WebType.H5 || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("getCookie", GetCookieHandler.class);
    }

    private static class GetCookieHandler extends com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler {


        public GetCookieHandler(com.netease.cloudmusic.core.jsbridge.WebViewJSBridge webViewJSBridge) {
            super(webViewJSBridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            // Takes all cookies without filtering by domain or path.
            List<Cookie> cookieList = CustomCookieStore.getInstance().getAllCookies();

            JSONObject object = new JSONObject();
            for (Cookie cookie: cookieList) {
                String name = cookie.name();
                String value = cookie.value();
                // Cookies with an empty name or value are dropped. When two cookies share a name,
                // the one iterated last overwrites the earlier entry in the object.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    try {
                        object.put(name, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The object is sent as a JSON string, not a nested object, so the page must parse it
            // again.
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "cookie", object.toString()));
        }
    }
}
