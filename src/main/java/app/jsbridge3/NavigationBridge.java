/*
 * Adds page-navigation methods to the base navigation module: opening a URL, closing the current
 * web page, routing by key, and toggling gesture-back. Each JS method name is bound to a handler
 * class in registerHandlers. The handlers act on the bridge's current fragment or activity and
 * report through the bridge's callback methods. OpenUrlHandler decides between a dialog host, the
 * in-app router and the URL route parser based on the URL itself.
 */
package app.jsbridge3;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.netease.appcommon.dialog.DialogWrapperActivity;
import com.netease.appcommon.webview.WebViewFragment;
import com.netease.appservice.router.KRouter;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareAsyncHandler;
import com.netease.cloudmusic.core.router.IRouter;
import com.netease.cloudmusic.core.router.RouterRequest;

import app.jsbridge.legacy.LegacyInnerHandler;
import app.mivevo.PageNavigationModule;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.AppContext;
import app.ServiceFacade;
import web.router.UrlRouteHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class NavigationBridge extends PageNavigationModule {

    public NavigationBridge(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        // Keeps the base module's handlers, then adds or overrides these four names.
        super.registerHandlers();
        handlerClasses.put("openURL", OpenUrlHandler.class);
        handlerClasses.put("pop", PopHandler.class);
        handlerClasses.put("openKey", RouteLinkHandler.class);
        handlerClasses.put("disableGestureBack", DisableGestureBackHandler.class);
    }

    /**
     * Lets a web page turn swipe-back off or on for its hosting WebViewFragment.
     */
    public static class DisableGestureBackHandler extends LegacyInnerHandler {

        public DisableGestureBackHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType type) {
            return type == WebType.H5 || type == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            // The legacy base handling runs first; this class then applies the flag.
            super.handleRequest(message);
            JSONObject params = message.getParams();
            // Nothing is answered when "disableGestureBack" is missing or null. A non-boolean
            // value throws, is logged and also gets no response.
            if (!params.isNull("disableGestureBack")) {
                try {
                    boolean disableGesture = params.getBoolean("disableGestureBack");
                    Fragment fragment = bridge.getFragment();
                    if (fragment instanceof WebViewFragment) {
                        ((WebViewFragment) fragment).setGestureBackDisabled(disableGesture);
                    }
                    // Success is reported even when the fragment is not a WebViewFragment and
                    // nothing changed.
                    bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the hosting WebViewFragment. The params are ignored.
     */
    public static class PopHandler extends RnAwareAsyncHandler {

        public PopHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject params, long handleKey, String callbackName) {
            finishPage(handleKey);
        }

        private void finishPage(long handleKey) {
            Fragment fragment = bridge.getFragment();
            if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).finish();
            }
            // Code 200 goes out through the error-style callback; this is how completion is
            // reported to the page.
            bridge.callbackErrorWithId(200, handleKey, null);
        }
    }

    /**
     * Opens a URL from the page, either in a dialog host or through in-app routing.
     */
    public static class OpenUrlHandler extends RnAwareAsyncHandler {

        /**
         * Set by parseUrl and read by routeToUrl on the same handler instance.
         */
        private String url;

        public OpenUrlHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject params, long handleKey, String callbackName) {
            if (parseUrl(params)) {
                routeToUrl(handleKey);
            } else {
                bridge.callbackErrorCode(400, handleKey, callbackName);
            }
        }

        /**
         * Returns false when "url" is not a string or ends up empty; handle then answers 400.
         */
        private boolean parseUrl(JSONObject params) {
            try {
                if (!params.isNull("url")) {
                    url = params.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return !TextUtils.isEmpty(url);
        }

        private void routeToUrl(long handleKey) {
            // URLs carrying the new-host flag open in a dialog activity from the application
            // context. No callback is sent for them.
            if (NewHostUtilsKt.getHasNewHostFlag(url)) {
                DialogWrapperActivity.Companion.launch(AppContext.getContext(), url, true);
                return;
            }
            Activity activity = bridge.getActivity();
            // Without an activity nothing is routed and no callback is sent.
            if (activity == null) return;
            // URLs with the "laike" prefix go through the router with default options; all others
            // are parsed into a route by UrlRouteHandler.
            if (url.startsWith("laike")) {
                RouterRequest builder = new RouterRequest(activity, url);
                builder.applyDefaults();
                builder.start(ServiceFacade.getService(IRouter.class));
            } else {
                KRouter.INSTANCE.routeInternal(activity, UrlRouteHandler.parseUrl(url));
            }
            // The success payload is built as a single-quoted pseudo-JSON string, for example
            // "{'code':200, 'success':true}". Locale.US keeps the digits ASCII.
            bridge.callbackJsonError(String.format(Locale.US, "{'code':%d, 'success':true}", 200), handleKey, null);
        }

    }
}
