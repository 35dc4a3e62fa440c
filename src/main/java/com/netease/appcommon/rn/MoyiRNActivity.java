/*
 * Hosts a React Native page in an Android activity. onCreate resolves the component name and page
 * URL, may start an RPC preload, builds an RNHost inside nested FrameLayouts, and lays a loading
 * view over it that appears only if loading takes longer than a second. Calls from the JS side
 * arrive through dispatch, which asks for a runtime permission first for some modules and
 * otherwise forwards them to the RpcModule stored by register. Lifecycle callbacks, a broadcast
 * receiver and activity results become RPC results or onStateChange events for the running React
 * context. When loading finishes, RNHost's callback hides the loading view and caches the bundle
 * config that the next preload reads.
 */
package com.netease.appcommon.rn;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.appcommon.base.BaseActivity;
import com.netease.appcommon.base.PageIdProvider;
import com.netease.appcommon.permission.CheersPermission;
import com.netease.appcommon.ui.PageLoadingView;
import com.netease.appcommon.webview.dispatcher.IJSBridgeProvider;
import com.netease.appservice.router.RouterLinks;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo;
import com.netease.cloudmusic.module.reactnative.rpc.RpcMessageRouter;
import com.netease.cloudmusic.module.reactnative.rpc.RpcModule;
import com.netease.cloudmusic.reactnative.RNHost;
import com.netease.cloudmusic.reactnative.Resettable;
import com.netease.live.im.session.ThreadHelpersKt;

import app.jsbridge2.JsBridgeRouter;
import app.bundle.BundleConfigStore;
import app.bundle.ComponentUriInterceptor;
import bundle.ModalPage;
import app.bundle.RnFeatureFlags;
import events.RnEventSender;
import app.jsbridge.BridgeProvider;
import app.jsbridge.ContainerAware;
import app.jsbridge.PreloadManager;
import listener.PermissionCallback;
import loading.RnLoadingAware;
import app.logging2.PreloadLogger;
import app.log2.DebugLog;
import resources.StringRes;
import com.netease.appservice.router.KRouter;
import app.ServiceFacade;
import app.ThreadUtils;
import app.statistic.StatisticHelper;
import app.systembar.WindowUtilsKtKt;
import ui.toolbar.ToolbarStyle;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.util4.AppUtils;
import app.util4.ToastUtils;
import web.bridge.RealContainerDelegate;
import app.list.WebviewActions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MoyiRNActivity extends BaseActivity implements RpcMessageRouter, Resettable, PageIdProvider, WebviewActions {
    private static final String TAG = "MoyiRNActivity";

    // region  Fields ----------------------------------------------------------------------

    protected String component;
    /**
     * Built in initPageParams; its pageName query parameter drives getCustomPageName and
     * finishIfPageMatches.
     */
    protected String pageUrl;

    /**
     * Created and started in createRnHost; onBackPressed uses it without a null check, so it is
     * expected to exist once onCreate has run.
     */
    private RNHost rnHost;
    /**
     * Set only through register; every use checks for null because the RN side may not have
     * registered yet.
     */
    private RpcModule rpcDispatcher;
    /**
     * Non-null exactly while the receiver is registered, so repeated register or unregister calls
     * have no extra effect.
     */
    private ActionReceiver actionReceiver;
    /**
     * Created only when RN preload is enabled, and released in onDestroy.
     */
    public PreloadManager preloadController;

    private View loadingView;
    /**
     * Kept as a single instance so that removeCallbacks in the load-finish handler cancels the
     * same runnable that setupLoadingView posted.
     */
    private final Runnable showLoadingRunnable = this::showLoadingView;
    private long startTime = 0L;

    // endregion


    // region  Tool Functions --------------------------------------------------------------

    /**
     * one-line log
     */
    public static void logDebug(String format, Object... args) {
        // The String.format call runs only in debuggable builds, so release builds skip the
        // formatting entirely.
        if (AppUtils.isDebuggable()) {
            DebugLog.log("MoyiRNActivity", String.format(format, args));
        }
    }

    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    // endregion


    // region  Life-cycle ------------------------------------------------------------------

    /**
     * Activity 用来实现接收各种交互结果
     */
    private class ActionReceiver extends BroadcastReceiver {
        /**
         * Payment and auth results are forwarded to the RPC module as activity results, so a
         * broadcast that arrives before the module registers is dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (rpcDispatcher == null) {
                return;
            }

            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            final String action = intent.getAction();
            switch (action) {
                case "com.netease.cloudmusic.core.pay.action.PAY_FINISHED": {
                    // The request codes 3 and 5 go into processOnActivityResult, the same entry
                    // point that onActivityResult uses for real activity results.
                    rpcDispatcher.processOnActivityResult(3, Activity.RESULT_OK, intent);
                    break;
                }
                case "com.netease.cloudmusic.core.pay.action.AUTH_FINISHED": {
                    rpcDispatcher.processOnActivityResult(5, Activity.RESULT_OK, intent);
                    break;
                }
                case "ACTION_RN_FINISH_BY_PAGE_NAME":
                    finishIfPageMatches(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Finishes this page when the broadcast's pageName extra equals the pageName query parameter
     * of pageUrl. For example, extra "home" with pageUrl "...?pageName=home" finishes it, while an
     * empty extra or an empty pageUrl never does.
     */
    private void finishIfPageMatches(Intent intent) {
        String pageName = intent.getStringExtra("pageName");
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageUrl)) {
            try {
                String queryPageName = Uri.parse(pageUrl).getQueryParameter("pageName");
                if (TextUtils.equals(pageName, queryPageName)) {
                    finish();
                }
            } catch (Exception e) {
                // A parsing error is only printed, so the page stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the context weakly so the queued main-thread task does not keep a finished activity
     * alive; if the reference has been cleared, the finish step is skipped.
     */
    private static class ExceptionHandler implements app.bundle.ExceptionHandler {
        private WeakReference<Context> contextRef;
        private String pageName;

        ExceptionHandler(Context context, String pageName) {
            this.contextRef = new WeakReference<>(context);
            this.pageName = pageName;
        }

        @Override
        public void handleException(final Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            // The toast is shown on the calling thread, while finishing the activity is posted to
            // the main thread.
            ToastUtils.showResToast(StringRes.rn_network_error);
            ThreadHelpersKt.runOnMainThread(new Function0<kotlin.Unit>() {
                @Override
                public Unit invoke() {
                    Context context = contextRef.get();
                    // The instanceof check also handles a cleared reference, because null is never
                    // an instance of Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Builds a root FrameLayout containing a content FrameLayout and hands the inner one to
     * RNHost, so setupLoadingView can later lay its view over the RN content in the same
     * container.
     */
    private FrameLayout createRnHost() {
        FrameLayout bottomContainer = new FrameLayout(this);
        setContentView(bottomContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout container = createContentLayout(bottomContainer);

        // Takes the component that initPageParams resolved, so initPageParams must have run before
        // this.
        ExceptionHandler exceptionHandler = new ExceptionHandler(this, component);

        RNHost.Builder builder = new RNHost.Builder()
                .moduleName(component)
                .activity(this)
                .container(container)
                .url(pageUrl)
                .demoteHandler(new kotlin.jvm.functions.Function2<BundleMetaInfo, Integer, kotlin.Unit>() {
                    @Override
                    public Unit invoke(BundleMetaInfo bundleMetaInfo, Integer integer) {
                        // Any demotion that RNHost reports ends the page with the network-error
                        // toast; the error code is only logged.
                        Log.i(TAG, "demoteHandler-errorCode:" + integer);
                        ToastUtils.showResToast(StringRes.rn_network_error);
                        finish();
                        return Unit.INSTANCE;
                    }
                })
                .nativeExceptionHandler(new kotlin.jvm.functions.Function1<Exception, kotlin.Unit>() {
                    @Override
                    public Unit invoke(Exception e) {
                        Log.i(TAG, "exceptionHandler-e:" + e);

                        exceptionHandler.handleException(e);
                        return Unit.INSTANCE;
                    }
                })
                .loadFinishHandler(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                    @Override
                    public Unit invoke() {
                        Log.i(TAG, "loadFinishHandler");

                        // On load finish: run the subclass hook, store the bundle config that
                        // initRpcPreload reads on the next open of this component, cancel the
                        // pending loading runnable, and hide the view if it is already showing.
                        onRnReady();
                        BundleConfigStore.INSTANCE.loadBundleConfig(component, rnHost.getCurrentBundle());

                        ThreadUtils.getMainHandler().removeCallbacks(showLoadingRunnable);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }

                        startTime = 0L;
                        return Unit.INSTANCE;
                    }
                })
                .reloadWhenUpdate(false)
                .bundleValidator(new kotlin.jvm.functions.Function1<BundleMetaInfo, Boolean>() {
                    @Override
                    public Boolean invoke(BundleMetaInfo meta) {
                        return validateBundle(meta);
                    }
                });

        rnHost = builder.build();
        rnHost.start();
        return container;
    }

    /**
     * Empty hook for subclasses, called from the load-finish handler before the loading view is
     * hidden.
     */
    protected void onRnReady() {

    }

    /**
     * 获取页面参数
     */
    protected void initPageParams() {
        // Injection runs first; a non-empty component name taken from the intent's data URI then
        // overrides whatever value injection left in component.
        KRouter.INSTANCE.inject(this);
        Uri data = getIntent().getData();
        String component = ComponentUriInterceptor.getComponentName(data);
        if (!TextUtils.isEmpty(component)) {
            this.component = component;
        }

        // The ModalPage marker interface decides the modal flag passed to normalizeUrl.
        boolean isModal = (this instanceof ModalPage);
        pageUrl = RouterLinks.RouterUris.normalizeUrl(isModal, this.component, getIntent());
        // Preload needs both component and pageUrl, so this call must stay after both are set.
        initRpcPreload();
        Log.d(TAG, "mPageUrl:" + pageUrl);
    }

    @Override
    public void reset() {
        // Goes straight to the base back behaviour, bypassing this class's onBackPressed override,
        // which hands back presses to RNHost.
        super.onBackPressed();
    }

    /**
     * 注册各种Receiver
     */
    public void registerActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.netease.cloudmusic.core.pay.action.PAY_FINISHED");
            intentFilter.addAction("com.netease.cloudmusic.core.pay.action.AUTH_FINISHED");
            intentFilter.addAction("ACTION_RN_FINISH_BY_PAGE_NAME");
            RegisterReceiverUtils.registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * 取消注册各种Receiver
     */
    public void unregisterActionReceiver() {
        if (actionReceiver != null) {
            RegisterReceiverUtils.unRegisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    // endregion


    // region  Configs ---------------------------------------------------------------------

    @Override
    protected Object[] getExtraArgs() {
        // Alternating key/value pairs: the page URL is reported both as the resource id and under
        // the "url" key.
        return new Object[] {"_resource_1_type", "url", "_resource_1_id", pageUrl, "url", pageUrl};
    }

    @Nullable
    @Override
    protected String getCustomPageName() {
        // Returns component alone when there is no pageUrl or no pageName. For example, component
        // "chat" with pageName "home" gives "chat_home".
        if (TextUtils.isEmpty(pageUrl)) {
            return component;
        }

        Uri uri = Uri.parse(pageUrl);
        String pageName = uri.getQueryParameter("pageName");
        if (TextUtils.isEmpty(pageName)) {
            return component;
        }

        return component + "_" + pageName;
    }

    @NonNull
    @Override
    protected ToolbarStyle createImmersiveConfig() {
        ToolbarStyle config = super.createImmersiveConfig();
        // Turns immersive mode off on top of the base style.
        config.setImmersive(false);
        return config;
    }

    @NotNull
    @Override
    public String getId(boolean isMd) {
        if (isMd) {
            return "35.P1.S1.M000.K0000.29614";
        } else {
            return "35.P1.S1.M000.K0000.29612";
        }
    }

    // endregion


    @NonNull
    @Override
    public String getPageId() {
        return "reactNative";
    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * The WebviewActions methods from here on are not supported by this container: debuggable
     * builds show a toast naming the action, and release builds do nothing.
     */
    @Override
    public void setStatusBarColor(int i) {
        if (AppUtils.isDebuggable()) {
            ToastUtils.showTextToast("MoyiRNActivity 尚未支持 changeBackground");
        }
    }

    @Override
    public void refresh() {
        if (AppUtils.isDebuggable()) {
            ToastUtils.showTextToast("MoyiRNActivity 尚未支持 innerClose");
        }
    }

    @Override
    public void setToolbarVisible(boolean show) {
        if (AppUtils.isDebuggable()) {
            ToastUtils.showTextToast("MoyiRNActivity 尚未支持 changeModal");
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        if (AppUtils.isDebuggable()) {
            ToastUtils.showTextToast("MoyiRNActivity 尚未支持 innerOpen");
        }
    }

    @Override
    public void setGestureBackDisabled(boolean disable) {
        if (AppUtils.isDebuggable()) {
            ToastUtils.showTextToast("MoyiRNActivity 尚未支持 setDisableGestureBack");
        }
    }


    @Override
    public void register(@NotNull RpcModule dispatcher) {
        // Stores the module that all later dispatches, activity results, broadcast results and
        // pause/resume events go through.
        this.rpcDispatcher = dispatcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rpcDispatcher != null) {
            rpcDispatcher.processOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void unregister(@NonNull RpcModule dispatcher) {

    }

    /**
     * Maps the message to a runtime permission when one is needed. Such messages are not forwarded
     * here; requestPermission forwards them once the permission is granted.
     */
    @Override
    public void dispatch(@NotNull NativeRpcMessage message) {
        String targetPermission = null;
        // 定位权限
        if ("location".equals(message.getModule())) {
            targetPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        } else if ("image".equals(message.getModule()) && "saveToPhotosAlbum".equals(message.getMethod())) {
            //保存图片
            targetPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (("recorder.translator".equals(message.getModule()) && "start".equals(message.getMethod()))
                || ("record".equals(message.getModule()) && "start".equals(message.getMethod())))     {
            // 录音权限
            targetPermission = Manifest.permission.RECORD_AUDIO;
        } else if ("rn".equals(message.getModule())) {
            // 将分发对象取出，插入 Loading 状态更新事件
            RnLoadingAware loadingAware = (RnLoadingAware) getRpcDispatcherInstance().getDispatcher().getOrCreateHandler(message.getModule());
            // The handler for the module is fetched or created before forwarding and given the
            // current loading view, so RN calls can act on it.
            loadingAware.setLoadingView(loadingView);
            if (rpcDispatcher != null) {
                rpcDispatcher.dispatchRpcMessage(message);
            }
        } else {
            // 只有注册了，才分发
            if (!("record".equals(message.getModule()) && "playStart".equals(message.getMethod()))) {
                // Any other message is forwarded, except record.playStart, which this method
                // neither forwards nor asks a permission for.
                if (rpcDispatcher != null) {
                    rpcDispatcher.dispatchRpcMessage(message);
                }
            }
        }
        // For messages that need no permission, targetPermission stays null and requestPermission
        // does nothing.
        requestPermission(targetPermission, message);
    }


    // region  Perform ---------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // component and pageUrl are filled before super.onCreate, so any override the base class
        // calls during it, such as getCustomPageName or getExtraArgs, already sees them.
        initPageParams();
        super.onCreate(savedInstanceState);
        recordStartTime();
        // On Android 11 and newer the window is transparent while the RN host is created; on every
        // version it is set to white once setup is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // setupLoadingView needs the container that createRnHost returns, so these two calls keep
        // this order.
        FrameLayout container = createRnHost();
        setupLoadingView(container);
        registerActionReceiver();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the RN page; reset is the way back to the base behaviour.
        rnHost.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the preload and removes the receiver after the base teardown; onStateChange is
        // sent last and reaches JS only if a React context still exists.
        super .onDestroy();

        if (preloadController != null) {
            preloadController.release();
        }

        unregisterActionReceiver();
        notifyStateChange(6);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rpcDispatcher != null) {
            // Pause and resume are sent to JS as successful results of moyi.container events, in
            // addition to the numeric onStateChange event.
            NativeRpcMessage message = NativeRpcMessage.configEvent("moyi.container", "pagePause", "");
            rpcDispatcher.callbackRpcResult(NativeRpcResult.configSuccess(message));

        }
        notifyStateChange(4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rpcDispatcher != null) {
            NativeRpcMessage message = NativeRpcMessage.configEvent("moyi.container", "pageResume", "");
            rpcDispatcher.callbackRpcResult(NativeRpcResult.configSuccess(message));
        }
        notifyStateChange(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyStateChange(5);
    }

    /**
     * Override point for the layout between the root and the RN content; the returned frame
     * receives both RNHost and the loading view.
     */
    protected FrameLayout createContentLayout(FrameLayout bottomContainer) {
        FrameLayout container = new FrameLayout(this);
        bottomContainer.addView(container);
        return container;
    }

    /**
     * Only logs when the feature flag is off. Otherwise it starts a PreloadManager tied to this
     * activity's lifecycle, using the bundle config that BundleConfigStore holds for the
     * component.
     */
    private void initRpcPreload() {
        boolean isEnable = RnFeatureFlags.isRnPreloadEnabled();
        if (!isEnable) {
            PreloadLogger.Companion.log("activity", "preload, disabled", null);
            return;
        }

        PreloadLogger.Companion.log("activity", "preload, enabled", null);
        StatisticHelper.Companion.logWithMspm("sysdebug", "RPCPreloadEnable");

        BridgeProvider provider = new BridgeProvider() {
            @Nullable
            @Override
            public ContainerAware getListener() {
                PreloadLogger.Companion.log("activity", "getGenerateContainer", null);
                return container;
            }

            // Set by getJsBridge, so getListener returns null until the bridge has been generated,
            // and afterwards returns the same delegate the bridge routes through.
            ContainerAware container;

            @Override
            public @NonNull WebViewJSBridge getJsBridge() {
                PreloadLogger.Companion.log("activity", "generateDispatcher", null);
                container = new RealContainerDelegate();
                return ServiceFacade.getService(IJSBridgeProvider.class).gen(new JsBridgeRouter(container));
            }
        };


        // 准备预加载
        preloadController = new PreloadManager(getLifecycle(), component, pageUrl);
        // BundleConfigStore receives this component's config only in the load-finish handler,
        // after a page has loaded.
        JSONObject bundleConfig = BundleConfigStore.INSTANCE.getConfig(component);
        preloadController.startPreload(bundleConfig, provider);
    }

    protected RpcModule getRpcDispatcherInstance() {
        return rpcDispatcher;
    }

    /**
     * Makes the status bar translucent and light. The loading view starts hidden and appears after
     * 1000 ms unless the load-finish handler cancels the runnable first, so fast loads never show
     * it.
     */
    protected void setupLoadingView(FrameLayout container) {
        WindowUtilsKtKt.setTranslucentStatusBar(getWindow(), true);
        WindowUtilsKtKt.setLightStatusBar(getWindow(), true);
        loadingView = new PageLoadingView(this, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.addView(loadingView, lp);
        loadingView.setVisibility(View.GONE);
        ThreadUtils.getMainHandler().postDelayed(showLoadingRunnable, 1000L);
    }

    private void showLoadingView() {
        // onDestroy does not remove the runnable, so this check keeps a late run from changing a
        // finishing or destroyed page.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void requestPermission(String permission, final NativeRpcMessage message) {
        // An empty or null permission means there is nothing to do. If granted, the original
        // message is dispatched; if denied, the JS caller gets an error result with code 402.
        if (!TextUtils.isEmpty(permission)) {
            CheersPermission.Companion.launch(this, permission, new PermissionCallback() {
                @Override
                public void onFailure() {
                    if (rpcDispatcher != null) {
                        rpcDispatcher.callbackRpcResult(NativeRpcResult.configError(message, 402));
                    }
                }

                @Override
                public void onSuccess() {
                    if (rpcDispatcher != null) {
                        rpcDispatcher.dispatchRpcMessage(message);
                    }
                }
            });
        }
    }

    @NotNull
    private Boolean validateBundle(BundleMetaInfo meta) {
        if (meta == null) {
            logDebug("validateBundle, null bundle");
            return true;
        }

        // 获取宿主版本号
        final String hostName = ComponentUriInterceptor.stripSubComponent(component);
        if (TextUtils.isEmpty(hostName)) {
            logDebug("validateBundle, bundle: %s, null host", component);
            return true;
        }


        String minVersionString;
        ICustomConfig config = ServiceFacade.getService(ICustomConfig.class);
        minVersionString = config.getCustomSettingConfig("", "global#rnBundleMinVersion", hostName);
        if (TextUtils.isEmpty(minVersionString)) {
            logDebug("validateBundle, bundle: %s, host: %s, null minVersionString", component, hostName);
            return true;
        }

        long minVersion = Long.parseLong(minVersionString);
        String currVersionString = meta.getVersion();
        if (TextUtils.isEmpty(currVersionString)) {
            logDebug("validateBundle, bundle: %s, host: %s, null currVersionString", component, hostName);
            return true;
        }

        long currVersion = Long.parseLong(currVersionString);
        boolean valid = currVersion >= minVersion;
        logDebug("validateBundle, bundle: %s, host: %s, curr: %d, min: %d, valid: %b", component, hostName, currVersion, minVersion, valid);
        return valid;
    }

    private void notifyStateChange(int state) {
        // Sends the numeric state to JS as onStateChange; if RNHost was never built or has no
        // React context yet, the event is dropped.
        if (rnHost == null || rnHost.getCurrentReactContext() == null) {
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putInt("state", state);
        RnEventSender.INSTANCE.sendEvent(rnHost.getCurrentReactContext(), "onStateChange", params);
    }

    // endregion
}
