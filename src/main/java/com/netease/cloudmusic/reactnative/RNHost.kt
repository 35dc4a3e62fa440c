/*
 * RNHost hosts one React Native page inside an activity or a caller-supplied container. It picks a
 * bundle from a debug server, the in-memory cache, stored preferences, or an async download with
 * retries and a split-bundle fallback. It then creates a React instance, builds a root view with
 * initial props, attaches that view, and forwards host lifecycle events to the instance. Startup
 * tracing, LCP timing, API preloading, user-PV counting and FPS page tagging run alongside and
 * share one startupSession key. Control runs from start() through initReactContainer or
 * initDebugHost into initReactViewAndStart, then to onRenderFinished when a CONTENT_APPEARED
 * marker arrives; destroy() or onDestroy() tears everything down.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.AppContext
import app.ServiceLocator
import app.reactnative.update.BundleCacheManager
import app.reactnative.update.BundleUpdater
import app.rn.store.BundleMetaDao
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.common.framework2.base.LifecycleCallbacks
import com.netease.cloudmusic.core.iapm.IFpsTracker
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.RpcRequest
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.RpcRequestHandler
import com.netease.cloudmusic.core.reactnative.RNStartupProvider
import com.netease.cloudmusic.lcp.meta.LcpCalculateListener
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonContextModule
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.BetterNativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.RpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.RpcMessageHandler
import com.netease.cloudmusic.module.reactnative.webview.IRNWebFragmentProvider
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import rn.prefs.PrefsProvider
import rn.prefs.RnDebugSettings
import reactnative.bridge.RouterBridgeHandler
import lcp.LcpController
import layouttracker.LayoutTracker
import app.log2.DebugLog
import org.json.JSONObject
import pagehandler.PageMonitor
import pagehandler.PageMonitorOwner
import app.bridge.StartupHolder
import pagehandler.RouterBridge
import app.update2.ApiPreload
import app.update2.OfflinePackagePreload
import app.update2.PendingBundleRegistry
import app.update2.PreloadManager
import app.update2.SplitPackagePreload
import rootview.RootViewConfig
import app.jsbridge.result.JsonUtils as NativeRpcConstants
import app.jsbridge.result.NativeRpcMessage
import app.ixdara.IxdaRaManager
import app.util4.AppUtils
import app.util4.JsonUtils
import app.util4.ToastUtils
import com.netease.laike.R
import webcache3.ApiManager
import webcache3.ExtraInfo
import webcache3.ResourceType
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * RN容器托管管理类
 * **/
class RNHost private constructor(
    private var activity: FragmentActivity?,
    private var moduleName: String,
    private var url: String,
    private val container: ViewGroup?,
    private val layoutParams: ViewGroup.LayoutParams?,
    private var nativeExceptionHandler: ((Exception) -> Unit)?,
    private var demoteHandler: ((bundle: BundleMetaInfo?, errorCode: Int) -> Unit)?,
    private var initializeFinishHandler: ((reactNative: ReactInstanceHolder?) -> Unit)?,
    private val reloadWhenUpdate: Boolean?,
    private val bundleValidator: ((bundle: BundleMetaInfo) -> Boolean)?,
    private var hardwareBackBtnHandler: DefaultHardwareBackBtnHandler?,
    private var nativeRpcMessageHandler: ((NativeRpcMessage) -> Unit)?,
    private var destroyHandler: (() -> Unit)?,
    private val lifecycleOwner: LifecycleOwner?,
    private val interceptRootViewTouchEvent: Boolean,
    private val interceptorList: MutableList<RpcMessageHandler>,
    private val enableLayoutObserver: Boolean,
    private var offscreenRendered: Boolean,
    private val embedded: Boolean,
    private var extraParams: HashMap<String, String>?,
    private var hostStartedHandler: ((RNHost) -> Unit)?,
    private var dialogRef: WeakReference<Dialog>?
) : LifecycleCallbacks, DefaultHardwareBackBtnHandler {

    /**
     * Holds the "date" stored by the previous launch of this module, read in recordUserPv. It
     * stays 0 on a module's first launch and is later reported as the "lastStartTime" startup
     * extra.
     */
    private var lastStartTime: Long = 0
    private val pageParams: Map<String, String> = LinkedHashMap()
    /**
     * Set by initReactViewAndStart and stays null until a bundle has been resolved.
     * destroyReactHost and the dev options read it for module name and version.
     */
    private var bundle: BundleMetaInfo? = null
    private var rootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null
    /**
     * Holds the ReactInstanceHolder returned by loadBundle or loadFromDebugServer, which is handed
     * to initializeFinishHandler. The LCP hooks also use it to install or drop the layout-info
     * listener.
     */
    private var reactLoader: ReactInstanceHolder? = null
    /**
     * One-shot guard: checkNeedUpdate clears it on its first run and nothing sets it back, so each
     * host runs silentUpdateBundle at most once.
     */
    private var needUpdate = true
    /**
     * Timing fields: startTime is taken in start(), loadDuration is the time until the bundle is
     * ready, and renderDuration is what remains until content appears. For example, start at 1000
     * ms, bundle at 1300 and content at 1800 give load 300, render 500 and a total of 800.
     */
    private var startTime: Long = 0
    private var loadDuration: Long = 0
    private var renderDuration: Long = 0
    /**
     * Flips to true only once, in onRenderFinished. While it is false, reportStageOnDestroy
     * reports stage "001" instead of finishing LCP.
     */
    private var renderFinished = false
    private var debugMode = false
    /**
     * Set true by onPause and onHidden. recordUserPv replaces it with isFragmentHidden() for
     * Fragment owners, and PageIdListener ignores page changes while it is true.
     */
    private var background = false
    /**
     * Counts failed async bundle fetches. Because the retry only happens while the count is below
     * 3, a module gets four attempts in total before notifyBundleError fires.
     */
    private var retryCount = 0
    /**
     * Listeners are added to the static ReactMarker, so both lists are kept for destroyReactHost
     * to unregister them; without that they would outlive the host.
     */
    private var markerListeners = ArrayList<ReactMarker.MarkerListener>()
    private var bridgeMarkerListeners = ArrayList<ReactMarker.MarkerListener>()
    /**
     * Holds the tag, instance key and start millis of the last NATIVE_MODULE_SETUP_START marker,
     * so reportMarkerTiming can pair it with the matching end marker.
     */
    private var nativeModuleSetupMarker: Triple<String, Int, Long>? = null
    /**
     * Run both when a debug React context is created and when rendering first finishes.
     * clearCallbacks empties the list.
     */
    private var loadFinishHandlers: MutableList<() -> Unit> = ArrayList()

    /**
     * Not reassigned in this class. It gates preloadApis in start() and the "isApiPreFetchEnable"
     * startup extra.
     */
    private var preloadApi = true
    private val startupProvider: RNStartupProvider = RNStartupProviderImpl.instance()
    /**
     * Page id last bound by bindFpsPage. removeFpsExtra uses it to drop the extra map registered
     * with the FPS tracker.
     */
    private var oid: String? = null
    /**
     * Registered on resume and in bindFpsPage, and removed in pauseHost, so page-id changes rebind
     * FPS data only while the host is active.
     */
    private val pageIdListener = PageIdListener()
    /**
     * Records whether the foreground start time has been reported. setForegroundStage does nothing
     * while it is true, cancelLcpTiming can clear it, and reportStageOnDestroy skips reporting for
     * a hidden fragment that never reached the foreground.
     */
    private var stageForeground = false
    /**
     * Makes LcpController.init run at most once, whether it is triggered by the initializer below
     * or by startLcpStage.
     */
    private var lcpStageStarted = false
    /**
     * Creates the LCP controller only when the config enables it. If the host is visible at
     * construction (not offscreen and the fragment is not hidden), the foreground is flagged and
     * init runs at once; otherwise init waits for ensureForegroundReady. This initializer must
     * stay below stageForeground and lcpStageStarted, because a later declaration's initializer
     * would reset them to false.
     */
    private var lcpMonitor: LcpController? =
        if (ReactNativeBridge.getConfig()?.enableRnLcp == true) {
            LcpController().also { controller ->
                if (!offscreenRendered && !isFragmentHidden()) {
                    stageForeground = true
                    if (!lcpStageStarted) {
                        lcpStageStarted = true
                        controller.init()
                    }
                }
            }
        } else {
            null
        }
    /**
     * Created in setupLcpListener for non-embedded hosts. Its presence is one of the conditions
     * reportStageOnDestroy checks before finishing LCP with code 3.
     */
    private var lcpListener: LcpCalculateListener? = null
    /**
     * Read once at construction, so a later config change does not affect this host.
     */
    private val lcpEnabled: Boolean = ReactNativeBridge.getConfig()?.enableRnLcp ?: false
    /**
     * Key for every startupProvider lookup. Null lookups fall back to an empty string, which
     * matches nothing created under a real session.
     */
    private var startupSession: String? = null

    // 拆包相关
    private var autoSplit = false
    private var hasAutoSplit = false
    /**
     * preSplitModuleName keeps the original name for the fallback in startBundleTask;
     * splitModuleName is kept so checkNeedUpdate can still fetch the split bundle after that
     * fallback.
     */
    private var preSplitModuleName: String? = null
    private var splitModuleName: String? = null

    /**
     * Empty-screen checker: renderView starts it when the page is shown, and suspendCheck stops it
     * on pause, on destroy or when JS reports startup finish.
     */
    private val renderController = EmptyScreenChecker(this, moduleName)
    private var webFragmentProvider: IRNWebFragmentProvider? = null
    /**
     * Handed to CommonCacheModule.initMap once React is ready; initReactContainer stores the
     * bundle version here under "__current_module_version__".
     */
    private val cacheParams = HashMap<String, Any>()
    /**
     * Set by Builder after construction. When it is true, onDestroy always tears the React host
     * down, even for offscreen hosts.
     */
    private var keepAlive = false

    /**
     * Attaches to lifecycleOwner, falling back to the activity. Offscreen hosts skip this so
     * lifecycle events do not drive them; destroy and releaseHostView later remove this host from
     * the same owner's lifecycle.
     */
    init {
        val owner = lifecycleOwner ?: activity
        if (owner != null && !offscreenRendered) {
            addTo(owner)
        }
        getPageMonitor()
    }

    /**
     * Captured at construction because releaseHostView nulls `activity` but still needs the
     * original instance to pump resume and pause into React.
     */
    private val originalActivity: Activity? = activity

    /**
     * Each createModule is paired with a destroyModule: in destroyReactHost, and wherever
     * moduleName changes (auto split, split fallback, URL dialog). Keep the two paired when
     * renaming the module.
     */
    init {
        PreloadManager.createModule(moduleName, url)
    }

    // 返回上一级页面
    override fun invokeDefaultOnBackPressed() {
        val handler = hardwareBackBtnHandler
        if (handler != null) {
            handler.invokeDefaultOnBackPressed()
        } else {
            val currentActivity = activity
            if (currentActivity is DefaultHardwareBackBtnHandler) {
                currentActivity.invokeDefaultOnBackPressed()
            }
        }
    }

    /**
     * With a live instance, back goes through React so JS can handle it first, and unconsumed
     * presses return through invokeDefaultOnBackPressed. Without an instance, it falls back to the
     * same handler-then-activity order directly.
     */
    fun onBackPressed() {
        val manager = reactInstanceManager
        if (manager != null) {
            manager.onBackPressed()
        } else {
            val handler = hardwareBackBtnHandler
            if (handler != null) {
                handler.invokeDefaultOnBackPressed()
            } else {
                val currentActivity = activity
                if (currentActivity is DefaultHardwareBackBtnHandler) {
                    currentActivity.invokeDefaultOnBackPressed()
                }
            }
        }
    }

    /**
     * Runs func at once if a React context exists; otherwise it registers an instance listener.
     * With once=true the listener removes itself after the first context. With once=false it fires
     * again on every later context creation, such as a reload. If reactInstanceManager is null,
     * func never runs.
     */
    private fun runWhenReactReady(once: Boolean = true, func: () -> Unit) {
        if (reactInstanceManager?.currentReactContext != null) {
            func()
        } else {
            reactInstanceManager?.addReactInstanceEventListener(object : ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    if (once) {
                        reactInstanceManager?.removeReactInstanceEventListener(this)
                    }
                    func()
                }
            })
        }
    }

    /**
     * Each value is "t" or "c", with the update strategy as t1/t2/t3/c. For example:
     * "rn_auto_lcp.c,FH-RNBundleUpdateStrategy.t2,FH-RNLCPPerformance.t,RNIxdaRaEnable.c,FH-rnBundleSupportXz.c,RNSmartPreloadEnable.t".
     */
    private fun buildAbTestParams(): String {
        // Any exception from the A/B service lookup yields the control group "c".
        val group = runCatching {
            ServiceLocator.getService(IABTestManager::class.java).checkBelongToWhichGroup("rn_auto_lcp")
        }.getOrDefault("c")
        val config = ReactNativeBridge.getConfig()
        // Example: enableTaskUpdater true, enableUpdateOnForeground true and enableUserPvUpdate
        // false give "t2". Adding enableUserPvUpdate gives "t3", and with enableTaskUpdater false
        // the value is "c" regardless of the other flags.
        val update = if (config != null && config.enableTaskUpdater) {
            if (config.enableUserPvUpdate && config.enableUpdateOnForeground) "t3" else
                if (config.enableUpdateOnForeground) "t2" else "t1"
        } else "c"
        val lcpGroup = if (lcpEnabled) "t" else "c"
        return "rn_auto_lcp.$group,FH-RNBundleUpdateStrategy.$update,FH-RNLCPPerformance.$lcpGroup," +
                "RNIxdaRaEnable.${if (ReactNativeBridge.getConfig()?.enableIxdaRa == true) "t" else "c"}," +
                "FH-rnBundleSupportXz.${if (ReactNativeBridge.getConfig()?.enableXz == true) "t" else "c"}," +
                "RNSmartPreloadEnable.${if (IxdaRaManager.isEnableIntelligentConfig()) "t" else "c"}"
    }

    /**
     * A fragment that is still hidden and was never foregrounded reports nothing. Otherwise an
     * unfinished render reports "001"; a finished render with an LCP listener finishes LCP with
     * code 3 (non-embedded only); any other case reports "003".
     */
    private fun reportStageOnDestroy() {
        if (isFragmentHidden() && !stageForeground) {
            return
        }
        if (!renderFinished) {
            reportStage("001")
        } else if (lcpListener != null && lcpEnabled && !embedded) {
            lcpMonitor?.finish(3)
        } else {
            reportStage("003")
        }
    }

    /**
     * Clears handlers held by the RPC native module of the current context. It does nothing when
     * there is no context or the module has another type.
     */
    private fun cleanRpcHandlers() {
        val instance = reactInstanceManager?.currentReactContext?.catalystInstance
        (instance?.getNativeModule("NERCTNativeRPCModule") as? NativeRpcModule)?.cleanHandler()
    }

    /**
     * When the host is actually visible and in the foreground, it resumes React, starts LCP and
     * stamps the foreground time. Otherwise, if the resetForeground config is on, it re-checks
     * once on the root view's next posted message; the false argument stops further retries.
     * Without a root view, no retry happens.
     */
    private fun ensureForegroundReady(retry: Boolean) {
        if (!isFragmentHidden() && !isHostInBackground()) {
            resumeHost()
            startLcpStage()
            setForegroundStage(System.currentTimeMillis())
            return
        }
        if (isResetForegroundEnabled() && retry) {
            rootView?.post {
                ensureForegroundReady(false)
            }
        }
    }

    /**
     * One StringBuilder is reused: the API section is written, copied out with toString(), and
     * cleared with setLength(0); then the RPC section is built the same way; finally the header
     * and both sections are appended. Only RPC requests whose url is in the preload list are
     * printed, numbered by their index in the full list, so the numbers can skip.
     */
    private fun buildDebugInfo(): CharSequence = buildString {
        val apiList = getApiList()
        val rpcApis = getRpcRequestList()
        val prefetch = reactLoader?.isInitialized ?: false
        val bundle = BundleMetaDao.findBundle(moduleName)
        val splitModule = moduleName.contains("@")
        val offlineRN = bundle?.let { it.downloadSource == 2 }
        val autoSplit = autoSplit
        val info = """拆包信息：
是否拆包: $splitModule,包名：$moduleName,引擎预热：$prefetch，离线包：$offlineRN， 是否自动拆包:$autoSplit"""
        append("Api预载接口列表：\n")
        apiList?.forEachIndexed { index, item -> append("${index + 1}:${item}").append('\n') }
        val apiInterfaceList = toString()
        setLength(0)
        append("走Rpc的接口列表").append('\n')
        rpcApis?.forEachIndexed { index, item ->
            val isPreLaod = apiList?.contains(item.url) ?: false
            if (isPreLaod) {
                append("${index + 1}: ${item.url},结果：${item.isPreloadSuccess}, 预加载：$isPreLaod").append('\n')
            }
        }
        val apiRpc = toString()
        setLength(0)
        append(info).append('\n')
        append(apiInterfaceList).append('\n')
        append(apiRpc).append('\n')
    }

    /**
     * Initial props are the CommonContextModule constants for url plus startupSession and the A/B
     * string. The A/B string is also put on the current startup trace, so props and trace carry
     * the same value.
     */
    private fun buildBundleProps() = Bundle().apply {
        CommonContextModule.getConstants(url).forEach {
            putString(it.key, it.value)
        }
        putString("startupSession", startupSession ?: "")
        val abInfo = buildAbTestParams()
        if (abInfo.isNotEmpty()) {
            startupProvider.get(startupSession ?: "")?.putExtra("rnAbTest", abInfo)
            putString("rnAbTest", abInfo)
        }
    }

    /**
     * Offscreen hosts get a MutableContextWrapper so that releaseHostView can later swap the
     * view's base context to the application context while the view stays alive.
     */
    private fun wrapContext(context: Activity): Context = if (offscreenRendered) {
        MutableContextWrapper(context)
    } else {
        context
    }

    /**
     * Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs, so those return
     * null instead of a route.
     */
    private fun getRouteParam() = Uri.parse(url).takeUnless { it.isOpaque }?.getQueryParameter("route")

    /**
     * Logs the demotion with the error name from BundleManager, then lets the caller's
     * demoteHandler react, for example by showing a fallback page.
     */
    private fun notifyBundleError(bundle: BundleMetaInfo?, errorCode: Int, errorMsg: String? = null) {
        ReactNativeReporter.logDemote(moduleName, url, errorCode, BundleManager.getErrorName(errorCode), errorMsg)
        demoteHandler?.invoke(bundle, errorCode)
    }

    /**
     * Returns the pending requests of the "nativeRequest" handler under the "net" JS handler. It
     * is null when React is not ready or either handler has an unexpected type.
     */
    private fun getRpcRequestList(): List<RpcRequest>? {
        val requestHandler = findJsHandler("net") as? RpcRequestHandler
        val nativeRequestHandler =
            requestHandler?.getOrCreateHandler("nativeRequest") as? RpcRequestHandler.NativeRequestHandler
        return nativeRequestHandler?.pendingView
    }

    /**
     * A View may have only one parent, and addView throws if it already has one, so callers detach
     * first.
     */
    private fun detachFromParent(rootView: View) {
        val toRemoved = rootView.parent as? ViewGroup
        toRemoved?.removeView(rootView)
    }

    /**
     * Walks the whole subtree, clearing each ViewGroup's hierarchy listener, so no listener on a
     * detached view keeps references into the host.
     */
    private fun clearHierarchyListeners(rootView: ViewGroup) {
        rootView.setOnHierarchyChangeListener(null)
        rootView.children.toList().forEach {
            if (it is ViewGroup) {
                clearHierarchyListeners(it)
            }
        }
    }

    /**
     * release host output dependency
     * clean view, release actvity reference, unregister event listener
     * */
    private fun releaseHostView() {
        (lifecycleOwner ?: activity)?.lifecycle?.removeObserver(this)
        // Resumes and then pauses React against the original activity, so the pause matches
        // React's current activity and the instance is left paused before that activity reference
        // is dropped.
        if (null != originalActivity) {
            reactInstanceManager?.onHostResume(originalActivity)
            reactInstanceManager?.onHostPause(originalActivity)
        }
        // From here on, methods that guard on activity return early, and isHostInBackground
        // reports true.
        activity = null
        clearCallbacks()
        // The root view is detached but not unmounted or nulled, so a kept-alive page keeps its
        // React tree. The base-context swap happens unless the config explicitly turns it off; a
        // missing config service counts as on.
        rootView?.let {
            val config = ServiceLocator.getService(ICustomConfig::class.java)
            if (config == null || config.getMainAppCustomConfig(true, "reactNative#enableHostRemove")) {
                (it.context as? MutableContextWrapper)?.setBaseContext(it.context.applicationContext)
            }
            clearHierarchyListeners(it)
            detachFromParent(it)
        }
        cleanRpcHandlers()
        UnusedPageRegistry.remove(this)
    }

    /**
     * Stops empty-screen checks, unregisters both marker lists, runs destroyHandler and releases
     * the API cache for the module. The nestedCache removal uses the same context-hash key as
     * onReactContextCreated, or "0" when there is no context. The root view is unmounted before
     * the instance is destroyed.
     */
    private fun destroyReactHost() {
        renderController.suspendCheck(fromPause = false)
        for (listener in markerListeners) {
            ReactMarker.removeListener(listener)
        }
        for (listener in bridgeMarkerListeners) {
            ReactMarker.removeListener(listener)
        }
        destroyHandler?.invoke()
        ServiceLocator.getService(ApiManager::class.java)?.onReleaseWithExtra(
            moduleName,
            ExtraInfo(ResourceType.RN, bundle?.moduleName, bundle?.version)
        )
        ReactNativeBridge.nestedCache
            .remove((reactInstanceManager?.currentReactContext?.hashCode() ?: 0).toString())
        rootView?.unmountReactApplication()
        rootView = null
        reactInstanceManager?.destroy()
        // After releaseHostView has nulled activity, the provider removal and onHostDestroy are
        // skipped.
        activity?.let {
            ReactNativeBridge.fragmentProviders.remove(it)
            reactInstanceManager?.onHostDestroy(it)
        }
        PreloadManager.destroyModule(moduleName)
    }

    /**
     * Drops every caller-supplied lambda and handler so the host no longer holds what they capture
     * and no callback fires after teardown.
     */
    private fun clearCallbacks() {
        demoteHandler = null
        loadFinishHandlers.clear()
        destroyHandler = null
        initializeFinishHandler = null
        nativeExceptionHandler = null
        hardwareBackBtnHandler = null
        nativeRpcMessageHandler = null
    }

    /**
     * Finishes the trace for this session and removes it from the provider, so any later get() for
     * the same session returns null and a second report does nothing.
     */
    private fun finishStartupTrace(stageType: String) {
        startupSession?.also { session ->
            startupProvider.get(session)?.also {
                it.putExtra("stageType", stageType)
                it.finishUnexpected {}
                startupProvider.remove(session)
            }
        }
    }

    /**
     * Skipped when no FPS page was bound, because oid is null or empty.
     */
    private fun removeFpsExtra() {
        val currentOid = oid
        if (!currentOid.isNullOrEmpty()) {
            ServiceLocator.getService(IFpsTracker::class.java)?.removeExtraMap(currentOid)
        }
    }

    /**
     * Only with the resetForeground config: if nothing has been drawn yet (no root view, or the
     * LCP controller finds it empty), it forgets the foreground stamp and sets the listener's host
     * start to -1, so the next show records a fresh start time. With no controller and a live root
     * view, nothing is reset.
     */
    private fun cancelLcpTiming() {
        if (isResetForegroundEnabled()) {
            if (rootView == null || lcpMonitor?.isEmpty(rootView!!) == true) {
                stageForeground = false
                lcpListener?.setHostStartTime(-1L)
            }
        }
    }

    /**
     * The guard shares its flag with the lcpMonitor initializer, so init runs once no matter which
     * path reaches it first.
     */
    private fun startLcpStage() {
        if (lcpStageStarted) {
            return
        }
        lcpStageStarted = true
        lcpMonitor?.init()
    }

    private fun setWebFragmentProvider(webViewFragmentProvider: IRNWebFragmentProvider) {
        webFragmentProvider = webViewFragmentProvider
    }

    /**
     * Looks up preload APIs by the route path, for example "home/detail". It is null when the
     * ApiManager service is absent.
     */
    private fun getApiList(): List<String>? {
        return ServiceLocator.getService(ApiManager::class.java)?.getApiList(buildRoutePath())
    }

    /**
     * First caller wins: later calls are ignored until cancelLcpTiming clears stageForeground. The
     * same timestamp goes to both the LCP listener and the startup trace.
     */
    private fun setForegroundStage(foregroundStartTime: Long) {
        if (stageForeground) {
            return
        }
        DebugLog.logDebug("LcpLog", "setStageForeground $foregroundStartTime")
        stageForeground = true
        lcpListener?.setHostStartTime(foregroundStartTime)
        startupProvider.get(startupSession ?: "")?.also {
            it.setStageForeground(foregroundStartTime)
        }
    }

    /**
     * Pushes one session id to the API preloader, the LCP listener and the field, so all three
     * report under the same key.
     */
    private fun setSessionId(sessionId: String) {
        PreloadManager.getModuleOf(moduleName, ApiPreload::class.java)?.setStartupKey(sessionId)
        lcpListener?.setStartupSession(sessionId)
        startupSession = sessionId
    }

    /**
     * The type selects which debug setting the dialog edits: 1, 2 or 3. Any other value throws
     * IllegalStateException from error(). The current setting is preselected, and confirming saves
     * the selected index.
     */
    private fun showDemoteDialog(title: String, type: Int) {
        if (activity == null) {
            return
        }
        val items = arrayOf("自动", "打开", "关闭")
        val debugModeEnable = when (type) {
            1 -> {
                RnDebugSettings.debugFabricEnable()
            }
            2 -> {
                RnDebugSettings.debugTurboModuleEnable()
            }
            3 -> {
                RnDebugSettings.debugGrayEnable()
            }
            else -> error("Unknown demotion type: $type")
        }
        MaterialDialog.Builder(activity!!).title(title).items(*items)
            .itemsCallbackSingleChoice(debugModeEnable) { _, _, _, _ -> true }
            .positiveText("确定")
            .negativeText(R.string.rn_dialog_cancel)
            .cancelable(false)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog?) {
                    val selected = dialog?.selectedIndex ?: return
                    when (type) {
                        1 -> RnDebugSettings.toggleDebugFabricEnable(selected)
                        2 -> RnDebugSettings.toggleDebugTurboModuleEnable(selected)
                        3 -> RnDebugSettings.toggleDebugGrayEnable(selected)
                    }
                }
            }).build().show()
    }

    /**
     * Collects every query key with its first value, using "" when a key has no value. Opaque URLs
     * throw UnsupportedOperationException from queryParameterNames, which is caught, leaving the
     * map empty.
     */
    private fun parseUrlParams(url: String): Map<String, String> {
        val parseMap = HashMap<String, String>()
        val parseUrl: Uri? = Uri.parse(url)
        parseUrl?.let {
            try {
                it.queryParameterNames?.forEach { param ->
                    if (param != null) {
                        parseMap[param] = it.getQueryParameter(param) ?: ""
                    }
                }
            } catch (e: java.lang.UnsupportedOperationException) {
                e.printStackTrace()
            }
        }
        return parseMap
    }

    // Looks up the monitor of the hosting activity; callers always receive null.
    private fun getPageMonitor(): PageMonitor? {
        (activity as? PageMonitorOwner)?.getMonitor()
        return null
    }

    /**
     * Confirming turns debug mode on and hides the debug overlay. The setting is read by start(),
     * so it applies on the next start.
     */
    private fun showDebugModeDialog(context: Context, container: View) {
        MaterialDialog.Builder(context).title(R.string.rn_debug_mode_dialog_title)
            .positiveText(R.string.rn_debug_mode_dialog_content)
            .neutralText(R.string.rn_dialog_confirm)
            .negativeText(R.string.rn_dialog_cancel)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog?) {
                    RnDebugSettings.toggleDebugModeEnable(true)
                    container.visibility = View.GONE
                }
            }).build().show()
    }

    private fun showUrlInputDialog() {
        val currentActivity = activity ?: return
        MaterialDialog.Builder(currentActivity)
            .input("请输入url", "", false, MaterialDialog.InputCallback { _, _ -> })
            .positiveText("Reload")
            .negativeText(R.string.rn_dialog_cancel)
            .cancelable(false)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog?) {
                    val url = dialog?.inputEditText?.text?.toString() ?: ""
                    if (url.isEmpty()) {
                        ToastUtils.show("Invalid url:$url")
                        return
                    }
                    this@RNHost.url = url
                    val uri: Uri = Uri.parse(url)
                    val comp = uri.getQueryParameter("component")
                    if (comp.isNullOrEmpty()) {
                        ToastUtils.show("Invalid url:$url, must contain param: \"component\"")
                        return
                    }
                    PreloadManager.destroyModule(moduleName)
                    this@RNHost.moduleName = comp
                    PreloadManager.createModule(moduleName, this@RNHost.url)
                    val splitComp = uri.getQueryParameter("split")
                    if (!splitComp.isNullOrEmpty()) {
                        this@RNHost.moduleName = "$moduleName@$splitComp"
                    }
                    this@RNHost.unmountRootView()
                    this@RNHost.start()
                }
            }).build().show()
    }

    /**
     * Example: moduleName "home" with route=detail gives "home/detail"; with no route it is just
     * "home".
     */
    private fun buildRoutePath(): String {
        val route = getRouteParam()
        return if (route.isNullOrEmpty()) {
            moduleName
        } else "$moduleName/$route"
    }

    /**
     * Content is built once when the dialog opens and is not refreshed afterwards.
     */
    private fun showDebugInfoDialog(context: Context, container: View) {
        MaterialDialog.Builder(context).title(R.string.rn_debug_info)
            .cancelable(true)
            .content(buildDebugInfo())
            .build().show()
    }

    /**
     * Null until a React context exists and it exposes NativeRpcModule. The dispatcher may create
     * the handler on first lookup.
     */
    private fun findJsHandler(name: String): JsHandler? {
        val nativeModule = reactInstanceManager?.currentReactContext?.catalystInstance
            ?.getNativeModule("NERCTNativeRPCModule")
        return (nativeModule as? NativeRpcModule)?.dispatcher?.getOrCreateHandler(name)
    }

    /**
     * Debug builds only. The overlay fills the container.
     */
    private fun addDebugFab(container: ViewGroup) {
        // Returns without adding the overlay when the host has already been released, because
        // activity is null.
        if (!AppUtils.isDebug()) {
            return
        }
        activity ?: return
        val fabRoot = LayoutInflater.from(container.context).inflate(
            R.layout.rn_layout_debug_fab,
            container,
            false
        )
        // Binds the overlay's info view to the module's preload set for display.
        PreloadManager.getModuleSet(moduleName)
            ?.attachView(activity!!, fabRoot.findViewById<View>(R.id.debug_info_view)!!)
        val fab: FloatingActionButton = fabRoot.findViewById(R.id.rn_dev_btn)!!
        fab.alpha = 0.3f
        addDevOptions(activity!!, fabRoot)
        val interpolator = OvershootInterpolator()
        // On tap, the button turns fully opaque and rotates 180 degrees. When the animation ends
        // it either offers to enable debug mode or opens React's dev menu, then resets rotation
        // and alpha.
        fab.setOnClickListener { clicked ->
            fab.alpha = 1f
            ViewCompat.animate(fab).rotation(180f)
                .withLayer().setDuration(200L)
                .setInterpolator(interpolator)
                .withEndAction {
                    if (!RnDebugSettings.isDebugModeON()) {
                        showDebugModeDialog(clicked.context, fabRoot)
                    } else {
                        reactInstanceManager?.showDevOptionsDialog()
                    }
                    clicked.rotation = 0f
                    fab.alpha = 0.3f
                }.start()
        }
        // Added last, at full size, so the overlay sits above the React root view.
        container.addView(fabRoot, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun startFromCache(bundle: BundleMetaInfo) {
        this.initReactContainer(bundle)
    }

    /**
     * The outer Trace section is closed on both exit paths. The callback opens its own section and
     * closes it on every path, including the early return after the split fallback.
     */
    private fun startBundleTask() {
        Trace.beginSection("startBundleTask")
        val currentActivity = activity ?: run {
            Trace.endSection()
            return
        }
        BundleManager.loadBundleAsync(
            currentActivity, moduleName, bundleValidator, startupSession, true
        ) { bundle: BundleMetaInfo?, errorCode: Int ->
            Trace.beginSection("startBundleHandleResult")
            // Accepted only with no error, a non-null bundle, and a bundle not flagged as demoted.
            // The retry count is logged only if earlier attempts failed.
            if (errorCode == 0 && bundle != null && !bundle.isDemote) {
                if (0 != retryCount) {
                    val tags = JsonUtils.buildJsonObject("retryCount", retryCount)
                    ReactNativeReporter.logInfo(
                        moduleName,
                        url,
                        "Fetch bundle success",
                        tags.toJSONString()
                    )
                }
                DebugLog.logDebug("ReactNative", "initReactContainer")
                initReactContainer(bundle)
            } else {
                // A failed split bundle falls back to the main module: the preload module is
                // re-keyed, the split state cleared and the fetch restarted. This neither consumes
                // nor resets retryCount.
                if (autoSplit && preSplitModuleName != null) {
                    // 拆包失败，重新显示主包
                    PreloadManager.destroyModule(moduleName)
                    moduleName = preSplitModuleName!!
                    PreloadManager.createModule(moduleName, url)
                    preSplitModuleName = null
                    autoSplit = false
                    startBundleTask()
                    Trace.endSection()
                    return@loadBundleAsync
                }
                // Retries recursively while retryCount is 0, 1 or 2; the fourth failure goes to
                // notifyBundleError with the count.
                if (retryCount < 3) {
                    retryCount++
                    RNProfiler.logProfile(
                        "Bundle",
                        "subType", "WillTryAgain",
                        "timestamp", System.currentTimeMillis()
                    )
                    startBundleTask()
                } else {
                    notifyBundleError(bundle, errorCode, "retryCount: $retryCount")
                }
            }
            Trace.endSection()
        }
        Trace.endSection()
    }

    /**
     * The empty-screen check starts only for a visible, foreground, on-screen host. The root view
     * is passed as a supplier because it may not exist yet when this runs from start().
     */
    private fun renderView(bundleVersion: String, componentName: String, fromResume: Boolean) {
        if (isFragmentHidden() || isHostInBackground() || offscreenRendered) {
            return
        }
        val currentActivity = activity ?: return
        renderController.onPageShown(
            currentActivity, bundleVersion, componentName, fromResume, dialogRef
        ) {
            rootView
        }
    }

    /**
     * Debug path: loads from the dev server directly, without the bundle cache or ReactMarker
     * bookkeeping.
     */
    private fun initDebugHost(debugServerHost: String) {
        val activity = activity ?: return
        // 调试模式下不走缓存，直接调用加载bundle方法
        loadDuration = System.currentTimeMillis() - startTime
        val host = ReactNativeBridge.loadFromDebugServer(debugServerHost, nativeExceptionHandler)
        host.setModuleName(moduleName)
        reactLoader = host
        // Only the debug host registers onReactContextCreated, so loadFinishHandlers also run on
        // each debug context creation.
        host.addInstanceEventListener { reactContext -> onReactContextCreated(reactContext) }
        reactInstanceManager = host.reactInstanceManager
        initBundleCacheMap()
        // The router handler gets the component from initial props, falling back to moduleName.
        // Interceptors are installed when the context is ready.
        reactInstanceManager?.let { instance ->
            val initialProperties = buildBundleProps()
            interceptorList.add(
                RouterBridgeHandler(
                    initialProperties.getString(
                        "component",
                        moduleName
                    ), initialProperties, this
                )
            )
            addNativeRpcInterceptor(instance, interceptorList)
        }
        val contextWrapper = wrapContext(activity)
        // The debug root view is always the gesture-handler type, whatever
        // interceptRootViewTouchEvent says.
        rootView = RNGestureHandlerEnabledRootView(contextWrapper).also {
            it.setIsFabric(FeatureFlags.isFabricEnabled())
        }
        // A second, separate props Bundle is built for the application start and LCP path.
        val initialProperties = buildBundleProps()
        val componentName = initialProperties.getString("component", moduleName)
        setupLcpListener(initialProperties, componentName)
        reactInstanceManager?.let {
            startReactApplication(it, moduleName, initialProperties)
        }
        // With no container, the root view becomes the activity content and the overlay goes on
        // the decor view; otherwise the container is cleared first.
        if (container == null) {
            activity.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addDebugFab(activity.window?.decorView as ViewGroup)
        } else {
            container.removeAllViews()
            attachRootView(container, rootView as View, layoutParams)
        }
        initializeFinishHandler?.invoke(reactLoader)
        // Passing this as the back handler routes unconsumed back presses to
        // invokeDefaultOnBackPressed.
        reactInstanceManager?.onHostResume(activity, this)
    }

    /**
     * registerStartupModule goes first so its ready-listener is in place before the app starts.
     * Immediate attach happens only when requested and the RootViewConfig delay is off.
     */
    private fun startReactApplication(
        app: ReactInstanceManager,
        name: String,
        initialProperties: Bundle?,
        immediateAttach: Boolean = false
    ) {
        registerStartupModule()
        rootView?.startReactApplication(app, name, initialProperties)
        if (immediateAttach && !RootViewConfig.isDelayAttach()) {
            rootView?.attachToReactInstanceManager()
        }
        DebugLog.logDebug("ReactNative", "startReactApplication")
    }

    /**
     * Options are added to React's dev menu once per host. Each label and action reflects settings
     * at the moment of registration.
     */
    private fun addDevOptions(context: Activity, container: View) {
        reactInstanceManager?.devSupportManager?.apply {
            val version = BundleMetaDao.findBundle(moduleName)?.version
            addCustomDevOption(context.getString(R.string.rn_bundle_version, version)) {
                ToastUtils.show(version)
            }
            val bundleCacheDisable = RnDebugSettings.isBundleCacheDisable()
            // When the cache is being disabled, every stored bundle is deleted before the flag is
            // set; enabling only flips the flag.
            addCustomDevOption(
                context.getString(
                    if (bundleCacheDisable) R.string.rn_enable_bundle_cache else R.string.rn_disable_bundle_cache
                )
            ) {
                if (!bundleCacheDisable) {
                    for (bundleMetaInfo in BundleMetaDao.listBundles()) {
                        BundleCacheManager.deleteBundle(
                            bundleMetaInfo.id, bundleMetaInfo.moduleName, "cacheDisable"
                        )
                    }
                    RnDebugSettings.toggleBundleCacheDisable(true)
                    ToastUtils.show(R.string.rn_bundle_cache_disabled)
                } else {
                    RnDebugSettings.toggleBundleCacheDisable(false)
                    ToastUtils.show(R.string.rn_bundle_cache_enabled)
                }
            }
            // Finishing the activity lets the page restart without debug mode.
            addCustomDevOption(context.getString(R.string.rn_exit_debug_mode)) {
                RnDebugSettings.toggleDebugModeEnable(false)
                activity?.finish()
            }
            addCustomDevOption(context.getString(R.string.rn_hide_debug_button)) {
                container.visibility = View.GONE
            }
            addCustomDevOption("修改测试OrpheusUrl") {
                showUrlInputDialog()
            }
            // Sends error code 15 through the same demotion path real failures use.
            addCustomDevOption("模拟demote异常") {
                notifyBundleError(bundle, 15, "retryCount: $retryCount")
            }
            // Logs a synthetic empty-screen error with fixed values.
            addCustomDevOption("模拟白屏异常") {
                ReactNativeReporter.logEmptyScreenError(
                    "EmptyScreenError: RNRootViewIsEmpty", moduleName, moduleName, bundle?.version ?: "", "null",
                    null, "0", 0.0f, retryCount, false, 1, 1
                )
            }
            addCustomDevOption(context.getString(R.string.rn_debug_info)) {
                showDebugInfoDialog(context, container)
            }
            // 清除debug包
            addCustomDevOption("清除远程调试缓存") {
                clearRemoteCache()
            }
            //DevSupport 中的 use lcp canvas debug.
            addCustomDevOption(context.getString(R.string.rn_lcp_canvas_debug)) {
                RnDebugSettings.toggleDebugLcpCanvasEnable(true)
                activity?.finish()
            }
            addCustomDevOption("Fabric降级开关") {
                showDemoteDialog("Fabric降级开关", 1)
            }
            addCustomDevOption("TurboModule降级开关") {
                showDemoteDialog("TurboModule降级开关", 2)
            }
            addCustomDevOption("强制命中灰度包") {
                showDemoteDialog("是否强制命中灰度包？", 3)
            }
        }
    }

    /**
     * File.delete returns false without throwing when a file is missing; only a SecurityException
     * is reported to the user.
     */
    private fun clearRemoteCache() {
        if (!AppUtils.isDebug()) {
            return
        }
        try {
            File(AppContext.getInstance().filesDir, "BridgeReactNativeDevBundle.js").delete()
            File(AppContext.getInstance().filesDir, "OnlineReactNativeDevBundle.js").delete()
        } catch (e: SecurityException) {
            ToastUtils.show("删除RN内部缓存失败，delete denied")
        }
    }

    /**
     * Both caches are keyed by the context's hashCode; destroyReactHost removes the nestedCache
     * entry under the same key.
     */
    private fun onReactContextCreated(reactContext: ReactContext) {
        ReactNativeBridge.simpleCache.put(reactContext.hashCode().toString(), buildUrl(url))
        val params = extraParams
        if (params != null) {
            ReactNativeBridge.nestedCache.put(reactContext.hashCode().toString(), params)
        }
        for (handler in loadFinishHandlers) {
            handler()
        }
    }

    /**
     * Runs from onRenderFinished, skipped for offscreen hosts. If a split exists but the main
     * bundle was used, the update targets the split name with a null version so the split can be
     * fetched for later launches. A reload happens only if reloadWhenUpdate is true and the host
     * still has the same activity instance.
     */
    private fun checkNeedUpdate(old: BundleMetaInfo) {
        val currentActivity = activity ?: return
        if (offscreenRendered) {
            return
        }
        if (needUpdate) {
            needUpdate = false
            var moduleName = moduleName
            var version: String? = old.version
            if (hasAutoSplit && !autoSplit && splitModuleName != null) {
                moduleName = splitModuleName!!
                version = null
            }
            BundleManager.silentUpdateBundle(
                currentActivity, moduleName, version, old.isHermes
            ) { updated: BundleMetaInfo?, errorCode: Int ->
                if (reloadWhenUpdate == true && errorCode == 0 && updated != null && activity === currentActivity) {
                    unmountRootView()
                    start()
                }
            }
        }
    }

    /**
     * Touch ends LCP: the first ACTION_DOWN after the root view has children finishes LCP with
     * code 1 and removes both the touch hook and the layout listener, so it fires once. Touches
     * before any content leave the hook in place.
     */
    private fun setupLcpTouchListener() {
        val config = ReactNativeBridge.getConfig()
        if (config != null && config.enableRnLcp) {
            lcpMonitor?.setRootView(rootView)
            rootView?.setCommonDispatchTouchEvent { event ->
                if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val view = rootView
                    if (view != null && view.childCount > 0) {
                        DebugLog.logDebug("LcpLog", "touch trigger")
                        lcpMonitor?.finish(1)
                        rootView?.setCommonDispatchTouchEvent(null)
                        reactLoader?.setLayoutInfoListener(null)
                    }
                }
            }
        }
    }

    /**
     * Embedded pages get no LCP listener. The listener is keyed by the root view's hashCode, so it
     * must be set up after rootView is assigned.
     */
    private fun setupLcpListener(initialProperties: Bundle?, componentName: String) {
        val config = ReactNativeBridge.getConfig()
        if (config != null && config.enableRnLcp && !embedded) {
            rootView?.let { view ->
                LcpCalculateListener(view.hashCode()).apply {
                    setStartupSession(startupSession)
                    setPath(buildPagePath(initialProperties, componentName))
                    lcpMonitor?.addListener(this)
                    lcpListener = this
                }
            }
        }
    }

    /**
     * The marker listener is registered before loadBundle so markers from context creation are
     * seen. A null host is demoted with code 8 and stops here, and reactInstanceManager stays
     * unset.
     */
    private fun initReactContainer(bundle: BundleMetaInfo) {
        onBridgeMarkerRegister(bundle)
        Trace.beginSection("initReactContainer")
        val loadFinishTime = System.currentTimeMillis()
        getPageMonitor()
        loadDuration = loadFinishTime - startTime
        DebugLog.logDebug("ReactNative", "bundle load finish")
        if (AppUtils.isDebug()) {
            PendingBundleRegistry.addBundle(bundle)
        }
        val proxy = startupProvider.get(startupSession ?: "")
        proxy?.putExtra("rnBasicVersion", bundle.basicVersion)
        proxy?.addStage("createContext", "createContext")
        val host = ReactNativeBridge.loadBundle(
            bundle, ModuleErrorHandler(nativeExceptionHandler, moduleName, this), startUpMonitor = proxy
        )
        if (host == null) {
            demoteHandler?.invoke(bundle, 8)
            ReactNativeReporter.logDemote(bundle.moduleName, url, 8, BundleManager.getErrorName(8))
            return
        }
        reactLoader = host
        reactInstanceManager = host.reactInstanceManager
        cacheParams["__current_module_version__"] = bundle.version
        initBundleCacheMap()
        val config = ReactNativeBridge.getConfig()
        if (config != null && config.enableRnLcp) {
            // Layout callbacks go through ReactHostCallback only when LCP is on; the touch hook
            // may later drop this listener.
            reactLoader?.setLayoutInfoListener(ReactHostCallback(this))
        }
        // For scoped packages, the business script is loaded into the context once it exists, and
        // the view is created afterwards in loadBusinessBundle. Other bundles create the view
        // directly.
        if (isScopedPackage(bundle)) {
            if (host.reactInstanceManager.currentReactContext != null) {
                DebugLog.logDebug("ReactNative", "reactcontext create finish")
                loadBusinessBundle(bundle)
            } else {
                host.reactInstanceManager.addReactInstanceEventListener {
                    DebugLog.logDebug("ReactNative", "reactcontext create finish")
                    loadBusinessBundle(bundle)
                }
            }
        } else {
            // The "LoadBiz" timing spans from here until the React context is ready.
            proxy?.addModule("LoadBiz")
            runWhenReactReady {
                proxy?.endModule("LoadBiz")
            }
            host.addInstanceEventListener {
                DebugLog.logDebug("ReactNative", "reactcontext create finish")
            }
            val initialProperties = buildBundleProps()
            initReactViewAndStart(
                host.reactInstanceManager, bundle, container, initialProperties = initialProperties
            )
        }
        Trace.endSection()
    }

    /**
     * The cache map is pushed only after the context exists; the listener removes itself after one
     * run.
     */
    private fun initBundleCacheMap() {
        runWhenReactReady {
            reactInstanceManager?.currentReactContext?.getNativeModule(CommonCacheModule::class.java)
                ?.initMap(cacheParams)
        }
    }

    private fun registerStartupModule() {
        // once=false re-attaches the provider and initialized flag on every new context, for
        // example after a reload.
        runWhenReactReady(false) {
            val handler = findJsHandler("rnStartup") as? StartupHolder
            if (handler != null) {
                if (handler.getStartupProvider() == null) {
                    handler.attachProvider(RNStartupProviderImpl.instance())
                }
                // Embedded pages keep the handler pending, so their stage and finish calls are
                // acknowledged but not recorded.
                handler.setInitialized(!embedded)
            }
        }
    }

    private fun isResetForegroundEnabled(): Boolean {
        val config = ServiceLocator.getService(ICustomConfig::class.java)
        return config != null && config.getMainAppCustomConfig(true, "reactNative#resetForeground")
    }

    /**
     * Caches the URL and params under the context hash, and maps the fragment provider to the
     * context's activity or the host activity. The script is loaded from assets when assetPath is
     * set, otherwise from the unpacked file. A load exception goes to ModuleErrorHandler and stops
     * before any view is created.
     */
    private fun loadBusinessBundle(bundle: BundleMetaInfo) {
        val manager = reactInstanceManager ?: return
        val reactContext = manager.currentReactContext
        if (reactContext != null) {
            ReactNativeBridge.simpleCache.put(reactContext.hashCode().toString(), buildUrl(url))
            val params = extraParams
            if (params != null) {
                ReactNativeBridge.nestedCache.put(reactContext.hashCode().toString(), params)
            }
            val provider = webFragmentProvider
            if (provider != null) {
                val currentActivity: Activity? = reactContext.currentActivity ?: activity
                if (currentActivity != null) {
                    ReactNativeBridge.fragmentProviders.put(currentActivity, provider)
                }
            }
        }
        // Uses create() with the same module and session; "isLbf" is recorded only for LBF bundle
        // files.
        val startup = startupProvider.create(moduleName, startupSession ?: "")
        startup?.addModule("LoadBiz")
        val jsBundleFile = BundlePaths.getJsBundleFile(bundle)
        if (BundleUntarHelper.isLbfFile(jsBundleFile) && startup != null) {
            startup.putExtra("isLbf", "1")
        }
        try {
            if (bundle.assetPath != null) {
                manager.currentReactContext?.catalystInstance?.loadScriptFromAssets(
                    manager.currentReactContext?.assets, bundle.assetPath, false
                )
            } else {
                manager.currentReactContext?.catalystInstance?.loadScriptFromFile(jsBundleFile, jsBundleFile, false)
            }
        } catch (e: Exception) {
            ModuleErrorHandler(nativeExceptionHandler, moduleName, this).onError(e)
            return
        }
        startup?.endModule("LoadBiz")
        DebugLog.logDebug("ReactNative", "loadBusiness bundle")
        initReactViewAndStart(manager, bundle, container, initialProperties = buildBundleProps())
    }

    /**
     * Ignores the base bundle's tag and any marker while React is not RESUMED. Tagged markers feed
     * the setup-time pairing, and listed markers are profiled with the module name and version.
     */
    private fun onBridgeMarkerRegister(bundle: BundleMetaInfo) {
        val listener = ReactMarker.MarkerListener { name: ReactMarkerConstants, tag: String?, instanceKey: Int ->
            if (tag == "basics.android.bundle") {
                return@MarkerListener
            }
            if (reactInstanceManager?.lifecycleState != LifecycleState.RESUMED) {
                return@MarkerListener
            }
            if (!tag.isNullOrEmpty()) {
                reportMarkerTiming(name, tag, instanceKey, bundle)
            }
            if (RNProfiler.profilingMarkers.contains(name)) {
                RNProfiler.logProfile(
                    "Bridge",
                    "tag", RNProfiler.mapMarkerName(name.name),
                    "moduleName", bundle.moduleName,
                    "version", bundle.version ?: ""
                )
            }
        }
        bridgeMarkerListeners.add(listener)
        ReactMarker.addListener(listener)
    }

    /**
     * Skipped when the route path is empty, which requires an empty moduleName.
     */
    private fun preloadApis() {
        val routePath = buildRoutePath()
        if (routePath.isNotEmpty()) {
            ServiceLocator.getService(ApiManager::class.java)?.loadApi(routePath, parseUrlParams(url))
        }
    }

    /**
     * Keeps a JSON map in preferences under "rnUserPv", from module to {date, count}. A first
     * launch stores count 1. Later launches add one, unless the stored date has expired, in which
     * case the count restarts at 1. New entries are stored as objects and updated ones as strings,
     * and optString reads both.
     */
    private fun recordUserPv(moduleName: String, url: String) {
        background = if (lifecycleOwner is Fragment) {
            isFragmentHidden()
        } else {
            background
        }
        ReactNativeReporter.logStart(moduleName, url, background)
        val prefs = PrefsProvider.getPreferences()
        val mapText = prefs.getString("rnUserPv", "") ?: ""
        val userPvMap = if (mapText.isEmpty()) JSONObject() else JSONObject(mapText)
        val itemText = userPvMap.optString(moduleName)
        if (itemText.isNullOrEmpty()) {
            userPvMap.put(
                moduleName,
                JsonUtils.buildJsonObject("date", System.currentTimeMillis(), "count", 1)
            )
        } else {
            val userPvItem = JSONObject(itemText)
            lastStartTime = userPvItem.optLong("date", 0L)
            // Example: stored count 4 within the window becomes 5; an expired entry becomes 1.
            val count = if (!BundleUpdater.isUserPvDataExpired(lastStartTime)) userPvItem.optLong("count", 0L) else 0L
            userPvItem.put("count", count + 1L)
            userPvItem.put("date", System.currentTimeMillis())
            userPvMap.put(moduleName, userPvItem.toString())
        }
        val editor = PrefsProvider.getPreferences().edit()
        editor.putString("rnUserPv", userPvMap.toString())
        editor.apply()
    }

    private fun addNativeRpcInterceptor(
        reactInstanceManager: ReactInstanceManager,
        interceptorList: MutableList<RpcMessageHandler>
    ) {
        // Installs the list into BetterNativeRpcModule when a context exists, otherwise on the
        // next context creation. Any other module type is skipped.
        val addRpcInterceptorCallback = {
            val module = reactInstanceManager.currentReactContext?.catalystInstance
                ?.getNativeModule("NERCTNativeRPCModule") as? BetterNativeRpcModule
            module?.addInterceptors(interceptorList)
        }
        if (reactInstanceManager.currentReactContext != null) {
            addRpcInterceptorCallback()
            DebugLog.logDebug("ReactNative", "addNativeRpcInterceptor")
        } else {
            reactInstanceManager.addReactInstanceEventListener {
                addRpcInterceptorCallback()
                DebugLog.logDebug("ReactNative", "addNativeRpcInterceptor")
            }
        }
    }

    // 给页面参数拼路径
    private fun StringBuilder.makePath(vararg str: String?): StringBuilder {
        for (s in str) {
            if (!s.isNullOrEmpty()) {
                append("/$s")
            }
        }
        return this
    }

    /**
     * A start marker saves tag, instance and time; an end marker with the same tag and instance
     * logs the elapsed time if it is at least 50 ms. Unmatched end markers are ignored.
     */
    private fun reportMarkerTiming(
        name: ReactMarkerConstants,
        tag: String,
        instanceKey: Int,
        bundle: BundleMetaInfo
    ) {
        if (name == ReactMarkerConstants.NATIVE_MODULE_SETUP_START) {
            nativeModuleSetupMarker = Triple(tag, instanceKey, System.currentTimeMillis())
        } else if (name == ReactMarkerConstants.NATIVE_MODULE_SETUP_END &&
            nativeModuleSetupMarker?.first == tag && nativeModuleSetupMarker?.second == instanceKey
        ) {
            val startMarkTime = nativeModuleSetupMarker?.third ?: Long.MAX_VALUE
            val consumeTime = System.currentTimeMillis() - startMarkTime
            if (consumeTime >= 50L) {
                RNProfiler.logProfile(
                    "Bridge",
                    "tag", RNProfiler.mapMarkerName(name.name),
                    "moduleName", bundle.moduleName,
                    "version", bundle.version ?: "",
                    "cost", consumeTime
                )
            }
        }
    }

    private fun attachRootView(
        container: ViewGroup,
        rootView: View,
        layoutParams: ViewGroup.LayoutParams?
    ) {
        // The view is detached first because it may still belong to an earlier container after a
        // restart.
        detachFromParent(rootView)
        if (null == layoutParams) {
            container.addView(rootView)
        } else {
            container.addView(rootView, layoutParams)
        }
        addDebugFab(container)
    }

    /**
     * An empty URL is returned unchanged. Otherwise startupSession and rnAbTest are appended as
     * query parameters while existing ones are kept.
     */
    private fun buildUrl(url: String): String {
        if (url.isEmpty()) {
            return url
        }
        val uri = Uri.parse(url).buildUpon()
        uri.appendQueryParameter("startupSession", startupSession ?: "")
        uri.appendQueryParameter("rnAbTest", buildAbTestParams())
        return uri.build().toString()
    }

    /**
     * Ignores markers that arrive before the root view has children. renderFinished makes the
     * reporting, the load-finish handlers and the update check run once, while renderDuration is
     * recomputed on every qualifying call.
     */
    private fun onRenderFinished(componentName: String, bundle: BundleMetaInfo) {
        val view = rootView ?: return
        if (view.childCount == 0) {
            return
        }
        renderDuration = System.currentTimeMillis() - startTime - loadDuration
        getPageMonitor()
        if (!renderFinished) {
            renderFinished = true
            lcpListener?.setRootAttached(true)
            startupProvider.get(startupSession ?: "")?.also {
                it.endModule("AttachRoot")
                if (lcpEnabled && !embedded) {
                    it.addStage("render", "render")
                    it.addModule("Render")
                }
            }
            DebugLog.logDebug(
                "LcpLog", "fcp native = ${System.currentTimeMillis()}" + "componentName = " + moduleName
            )
            // Offscreen renders are not reported. The screen name prefers the URL and falls back
            // to the component name.
            if (!offscreenRendered) {
                val screenName = if (url.isNotBlank()) url else componentName
                ReactNativeReporter.logRenderEnd(
                    moduleName, screenName, loadDuration, renderDuration, loadDuration + renderDuration,
                    background, bundle.version, autoSplit
                )
            }
            for (handler in loadFinishHandlers) {
                handler()
            }
            checkNeedUpdate(bundle)
        }
    }

    /**
     * Builds the root view, wires LCP, markers and interceptors, attaches the view, fills startup
     * extras and starts the app. It does nothing beyond storing the bundle if the host has no
     * activity.
     */
    private fun initReactViewAndStart(
        reactInstanceManager: ReactInstanceManager,
        bundle: BundleMetaInfo,
        container: ViewGroup? = null,
        componentName: String = "",
        initialProperties: Bundle? = null,
        immediateAttach: Boolean = false
    ) {
        this.bundle = bundle
        val activity: FragmentActivity = this.activity ?: return
        // Embedded hosts get no session in start(), so they take the bundle's sessionId here.
        if (startupSession.isNullOrEmpty()) {
            setSessionId(bundle.sessionId)
        }
        val contextWrapper = wrapContext(activity)
        // interceptRootViewTouchEvent selects UnClickRootView; otherwise a gesture-handler root
        // view is used.
        val view: ReactRootView = if (interceptRootViewTouchEvent) {
            UnClickRootView(contextWrapper)
        } else {
            RNGestureHandlerEnabledRootView(contextWrapper)
        }
        rootView = view
        view.setIsFabric(FeatureFlags.isFabricEnabled())
        setupLcpListener(initialProperties, componentName)
        setupLcpTouchListener()
        // Rendering counts as finished on CONTENT_APPEARED whose tag contains moduleName. The
        // debug JSON built here is discarded.
        val listener = ReactMarker.MarkerListener { name: ReactMarkerConstants, tag: String?, instanceKey: Int ->
            if (AppUtils.isDebug()) {
                JsonUtils.buildJsonObject(
                    "reactMarkerConstants", name.name, "tag", tag ?: "", "instanceKey", instanceKey
                )
            }
            if (name == ReactMarkerConstants.CONTENT_APPEARED && tag != null && tag.contains(moduleName)) {
                onRenderFinished(componentName, bundle)
            }
        }
        markerListeners.add(listener)
        ReactMarker.addListener(listener)
        interceptorList.add(RouterBridgeHandler(componentName, initialProperties, this))
        addNativeRpcInterceptor(reactInstanceManager, interceptorList)
        if (container == null) {
            activity.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addDebugFab(activity.window.decorView as ViewGroup)
        } else {
            container.removeAllViews()
            attachRootView(container, rootView as View, layoutParams)
        }
        if (enableLayoutObserver) {
            LayoutTracker.getInstance().observe(activity, true)
        }
        DebugLog.logDebug("ReactNative", "addView")
        rootView?.setEventListener {
            DebugLog.logDebug("ReactNative", "start run js code")
        }
        // Extras go onto the current trace: whether a prefetched bundle entry matches this module,
        // the app config version unless it is -1, API prefetch, page path and bundle version.
        startupProvider.get(startupSession ?: "")?.also {
            val abInfo = buildAbTestParams()
            if (abInfo.isNotEmpty()) {
                startupProvider.get(startupSession ?: "")?.putExtra("rnAbTest", abInfo)
            }
            val item: String? = PrefsProvider.getPreferences().getStringSet("prefetchBundles", null)
                ?.firstOrNull { text ->
                    JsonUtils.parseObjectSafely(BundleMetaInfo::class.java, text)?.moduleName == bundle.moduleName
                }
            it.putExtra("lastStartTime", lastStartTime.toString())
            ServiceLocator.getService(ICustomConfig::class.java)?.let { customConfig ->
                val appVersion = customConfig.getAppConfigVersion(ReactNativeBridge.getConfig()?.appKey)
                if (appVersion != -1) {
                    it.putExtra("appConfigVersion", appVersion.toString())
                }
            }
            it.putExtra("isBundlePreFetchEnable", (!item.isNullOrEmpty()).toString())
            val apiPreFetchEnable = preloadApi && !getApiList().isNullOrEmpty()
            it.putExtra("isApiPreFetchEnable", apiPreFetchEnable.toString())
            it.putExtra("page", buildPagePath(initialProperties, componentName))
            if (!bundle.version.isNullOrEmpty()) {
                it.putExtra("bundleVersion", bundle.version)
            }
            // splitState: "2" when running the split, "3" when a split exists but the main bundle
            // is used, "1" for scoped packages, "0" when a split config exists elsewhere, and "4"
            // otherwise.
            it.putExtra("splitState", if (hasAutoSplit) {
                if (autoSplit) {
                    "2"
                } else {
                    "3"
                }
            } else if (isScopedPackage(bundle)) {
                "1"
            } else {
                val splitConfig = SplitBundleConfig.getSplitConfig()
                if (splitConfig != null && !splitConfig.isEmpty()) "0" else "4"
            })
            // The current startup stage ends once the React context is ready.
            runWhenReactReady {
                it.endStage()
            }
        }
        // A blank componentName falls back to the bundle's module name. Offscreen hosts always
        // request immediate attach.
        startReactApplication(
            reactInstanceManager,
            if (componentName.isBlank()) bundle.moduleName else componentName,
            initialProperties,
            immediateAttach || offscreenRendered
        )
        // Resumes React with this host as back handler, then notifies the caller with the holder.
        reactInstanceManager.onHostResume(activity, this)
        initializeFinishHandler?.invoke(reactLoader)
    }

    /**
     * React is paused only if its current activity is this host's, so a shared instance now
     * serving another activity is left running.
     */
    private fun pauseHost() {
        renderController.suspendCheck(fromPause = true)
        val currentActivity = reactInstanceManager?.currentReactContext?.currentActivity
        if (currentActivity != null) {
            val hostActivity = activity
            if (hostActivity != null && currentActivity == hostActivity) {
                reactInstanceManager?.onHostPause(activity)
            }
        }
        ReactNativeBridge.removeCallback(pageIdListener)
    }

    /**
     * Re-runs the empty-screen check as a resume, then resumes React and listens for page-id
     * changes.
     */
    private fun resumeHost() {
        renderView("", moduleName, true)
        activity?.let {
            reactInstanceManager?.onHostResume(it, this)
        }
        ReactNativeBridge.addCallback(pageIdListener)
    }

    /**
     * Clears the LCP foreground stamp when nothing has rendered yet, so a later show measures from
     * the new foreground time.
     */
    fun onHidden() {
        background = true
        pauseHost()
        cancelLcpTiming()
    }

    fun onShown() {
        ensureForegroundReady(true)
    }

    /**
     * Path precedence: router page name, then route param, schemaToken, componentName and finally
     * moduleName, prefixed by rnScene and moduleName. Example: no scene, module "home", route
     * "detail" gives "/home/detail".
     */
    fun buildPagePath(initialProperties: Bundle?, componentName: String): String {
        val schemaToken = initialProperties?.getString("schemaToken")
        val rnScene = initialProperties?.getString("rnScene")
        val name = (findJsHandler("router") as? RouterBridge)?.getPageName(componentName)
        val routePath = getRouteParam()
        val path = if (!name.isNullOrEmpty()) name
        else if (!routePath.isNullOrEmpty()) routePath
        else if (!schemaToken.isNullOrEmpty()) schemaToken
        else if (componentName.isNotEmpty()) componentName
        else moduleName
        return StringBuilder().makePath(rnScene, moduleName, path).toString()
    }

    /**
     * After this, hasRootView() is false until a new start creates a view.
     */
    fun unmountRootView() {
        rootView?.unmountReactApplication()
        rootView = null
    }

    /**
     * Drops FPS extras and finishes the startup trace with the given stage type.
     */
    fun reportStage(stageType: String) {
        removeFpsExtra()
        finishStartupTrace(stageType)
    }

    /**
     * Explicit destroy always tears the React host down, unlike onDestroy, which may keep
     * offscreen pages alive.
     */
    fun destroy() {
        offscreenRendered = false
        (lifecycleOwner ?: activity)?.lifecycle?.removeObserver(this)
        container?.removeAllViews()
        destroyReactHost()
    }

    fun getCurrentBundle(): BundleMetaInfo? = bundle

    fun getLcpController(): LcpController? = lcpMonitor

    fun getCurrentModuleName(): String = moduleName

    fun getCurrentReactContext(): ReactContext? = reactInstanceManager?.currentReactContext

    fun start() {
        DebugLog.logDebug("StartupLog", "Native click = " + System.currentTimeMillis() + "moduleName = " + moduleName + "url =" + url)
        var startup: IStartUpV2? = null
        var debugServerHost = ""
        // In debug builds with a saved debug record, the URL is rebuilt from scheme and host with
        // every query parameter except "split", plus a "url" pointing to the record's dev server.
        // That server's authority becomes debugServerHost.
        if (AppUtils.isDebug() && !TextUtils.isEmpty(url)) {
            val debugRecord = RnDebugSettings.getRNDebugRecord(moduleName)
            if (debugRecord != null) {
                val uri = Uri.parse(url)
                val bundleUrl = "http://" + debugRecord.ip + ":" + debugRecord.port + "/index.android.bundle?dev=true"
                val bundleUri = Uri.parse(bundleUrl)
                val builder = Uri.parse(uri.scheme + "://" + uri.host).buildUpon()
                uri.queryParameterNames?.forEach { param ->
                    if (param != "split") {
                        builder.appendQueryParameter(param, uri.getQueryParameter(param))
                    }
                }
                builder.appendQueryParameter("url", bundleUrl)
                val debugUri = builder.build()
                DebugLog.logDebug("ReactNative", "debugtool debugUri: $debugUri")
                val authority = bundleUri.authority
                if (authority != null) {
                    RnDebugSettings.toggleDebugModeEnable(true)
                    debugMode = true
                    debugServerHost = authority
                }
                // Strips the six-character "@index" suffix so the dev server serves the base
                // component.
                if (moduleName.endsWith("@index")) {
                    moduleName = moduleName.substring(0, moduleName.length - 6)
                }
                url = debugUri.toString()
            } else {
                // Without a record, a "url" parameter containing "http" selects its authority as
                // the dev server; otherwise the dev host is cleared and debug mode is off.
                val queryUrl = Uri.parse(url).getQueryParameter("url")
                if (!queryUrl.isNullOrEmpty() && queryUrl.contains("http")) {
                    val authority = Uri.parse(queryUrl).authority
                    if (authority != null) {
                        RnDebugSettings.toggleDebugModeEnable(true)
                        debugMode = true
                        debugServerHost = authority
                    }
                } else {
                    RnDebugSettings.setDevServerHost(AppContext.getInstance(), "")
                    debugMode = false
                }
            }
        }
        // Starts the empty-screen check early, before any view exists.
        renderView("", moduleName, false)
        if (!debugMode) {
            // Switches to the split bundle when it is already cached or the main one is not. The
            // original name is kept for the fallback.
            val splitName = SplitBundleConfig.getSplitBundleName(moduleName)
            if (splitName != null) {
                hasAutoSplit = true
                splitModuleName = splitName
                if (ReactNativeInitManager.getBundleSync(splitName) != null ||
                    ReactNativeInitManager.getBundleSync(moduleName) == null
                ) {
                    preSplitModuleName = moduleName
                    PreloadManager.destroyModule(moduleName)
                    moduleName = splitName
                    PreloadManager.createModule(splitName, url)
                    autoSplit = true
                }
            }
        }
        if (!SplitBundleConfig.isSplitBundle(moduleName)) {
            PreloadManager.getModuleOf(moduleName, SplitPackagePreload::class.java)?.reportSplitNotConfigured()
        }
        // Non-embedded pages get a fresh random session and their own startup trace.
        if (!embedded) {
            setSessionId(UUID.randomUUID().toString())
            startup = startupProvider.create(moduleName, startupSession ?: "")
        }
        startup?.putExtra("rnPageType", "normal")
        getPageMonitor()
        startTime = System.currentTimeMillis()
        ReactNativeBridge.setCurrentPageId(buildUrl(url))
        if (!offscreenRendered) {
            recordUserPv(moduleName, url)
        }
        if (preloadApi) {
            preloadApis()
        }
        getPageMonitor()
        // Bundle source order: in-memory cache, then stored preference, then async download. Only
        // the async path drops the "loadBundle" stage it just opened.
        if (!debugMode) {
            startup?.addStage("loadBundle", "loadBundle")
            startup?.addModule("ObtainBundleCache")
            val cachedBundle = BundleCacheManager.getCachedBundle(moduleName, true, true)
            startup?.endModule("ObtainBundleCache")
            startup?.endStage()
            if (cachedBundle != null) {
                DebugLog.logDebug("ReactNative", "startBundleSync")
                PreloadManager.getModuleOf(moduleName, OfflinePackagePreload::class.java)?.onHit()
                startup?.putExtra("bundleSource", "cache")
                startFromCache(cachedBundle)
            } else {
                val localBundle = BundleCacheManager.getBundleFromPreference(moduleName, true)
                if (localBundle != null) {
                    DebugLog.logDebug("ReactNative", "startBundleSync")
                    PreloadManager.getModuleOf(moduleName, OfflinePackagePreload::class.java)?.onHit()
                    startup?.putExtra("bundleSource", "cache")
                    startFromCache(localBundle)
                } else {
                    startup?.removeStage("loadBundle", "loadBundle")
                    DebugLog.logDebug("ReactNative", "startBundleTask")
                    startBundleTask()
                }
            }
        } else {
            initDebugHost(debugServerHost)
        }
        // Called before any async bundle load finishes, so the host may not have a view yet.
        hostStartedHandler?.invoke(this)
    }

    /**
     * Embedded hosts are never bound. Rebinding removes the previous oid's extras first, then tags
     * the new oid with the module and page path.
     */
    fun bindFpsPage(oid: String) {
        if (embedded) {
            return
        }
        removeFpsExtra()
        this.oid = oid
        ReactNativeBridge.addCallback(pageIdListener)
        val prop = buildBundleProps()
        val pageExtra = JSONObject()
        pageExtra.put("moduleName", moduleName)
        pageExtra.put("rnPageName", buildPagePath(prop, prop.getString("component", moduleName)))
        ServiceLocator.getService(IFpsTracker::class.java)
            ?.addExtraMap(oid, hashMapOf("pageExtra" to pageExtra.toString()))
    }

    /**
     * A released host counts as background. Otherwise the app must be in the foreground with this
     * activity as its current one.
     */
    fun isHostInBackground(): Boolean {
        if (activity == null) {
            return true
        }
        val appGround = ServiceLocator.getService(IAppGroundManager::class.java)
        return !(appGround.isForeground && appGround.currentActivity?.get() == activity)
    }

    /**
     * Offscreen hosts without keepAlive only release their view when keep-alive is enabled and the
     * registry does not ask to destroy the module; every other case destroys fully.
     */
    override fun onDestroy() {
        reportStageOnDestroy()
        if (offscreenRendered && !keepAlive) {
            val config = ReactNativeBridge.getConfig()
            if (config != null && config.enableKeepAlive && !UnusedPageRegistry.shouldDestroy(moduleName)) {
                releaseHostView()
                return
            }
        }
        destroyReactHost()
    }

    override fun onPause() {
        background = true
        pauseHost()
    }

    override fun onResume() {
        resumeHost()
    }

    /**
     * Only CommonFragment owners can be hidden. A visible fragment counts as shown when its view
     * is null or on screen; any other owner is never hidden.
     */
    fun isFragmentHidden(): Boolean {
        val owner = lifecycleOwner
        if (owner is CommonFragment) {
            if (owner.isFragmentVisible) {
                val view = owner.view
                if (view == null || view.isShown) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun hasRootView(): Boolean = rootView != null

    fun addLoadFinishHandler(loadFinishHandler: () -> Unit) {
        loadFinishHandlers.add(loadFinishHandler)
    }

    override fun toString(): String {
        return "RNHost(activity=$activity, moduleName='$moduleName', url='$url', reloadWhenUpdate=$reloadWhenUpdate" +
                ", interceptRootViewTouchEvent=$interceptRootViewTouchEvent, enableLayoutObserver=$enableLayoutObserver" +
                ", isOffscreenRendered=$offscreenRendered, embedded=$embedded, bundle=$bundle, mReactRootView=$rootView" +
                ", mNeedUpdate=$needUpdate, startTime=$startTime, loadTime=$loadDuration, renderTime=$renderDuration" +
                ", rendEndFinished=$renderFinished, isDebugMode=$debugMode, isBackground=$background" +
                ", retryCount=$retryCount, preloadApi=$preloadApi, startupProvider=$startupProvider, oid=$oid" +
                ", enableLcpPerform=$lcpEnabled, startupSession=$startupSession, hostActivity=$originalActivity" +
                ", isAutoSplit=$autoSplit, hasAutoSplit=$hasAutoSplit, preSplitModuleName=$preSplitModuleName" +
                ", splitModuleName=$splitModuleName)"
    }

    /**
     * When JS calls rnStartup.finish the empty-screen check stops. The callback always completes,
     * so other interceptors still run.
     */
    inner class StartupFinishInterceptor : RpcMessageHandler {
        override fun handle(message: NativeRpcMessage, callback: RpcCallback) {
            if (message.module == "rnStartup" && message.method == "finish") {
                renderController.suspendCheck(true, false)
            }
            callback.onComplete()
        }
    }

    /**
     * Adds the route path to every "net" RPC's params under the router-name key.
     */
    inner class RouterNameInterceptor : RpcMessageHandler {
        override fun handle(message: NativeRpcMessage, callback: RpcCallback) {
            if (message.module == "net") {
                message.params.put(NativeRpcConstants.ROUTER_NAME, buildRoutePath())
            }
            callback.onComplete()
        }
    }

    /**
     * Empty page ids and changes while background is true are ignored.
     */
    private inner class PageIdListener : PageCallback {
        override fun onPageChanged(pageId: String) {
            if (pageId.isNotEmpty() && !background) {
                bindFpsPage(pageId)
            }
        }
    }

    /**
     * Collects options for RNHost. Only some fields have setters here; the rest keep their
     * defaults.
     */
    class Builder {
        private var offscreenRendered = false
        private var activity: FragmentActivity? = null
        private var container: ViewGroup? = null
        private var moduleName: String? = null
        private var url: String? = null
        private var nativeExceptionHandler: ((Exception) -> Unit)? = null
        private var demoteHandler: ((bundle: BundleMetaInfo?, errorCode: Int) -> Unit)? = null
        private var initializeFinishHandler: ((reactNative: ReactInstanceHolder?) -> Unit)? = null
        private var loadFinishHandler: (() -> Unit)? = null
        private var nativeRpcMessageHandler: ((NativeRpcMessage) -> Unit)? = null
        private var reloadWhenUpdate: Boolean? = false
        private var bundleValidator: ((bundle: BundleMetaInfo) -> Boolean)? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var hardwareBackBtnHandler: DefaultHardwareBackBtnHandler? = null
        private var destroyHandler: (() -> Unit)? = null
        private var lifecycleOwner: LifecycleOwner? = null
        private var interceptRootViewTouchEvent = false
        private var interceptorList: MutableList<RpcMessageHandler> = ArrayList()
        private var enableLayoutObserver = false
        private var embedded = false
        private var webFragmentProvider: IRNWebFragmentProvider? = null
        private var extraParams: HashMap<String, String>? = null
        private var hostStartedHandler: ((RNHost) -> Unit)? = null
        private var dialogRef: WeakReference<Dialog>? = null
        private var keepAlive = false

        /**
         * Requires an activity and a non-blank module name, otherwise it throws. keepAlive, the
         * load-finish handler and the web provider are applied after construction, so the
         * constructor's initializers and init blocks do not see them.
         */
        fun build(): RNHost {
            if (activity != null) {
                val name = moduleName
                if (name != null && name.isNotBlank()) {
                    val host = RNHost(
                        activity!!, moduleName!!, url ?: "", container, layoutParams, nativeExceptionHandler,
                        demoteHandler, initializeFinishHandler, reloadWhenUpdate, bundleValidator,
                        hardwareBackBtnHandler, nativeRpcMessageHandler, destroyHandler, lifecycleOwner,
                        interceptRootViewTouchEvent, interceptorList, enableLayoutObserver, offscreenRendered,
                        embedded, extraParams, hostStartedHandler, dialogRef
                    )
                    host.keepAlive = keepAlive
                    loadFinishHandler?.let { host.addLoadFinishHandler(it) }
                    webFragmentProvider?.let { host.setWebFragmentProvider(it) }
                    return host
                }
            }
            throw RuntimeException("host activity or module name not null")
        }

        fun bundleValidator(bundleValidator: (bundle: BundleMetaInfo) -> Boolean): Builder {
            this.bundleValidator = bundleValidator
            return this
        }

        /**
         * layoutParams null means the root view is added with the container's default params.
         */
        @JvmOverloads
        fun container(container: ViewGroup, layoutParams: ViewGroup.LayoutParams? = null): Builder {
            this.container = container
            this.layoutParams = layoutParams
            return this
        }

        fun demoteHandler(demoteHandler: (bundle: BundleMetaInfo?, errorCode: Int) -> Unit): Builder {
            this.demoteHandler = demoteHandler
            return this
        }

        fun nativeExceptionHandler(nativeExceptionHandler: (Exception) -> Unit): Builder {
            this.nativeExceptionHandler = nativeExceptionHandler
            return this
        }

        fun hardwareBackBtnHandler(handler: DefaultHardwareBackBtnHandler): Builder {
            this.hardwareBackBtnHandler = handler
            return this
        }

        fun activity(activity: FragmentActivity): Builder {
            this.activity = activity
            return this
        }

        fun lifecycleOwner(owner: LifecycleOwner?): Builder {
            this.lifecycleOwner = owner
            return this
        }

        fun loadFinishHandler(loadFinishHanlder: () -> Unit): Builder {
            this.loadFinishHandler = loadFinishHanlder
            return this
        }

        fun moduleName(moduleName: String?): Builder {
            this.moduleName = moduleName
            return this
        }

        @Deprecated("关闭hotReload功能，交互优化后重新打开")
        fun reloadWhenUpdate(reloadWhenUpdate: Boolean): Builder {
            return this
        }

        fun url(url: String?): Builder {
            this.url = url
            return this
        }
    }

    companion object {
        private val startupPostDelay: Long =
            ServiceLocator.getService(ICustomConfig::class.java)
                ?.getMainAppCustomConfig(20000L, "reactNative#startupPostDelay") ?: 20000L
    }

}
