/*
 * Gives H5 and RN pages app-level calls: app details, installing an APK from a file path, and
 * checking whether a package is installed. registerHandlers maps each method name to an action
 * class. Each action reads its request and answers through the bridge with a result built by
 * NativeRpcResult. The constructor also attaches an observer to the bridge's fragment or activity
 * lifecycle, so the page receives pause and resume events, and release detaches it.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.AppContext;
import app.Config2;
import app.ServiceFacade;
import app.events2.AppEvents;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.ChannelUtils;
import app.util4.PackageUtils;
import app.util4.VersionInfo;

import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.core.jsbridge.IJSBridgeService;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AppHandler extends LegacyModuleHandler {
    /**
     * Kept so release can remove the same observer instance that bindLifecycle added.
     */
    private ActivityLifecycleObserver lifecycleObserver;

    public AppHandler(WebViewJSBridge bridge) {
        super(bridge);
        // Runs in the constructor after super has set the bridge field, so pause and resume
        // forwarding starts as soon as the handler exists.
        bindLifecycle();
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        // Only H5 and RN pages get this module; every other web type gets false.
        return webType == WebType.H5 || webType == WebType.RN;
    }

    private void bindLifecycle() {
        // The observer holds the bridge only weakly, so registering it on a lifecycle does not
        // keep the bridge alive.
        lifecycleObserver = new ActivityLifecycleObserver(bridge);

        LifecycleOwner owner = ActivityLifecycleObserver.getOwner(lifecycleObserver);
        // When the bridge has no fragment and its activity is not a LifecycleOwner, nothing is
        // registered and the page never gets pause or resume events.
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public void release() {
        // The parent's release runs first; the observer is then detached on its own.
        super.release();

        if (lifecycleObserver == null) {
            return;
        }

        // The owner is resolved again rather than stored, so if the weak reference has been
        // cleared by now, getOwner returns null and removal is skipped.
        LifecycleOwner owner = ActivityLifecycleObserver.getOwner(lifecycleObserver);
        if (owner == null) {
            return;
        }
        owner.getLifecycle().removeObserver(lifecycleObserver);
    }

    @Override
    protected void registerHandlers() {
        // Keys are the method names a page calls on this module; the values are the action classes
        // that serve them.
        handlerClasses.put("info", AppInfoAction.class);
        
        handlerClasses.put("installApk", InstallApkAction.class);
        handlerClasses.put("isInstalled", IsInstalledAction.class);
    }

    // Forwards the host's pause/resume to the page.
    private static class ActivityLifecycleObserver implements LifecycleObserver {
        
        /**
         * Once the bridge is collected this returns null, and each callback below returns without
         * dispatching.
         */
        WeakReference<WebViewJSBridge> activityRef;

        ActivityLifecycleObserver(WebViewJSBridge webView) {
            this.activityRef = new WeakReference<>(webView);
        }

        static LifecycleOwner getOwner(ActivityLifecycleObserver observer) {
            return observer.resolveOwner();
        }

        private LifecycleOwner resolveOwner() {
            WebViewJSBridge webView = activityRef.get();
            if (webView == null) {
                return null;
            }
            // A fragment wins over the activity: when the bridge has one, its lifecycle is used
            // even if the activity is also a LifecycleOwner.
            if (webView.getFragment() != null) {
                return webView.getFragment();
            } else if (webView.getActivity() instanceof LifecycleOwner) {
                return (LifecycleOwner) webView.getActivity();
            }
            return null;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            WebViewJSBridge bridge = activityRef.get();
            if (bridge == null) {
                return;
            }
            // The pause is sent into the page as a request through the bridge.
            bridge.dispatchRequest(AppEvents.getPauseEvent());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            WebViewJSBridge bridge = activityRef.get();
            if (bridge == null) {
                return;
            }
            bridge.dispatchRequest(AppEvents.getResumeEvent());
        }

    }
    
    private static class AppInfoAction extends LegacyInnerHandler {
        public AppInfoAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }
        
        @Override
        public void handleRequest(NativeRpcMessage message) {
            String appName = ServiceFacade.getService(IJSBridgeService.class).getAppName();
            String version = VersionInfo.getVersionName(AppContext.getContext());
            String buildVersion = Config2.token;
            String bundleId = AppContext.getContext().getPackageName();
            // The state is "active" when the app ground manager reports the app in the foreground,
            // otherwise "background".
            String state = ServiceFacade.getService(IAppGroundManager.class).isForeground() ? "active" : "background";
            // Config2.channel is passed as the fallback when no channel can be read from the
            // context.
            String channel = ChannelUtils.getChannelOrDefault(AppContext.getContext(), Config2.channel);
            // Data is given as alternating key and value arguments: seven fields, with platform
            // fixed to "android".
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "name", appName, "platform", "android", "version", version, "buildVersion", buildVersion,
                    "bundleId", bundleId, "state", state, "channel", channel));
        }
    }
    
    private static class InstallApkAction extends LegacyInnerHandler {
        public InstallApkAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }
        
        @Override
        public void handleRequest(NativeRpcMessage message) {
            String filePath = null;
            JSONObject params = message.getParams();
            // isNull is true both for a missing key and for JSON null, so in either case filePath
            // stays null.
            if (!params.isNull("filePath")) {
                filePath = params.optString("filePath");
            }
            // A null or empty path answers 400 and no install is attempted.
            if (TextUtils.isEmpty(filePath)) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                return;
            }
            boolean result = PackageUtils.installApk(filePath);
            // installApk's boolean picks the reply: success, or error 500 when it returns false.
            if (result) {
                bridge.callbackResponse(NativeRpcResult.configSuccess(message));
            } else {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            }
        }
    }

    private static class IsInstalledAction extends LegacyInnerHandler {
        public IsInstalledAction(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            String packageName = null;
            JSONObject params = message.getParams();
            if (!params.isNull("packageName")) {
                packageName = params.optString("packageName");
            }
            // A missing, null or empty packageName answers 400 without calling isInstalled.
            if (TextUtils.isEmpty(packageName)) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                return;
            }
            boolean installed = PackageUtils.isInstalled(packageName);
            // Both outcomes are successes; the answer is carried in the installed flag, e.g.
            // installed false for a package that is absent.
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "installed", installed));
        }
    }
    
}
