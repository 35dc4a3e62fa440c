/*
 * Hosts a web page inside a fragment or dialog and drives it from start to teardown. createView
 * takes a pooled or freshly inflated layout, or falls back to a plain content view, and
 * setupWebView wires in the bridge, the client chains, the hooks, the PageLoader and lifecycle
 * teardown. load and doLoad pass URLs through the interceptors before they reach the WebView. The
 * WebView callbacks then update the shared loader status, the refresh spinner, and the currentUrl
 * and failingUrl fields. Activity results go through pluginManager, URL and close events through
 * subscriptionHub, and incoming IM messages through imReceiver to the JS bridge.
 */
package app.config4

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.permission.DialogPermissionHandler
import app.permission.FragmentPermissionHost
import app.permission.PermissionRequestManager
import app.webcache.BrowserHook
import app.webcache.CompositeHook
import app.webcache.LiveWebViewHook
import app.webcache.WebCacheDelegate
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.webview.setupWebView
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.live.hybrid.webview.pool.WebViewCache
import com.netease.cloudmusic.live.hybrid.webview.widget.LiveWebview
import com.netease.cloudmusic.live.hybrid.webview.widget.RoundedFrameLayout
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.ui.swipelayout.CommonSwipeRefreshLayout
import com.netease.live.im.session.runOffMainThread
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import background.BackgroundUtils
import pagestate.FrameTarget
import pagestate.LifecycleFrameTarget
import pagestate.LifecycleViewTarget
import pagestate.PageLoader
import pagestate.ViewTarget
import app.webcache3.WebAppController
import app.pendant.H5WebCallback
import app.pendant.MissWebViewPrefs
import app.pendant.WebViewHook
import app.pendant.isWebViewAvailable
import app.pendant.parseHorizontal
import app.pendant.parseVertical
import ui.binding.ToggleTarget
import hybrid.style.JallaLio
import hybrid.style.getPinned
import hybrid.style.getLayoutOrNull
import app.permission3.PermissionRequester
import app.constants.LayoutIds
import app.constants.ViewIds
import app.dialog.component.BackPressHandler
import app.dialogstyle.DialogStyleApplier
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import app.ServiceFacade
import app.util4.AppUtils
import app.util4.observeLifecycle
import activityresult.ActivityResultHandler
import activityresult.ResultHandlerChain
import app.list.ResultListener
import app.list.WebviewButtonHost
import popup.style.PopupStyle
import app.uri.handler.ClientRegistry
import app.uri.handler.FileChooserClient
import app.uri.handler.IMInfo
import app.uri.handler.IMMessageRouter
import app.uri.handler.MessageDispatcher
import app.uri.handler.SessionMessageDispatcher
import app.monitor2.WebViewHookImpl
import app.webview.ImageInterceptClient
import app.webview.DelegatingWebViewClient
import app.webview.JsWebChromeClient
import app.webview.JsWebViewClient
import app.webview.SchemeConverter
import app.webview.WebChromeChain
import app.webview2.WebViewClientInstaller

/**
 * Serves as its own ActivityResultHandler and BrowserHook by forwarding to pluginManager and
 * subscriptionHub, so every plugin and hook registered here gets the host's events.
 */
open class WebPageHost(
    val config: WebViewConfig,
) : ActivityResultHandler, BackPressHandler, ResultListener, PermissionRequester, BrowserHook {

    /**
     * Stays null until createView finds a WebView in the inflated layout. recreateWebView sets it
     * to null and then replaces it.
     */
    var webView: LiveWebview? = null
        private set
    /**
     * Built by config.jsBridgeDispatcher in setupWebView, or as a plain bridge in
     * createContentView. It is released in scheduleDestroy.
     */
    var jsBridge: WebViewJSBridge? = null
        private set
    /**
     * Assigned in createView or createContentView. setContainerColor, recreateWebView and
     * appHandler's container supplier all throw if they run before that.
     */
    private lateinit var webviewContainer: RoundedFrameLayout
    private var loader: PageLoader? = null
    private var refreshLayout: CommonSwipeRefreshLayout? = null
    private var progressBar: ProgressBar? = null
    private var placeholderView: View? = null
    /**
     * Only increases, once per render-process loss not claimed by shouldOverrideUrl, and is
     * compared against config.retryCount.
     */
    private var renderCrashCount: Int = 0
    private val pluginManager: ResultHandlerChain = ResultHandlerChain()
    private val subscriptionHub: CompositeHook = CompositeHook()
    /**
     * Teardown and the coroutine that runs doLoad are scoped to this owner, so a separate config
     * owner can outlive or precede the fragment.
     */
    val lifecycleOwner: LifecycleOwner = config.lifecycleOwner ?: config.fragment
    /**
     * requireContext throws if the fragment is not attached when the host is constructed and
     * analyticsConfig is null.
     */
    private val inputRouter: PermissionRequestManager = PermissionRequestManager(
        FragmentPermissionHost(config.fragment),
        config.analyticsConfig ?: DialogPermissionHandler(config.fragment.requireContext())
    )
    private val refreshListener: View.OnClickListener = View.OnClickListener { view -> retryClick(view) }
    /**
     * No IM client is used when config.isDisabled is set, and isDisabled wins over isLoading.
     */
    private val imManager: ClientRegistry? = when {
        config.isDisabled -> null
        config.isLoading -> SessionMessageDispatcher
        else -> IMMessageRouter
    }
    /**
     * Turns an incoming IM message into a JS call. A non-null handler result is sent as is;
     * otherwise a payload is built from the message.
     */
    private val imReceiver: MessageDispatcher = object : MessageDispatcher() {
        override fun onMessage(info: IMInfo, wrapper: MessageWrapper) {
            if (AppUtils.isDebuggable()) {
                WebLogger.debugLog("receive, code=${info.code}, ret=${wrapper.extension}")
            }
            // Every handler runs; only the last handler's result is used.
            var transformed: JSONObject? = null
            config.jsApiHandlers?.forEach { handler -> transformed = handler(info, wrapper) }
            if (transformed != null) {
                jsBridge?.dispatchEvent("onIMReceived", transformed.toString())
            } else {
                // When info.type is non-empty and the raw message is an IMMessage, its attachment
                // JSON is used, falling back to the extension. If both are null the payload
                // becomes the empty string.
                val eventData: String = if (info.type.isNotEmpty()) {
                    wrapper.raw.let { raw ->
                        if (raw is IMMessage) {
                            raw.attachment?.toJson(true) ?: wrapper.extension?.toString()
                        } else {
                            wrapper.extension?.toString()
                        }
                    }
                } else {
                    wrapper.extension?.toString()
                } ?: ""
                // With jsbEnabled the payload goes out as a bridge event whose type is info.seq.
                // Otherwise info.seq names a global JS function. With neither, the message is
                // dropped.
                if (info.jsbEnabled) {
                    val payload: JSONObject = JSONObject().apply {
                        put("type", info.seq)
                        put("jsonstring", eventData)
                    }
                    jsBridge?.dispatchEvent("onIMReceived", payload.toString())
                } else if (info.seq.isNotEmpty()) {
                    // Example: seq "onMsg" with eventData {"a":1} loads
                    // javascript:window.onMsg({"a":1}). An empty eventData gives window.onMsg().
                    webView?.loadUrl("javascript:window.${info.seq}(${toJsArgument(eventData)})")
                }
            }
        }
    }
    /**
     * Holds the URL last handed to the WebView, after the interceptors have run. It drives
     * refreshPage and recreateWebView and lets doLoad skip repeated loads.
     */
    private var currentUrl: String = ""
    /**
     * Set only by onReceivedError when isProgressEnabled, and cleared by retryClick. While it is
     * non-empty, page-finish and progress-100 leave the loader status alone.
     */
    private var failingUrl: String = ""
    /**
     * Lazy, so the service lookup runs once, on the first load or error.
     */
    private val webAppAvailable: Lazy<Boolean> = lazy { ServiceFacade.getService(IWebAppService::class.java) != null }
    /**
     * Built on first use only. Its load callback calls doLoad directly, bypassing matchUrl in
     * load. Its close callback dismisses the dialog fragment, or finishes the activity only when
     * there is no dialog fragment.
     */
    private val appHandler: Lazy<WebAppController> = lazy {
        WebAppController(
            config.webViewUserAgent,
            lifecycleOwner,
            config.loadingViewFactory,
            config.loadingViewBuilder,
            config.errorViewBuilder,
            { webviewContainer },
            { url -> doLoad(url, false) }
        ) {
            config.dialogFragment?.dismiss() ?: config.activity?.finish()
        }
    }

    init {
        // Bridge handlers are added at construction, ahead of the file chooser client that
        // setupWebView adds to the same chain.
        config.bridgeHandlers?.forEach { addPlugin(it) }
    }

    private fun isWebAppServiceAvailable(): Boolean = webAppAvailable.value

    /**
     * Turns text into a JS argument. JSON objects, arrays, numbers and booleans pass through;
     * strings are re-quoted. Example: "42" gives 42, and "{\"a\":1}" stays unchanged. JSON null or
     * a parse failure quotes the whole input.
     */
    private fun toJsArgument(data: String): String {
        if (data.isEmpty()) return data
        return runCatching {
            when (val value: Any? = JSONTokener(data).nextValue()) {
                is JSONObject, is JSONArray, is Number, is Boolean -> value.toString()
                is String -> JSONObject.quote(value)
                else -> JSONObject.quote(data)
            }
        }.getOrElse { JSONObject.quote(data) }
    }

    /**
     * Returns at once when createView found no WebView. It is called from createView and again
     * from recreateWebView for each new instance.
     */
    private fun setupWebView() {
        val currentWebView: LiveWebview = webView ?: return
        currentWebView.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Hooks must be added before attach below so that they take part in building the
            // client chains.
            if (config.isCacheable) {
                addSubscription(WebCacheDelegate())
            }
            if (config.isPreloadEnabled) {
                addSubscription(LiveWebViewHook())
            }
            if (config.isRefreshEnabled) {
                addSubscription(WebViewHookImpl())
            }
            val nonNullTitle: String? = config.pageTitle
            if (!nonNullTitle.isNullOrEmpty()) {
                addSubscription(WebViewHook(nonNullTitle))
            }
            jsBridge = config.jsBridgeDispatcher(
                config.fragment,
                this@apply,
                this@WebPageHost
            )
            disableScroll = config.isRecreated
            setBackgroundColor(Color.TRANSPARENT)
            // The platform setup is skipped when the fragment has no activity.
            config.fragment.activity?.let {
                setupWebView(it, config.setupUrl)
            }
            settings.apply {
                pluginState = WebSettings.PluginState.ON
                savePassword = false
                javaScriptCanOpenWindowsAutomatically = true
                // Falls back to the standard 100 percent text zoom when the page style gives no
                // value.
                textZoom = config.pageInfo?.getLayoutOrNull() ?: 100
            }
        }
        val chromeChain: WebChromeChain = WebChromeChain()
        val webViewClientChain: DelegatingWebViewClient = DelegatingWebViewClient()
        // The WebView receives the pair returned by attach. The clients added below go into the
        // original chromeChain and webViewClientChain objects.
        val initResult: Pair<WebChromeChain, DelegatingWebViewClient> = attach(this, chromeChain, webViewClientChain)
        val attachedChromeChain: WebChromeChain = initResult.first
        val attachedWebViewClientChain: DelegatingWebViewClient = initResult.second
        // Clients supplied by config are added before the host's own JS clients.
        config.webChromeClient?.let { chromeChain.add(it) }
        config.webViewClient?.let { webViewClientChain.add(it) }
        chromeChain.add(JsWebChromeClient(this, config))
        val jsWebViewClient: JsWebViewClient = JsWebViewClient(this, config)
        // The view holder converter is registered before SchemeConverter.
        config.viewHolder?.let { jsWebViewClient.addConverter(it) }
        jsWebViewClient.addConverter(SchemeConverter(config))
        webViewClientChain.add(jsWebViewClient)
        if (config.isDebugEnabled) {
            webViewClientChain.add(ImageInterceptClient(config))
        }
        val fileChooserClient: FileChooserClient = FileChooserClient(config)
        chromeChain.add(fileChooserClient)
        currentWebView.webChromeClient = attachedChromeChain
        // With offline enabled, the installer sets the client instead of assigning it directly.
        if (config.isOfflineEnabled) {
            WebViewClientInstaller.wrapClient(currentWebView, attachedWebViewClientChain)
        } else {
            currentWebView.webViewClient = attachedWebViewClientChain
        }
        onWebViewCreated(currentWebView)
        // 0 is View.VISIBLE and 8 is View.GONE, so the bar is shown only when caching is enabled.
        progressBar?.visibility = if (config.isCacheEnabled) 0 else 8
        refreshLayout?.apply {
            // A pinned value from the page style overrides isReloadEnabled.
            isEnabled = config.pageInfo?.getPinned() ?: config.isReloadEnabled
            setOnRefreshListener { refreshPage() }
        }
        // When the toolbar is disabled the top target is null, so the loader has only a bottom
        // target.
        val createTopView: ToggleTarget<PopupStyle>? = when {
            !config.isToolbarEnabled -> null
            else -> config.topViewFactory?.invoke(webviewContainer) ?: LifecycleFrameTarget(lifecycleOwner, FrameTarget(webviewContainer))
        }
        loader = PageLoader(
            createTopView,
            config.bottomViewFactory?.invoke(webviewContainer) ?: LifecycleViewTarget(lifecycleOwner, ViewTarget(webviewContainer))
        ).apply {
            setRetryListener(refreshListener)
        }
        // Runs before the page-style background so that background wins over the transparent
        // color. A horizontal pendant takes precedence over JallaLio.
        setContainerColor(Color.TRANSPARENT)
        config.pageInfo?.let { pageInfo ->
            val pendant = parseHorizontal(config.currentUrl)
            if (pendant != null) {
                pendant.applyTo(placeholderView)
            } else if (pageInfo is JallaLio) {
                webviewContainer.background = DialogStyleApplier.createBackground(pageInfo, true)
            } else {
                webviewContainer.background = BackgroundUtils.createImageDrawable(pageInfo)
            }
        }
        // The file chooser is both a chrome client and a result plugin, so its activity results
        // come back through handleResult.
        addPlugin(fileChooserClient)
        imManager?.registerClient(imReceiver)
        // Teardown is tied to lifecycleOwner, which falls back to the fragment.
        lifecycleOwner.let { owner ->
            owner.observeLifecycle {
                scheduleDestroy()
            }
        }
    }

    /**
     * noCache=true makes doLoad reload even though the URL equals currentUrl.
     */
    private fun refreshPage() {
        load(currentUrl, true)
    }

    /**
     * Does nothing unless a failure was recorded. failingUrl is cleared before the reload so that
     * the next page finish can reset the loader status.
     */
    private fun retryClick(view: View) {
        if (failingUrl.isNotEmpty()) {
            val pendantStyle: PopupStyle? = parseVertical(failingUrl)
            failingUrl = ""
            loader?.updateStatus(1, pendantStyle)
            webView?.reload()
        }
    }

    /**
     * Fallback layout. webView is not assigned here, so later loads have no WebView to drive, and
     * the bridge is a plain one rather than one from config.
     */
    private fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(LayoutIds.fallbackContent, container, false)
        refreshLayout = view.findViewById(ViewIds.refreshLayout)
        webviewContainer = view.findViewById<RoundedFrameLayout>(ViewIds.webviewContainer)!!
        progressBar = view.findViewById(ViewIds.progressBar)
        placeholderView = view.findViewById(ViewIds.placeholder)
        jsBridge = WebViewJSBridge(H5WebCallback())
        return view
    }

    /**
     * Tears down the host. A timestamp of zero or less runs teardown now; otherwise it runs on the
     * main thread after that many milliseconds, in GlobalScope, so it outlives the lifecycle.
     * runCatching swallows any failure, which skips the remaining steps.
     */
    private fun scheduleDestroy() {
        fun processAsyncTask() {
            runCatching {
                onHostClosed(this@WebPageHost)
                imManager?.unregisterClient(imReceiver)
                jsBridge?.release()
                webView?.apply {
                    settings.builtInZoomControls = true
                    visibility = View.GONE
                    stopLoading()
                    onPause()
                    freeMemory()
                    destroy()
                }
            }
        }
        if (config.timestamp <= 0) {
            processAsyncTask()
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                delay(config.timestamp)
                processAsyncTask()
            }
        }
    }

    /**
     * Dispatchers.Main.immediate runs the body at once when called on the main thread. The URL
     * passes through asyncJsHandler, then urlInterceptor.
     */
    private fun doLoad(url: String, noCache: Boolean) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
            WebLogger.debugLog("[pool] start doLoad ($url)")
            val newUrl: String = (config.asyncJsHandler?.invoke(url) ?: url).let { jsHandledUrl -> config.urlInterceptor?.invoke(jsHandledUrl) ?: jsHandledUrl }
            // The load is skipped when the intercepted URL equals currentUrl, unless the page is
            // immersive or noCache is set.
            if (config.isImmersive || noCache || newUrl != currentUrl) {
                // refreshEnable is read from the URL as passed in, before interception.
                val uri: Uri? = runCatching { Uri.parse(url) }.getOrNull()
                if (config.isCloseEnabled) {
                    refreshLayout?.isEnabled = (uri?.getQueryParameter("refreshEnable") == "true")
                }
                WebLogger.log("loadUrl=$newUrl")
                // The loader is set to status 1 on the first load, when currentUrl was empty, or
                // on any load when isShareEnabled.
                val shouldShareEnable: Boolean = currentUrl.isNotEmpty()
                currentUrl = newUrl
                onUrlChanged(newUrl)
                config.callback?.onPageStarted(newUrl)
                webView?.loadUrl(newUrl)
                if (!shouldShareEnable || config.isShareEnabled) {
                    val pendantStyle: PopupStyle? = parseVertical(newUrl)
                    loader?.updateStatus(1, pendantStyle)
                }
                (config.activity as? WebviewButtonHost)?.openUrl(newUrl)
                WebLogger.debugLog("[pool] end doLoad ($url)")
            }
        }
    }

    /**
     * In snapshot mode with the missing-WebView flag set, a failed availability check returns the
     * fallback view. Without the flag, the check runs off the main thread and its result is
     * discarded.
     */
    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        if (config.isSnapshotEnabled) {
            if (MissWebViewPrefs.isMissWebView()) {
                if (!isWebViewAvailable(inflater.context)) {
                    return createContentView(inflater, container)
                }
            } else {
                runOffMainThread {
                    isWebViewAvailable(inflater.context)
                }
            }
        }
        // A pooled view is preferred. Otherwise config.loadingStyle is inflated, and an inflate
        // failure is logged and falls back to createContentView.
        val webViewWrapper: View = WebViewCache.get() ?: run {
            val inflatedView: View? = runCatching {
                WebLogger.debugLog("[pool] start inflate")
                inflater.inflate(config.loadingStyle, container, false).also {
                    WebLogger.debugLog("[pool] end inflate")
                }
            }.onFailure { error ->
                WebLogger.log("inflateError") { error }
            }.getOrNull()
            inflatedView ?: return createContentView(inflater, container)
        }
        refreshLayout = webViewWrapper.findViewById(ViewIds.refreshLayout)
        // Throws if the layout lacks the container.
        webviewContainer = webViewWrapper.findViewById<RoundedFrameLayout>(ViewIds.webviewContainer)!!
        webView = webViewWrapper.findViewById(ViewIds.webview)
        progressBar = webViewWrapper.findViewById(ViewIds.progressBar)
        placeholderView = webViewWrapper.findViewById(ViewIds.placeholder)
        setupWebView()
        return webViewWrapper
    }

    /**
     * When the web-app service exists and the controller matches the URL, the preloaded app is
     * shown instead of loading.
     */
    fun load(url: String, noCache: Boolean) {
        if (isWebAppServiceAvailable() && appHandler.value.matchUrl(webView, url)) {
            appHandler.value.loadPreloadApp()
        } else {
            doLoad(url, noCache)
        }
    }

    fun onActivityResultHandled(requestCode: Int, resultCode: Int, data: Intent?) {
        jsBridge?.let { handler ->
            handleResult(handler, requestCode, resultCode, data)
        }
    }

    /**
     * Status 0 is set only when no failure is recorded, so an error state survives the finish
     * callback.
     */
    fun onPageFinished(url: String) {
        if (failingUrl.isEmpty()) {
            loader?.updateStatus(0)
        }
        refreshLayout?.isRefreshing = false
        config.callback?.onPageFinished(url)
    }

    /**
     * Both callbacks always run first. When the web-app controller reports the failure as handled,
     * the local error state is left untouched.
     */
    fun onReceivedError(errorCode: Int, description: String, failingUrl: String) {
        config.errorCallback?.invoke(errorCode, description, failingUrl)
        config.callback?.onReceivedError(errorCode, description, failingUrl)
        val fullDescription: String = "$description (code: $errorCode)"
        if (!isWebAppServiceAvailable() || !appHandler.value.reportFailure(fullDescription)) {
            // Without isProgressEnabled the error is not recorded and the loader keeps its current
            // status.
            if (config.isProgressEnabled) {
                this.failingUrl = failingUrl
                loader?.updateStatus(2)
                refreshLayout?.isRefreshing = false
            } else {
                return
            }
        }
    }

    /**
     * Always returns true. RenderProcessGoneDetail exists only from API 26, so older devices
     * always log a crash. Example: with retryCount 2, the third loss returns without recreating.
     */
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        val errorMessage: String = when {
            Build.VERSION.SDK_INT < 26 -> "The WebView rendering process crashed!"
            detail == null || !detail.didCrash() -> "System killed the WebView rendering process to reclaim memory. Recreating..."
            else -> "The WebView rendering process crashed!"
        }
        WebLogger.log("render gone=$errorMessage")
        // A true result from shouldOverrideUrl ends handling before the crash is counted.
        if (view != null) config.shouldOverrideUrl?.invoke(view, currentUrl, renderCrashCount)?.let {
            if (it) return true
        }
        val crashCount: Int = renderCrashCount + 1
        renderCrashCount = crashCount
        if (crashCount > config.retryCount) {
            WebLogger.log("render gone=$errorMessage, crash $renderCrashCount")
            return true
        }
        // Recreation happens only while config reports the page as active.
        if (config.isActive()) {
            recreateWebView()
        }
        return true
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        inputRouter.onRequestPermissionsResult(requestCode, grantResults)
    }

    open fun onWebViewCreated(webView: LiveWebview) {
        config.liveWebviewInitializer?.invoke(webView)
    }

    /**
     * The timestamp is zeroed around scheduleDestroy so the old WebView is torn down now, then
     * restored so that lifecycle teardown keeps its delay. That teardown also unregisters
     * imReceiver, which setupWebView registers again.
     */
    fun recreateWebView() {
        WebLogger.debugLog("start recreate wrapper, url=$currentUrl, instance=$this")
        val previousTimestamp: Long = config.timestamp
        config.timestamp = 0
        scheduleDestroy()
        config.timestamp = previousTimestamp
        webviewContainer.removeView(webView)
        webView = null
        // If the new WebView cannot be created, webView stays null and nothing is loaded.
        webView = runCatching {
            LiveWebview(webviewContainer.context, null)
        }.getOrNull() ?: return
        webviewContainer.addView(webView)
        setupWebView()
        // Reloads currentUrl with noCache so that doLoad does not skip it.
        load(currentUrl, true)
        WebLogger.debugLog("finish recreate wrapper, url=$currentUrl, instance=$this")
    }

    /**
     * At progress 100 or more it mirrors onPageFinished. Below that, status 1 is set only when
     * isShareEnabled and the loader is not already at 1.
     */
    open fun onProgressChanged(progress: Int) {
        if (progress >= 100) {
            if (failingUrl.isEmpty()) {
                loader?.updateStatus(0)
            }
            refreshLayout?.isRefreshing = false
        } else {
            val currentLoader: PageLoader? = loader
            if ((currentLoader?.status != 1) && config.isShareEnabled) {
                loader?.updateStatus(1)
            }
        }
        // Example: progress 45 shows the bar at 45; progress 100 hides it.
        if (config.isCacheEnabled) {
            progressBar?.visibility = if (progress >= 100) 8 else 0
            progressBar?.progress = progress
        }
    }

    /**
     * Exact, case-sensitive match against the configured schemes.
     */
    fun isSchemeAllowed(scheme: String): Boolean = config.schemas.contains(scheme)

    override fun handleResult(dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        pluginManager.handleResult(dispatcher, requestCode, resultCode, data)

    override fun onUrlChanged(url: String) {
        subscriptionHub.onUrlChanged(url)
    }

    override fun onHostClosed(host: WebPageHost) {
        subscriptionHub.onHostClosed(host)
    }

    override fun attach(host: WebPageHost, chrome: WebChromeChain, client: DelegatingWebViewClient): Pair<WebChromeChain, DelegatingWebViewClient> =
        subscriptionHub.attach(host, chrome, client)

    /**
     * Returns false when there is no WebView or no back history, leaving the back press to the
     * caller.
     */
    override fun onBackPressed(): Boolean {
        return webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
            false
        } ?: false
    }

    open fun addPlugin(plugin: ActivityResultHandler) {
        pluginManager.addHandler(plugin)
    }

    open fun addSubscription(sub: BrowserHook) {
        subscriptionHub.addSubscriber(sub)
    }

    /**
     * Requires webviewContainer to be assigned, and colors the placeholder too when it exists.
     */
    fun setContainerColor(color: Int) {
        webviewContainer.setBackgroundColor(color)
        placeholderView?.setBackgroundColor(color)
    }

    /**
     * A null list is ignored. Each info is registered on imReceiver, which matches it against
     * incoming messages.
     */
    override fun onResults(infos: List<IMInfo>?) {
        infos?.forEach { info ->
            if (AppUtils.isDebuggable()) {
                WebLogger.debugLog("registerIm, code=$info")
            }
            imReceiver.register(info)
        }
    }

    override fun requestPermissions(permissions: List<String>, callback: (Int) -> Unit) {
        inputRouter.requestPermissions(permissions, callback)
    }
}
