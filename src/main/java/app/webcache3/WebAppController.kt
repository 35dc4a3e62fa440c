/*
 * Binds a WebView page to an offline web app package and serves its resources from that package.
 * matchUrl picks the app for a URL and records its domain segments, config, path and preload
 * state. loadApp then either loads the URL at once, or shows a loading view and downloads packages
 * on the IO dispatcher; the posted DownloadResponse triggers the page load on the main thread.
 * shouldInterceptRequest serves each resource according to the matched app's cache strategy and
 * feeds hit statistics. Lifecycle observers tie cleanup to the owner's destroy event, and matchUrl
 * must run before loadApp, which requires a matched app.
 */
package app.webcache3

import android.annotation.SuppressLint
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import app.download.DownloadHandle
import app.dismiss.ConfirmDialogPresenter
import app.dismiss.ErrorDialogPresenter
import app.dismiss.LoadingPresenter
import app.dismiss.PreloadListDialogController
import app.filter.parseHostPathSegments
import app.filter.WebAppLogger
import app.filter.checkForceUpdate
import app.filter.hasLoadingInfo
import app.filter.isCacheOnly
import app.filter.isCacheOnlyOrFirst
import app.filter.isNetworkFirst
import app.filter.isNetworkOnly
import app.filter.isThirdParty
import app.filter.collectPackages
import app.filter.matchesDomains
import app.filter.findFirstNonCommon
import app.filter.splitDomainSegments
import app.livedata.observeResult
import app.preload2.PreloadRepository
import app.thread.UrlUtils
import app.util4.AppUtils
import app.util4.observeLifecycle
import app.util4.dpToPx
import webcache2.WebCacheMatchStats
import app.ixvevex.IxveVex
import callback3.TimeMeasureCallback
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.live.api.preload.IPreloadApi
import com.netease.cloudmusic.live.api.preload.meta.TimeMeasureResult
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.BackGroundLoaderResult
import com.netease.cloudmusic.live.webcache.meta.InterceptorResult
import com.netease.cloudmusic.live.webcache.meta.LoadingInfo
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import com.netease.cloudmusic.live.webcache.meta.WebPageInfo
import com.netease.cloudmusic.live.webcache.meta.isLoadingInfoFlag
import com.netease.cloudmusic.live.webcache.meta.isSinglePage
import com.netease.cloudmusic.live.webcache.monitor.WebCacheHitMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ServiceFacade
import ui.binding.ToggleTarget
import ui.binding.ViewGroupHost

/**
 * The host can supply the loading, update and error views through the provider lambdas; if a
 * provider is null or returns null, the built-in presenter is used instead. loadUrl is the only
 * way this class navigates the WebView, and closeWebView is handed to the update and error views
 * as their close action.
 */
class WebAppController(
    val appKey: String,
    val lifecycleOwner: LifecycleOwner,
    val loadingPluginProvider: ((LifecycleOwner, ViewGroup, WebAppController) -> ToggleTarget<Any>?)?,
    val updatePluginProvider: ((LifecycleOwner, ViewGroup, WebAppController, () -> Unit) -> ToggleTarget<Any>?)?,
    private val errorPluginProvider: ((LifecycleOwner, ViewGroup, WebAppController, String, () -> Unit, () -> Unit) -> ToggleTarget<Any>?)?,
    val viewProvider: () -> ViewGroup,
    private val loadUrl: (String) -> Unit,
    val closeWebView: () -> Unit
) {
    /**
     * Error view created by reportFailure. It is kept so that later failures re-show the same
     * view, and it is hidden and dropped by clearPendingPlugin at the start of every loadApp.
     */
    private var pendingPlugin: ToggleTarget<Any>? = null
    /**
     * Last single-page info this controller posted; incoming page-info events are compared against
     * it.
     */
    private var pageInfo: WebPageInfo? = null
    /**
     * Counts intercepted requests since the last matchUrl; only the first four (counter values 1
     * to 4) are logged.
     */
    private var matchCount = 0
    /**
     * Set by matchUrl, possibly to a preset rewrite of the requested URL; this is the URL loaded
     * after a download, a downgrade or a force update.
     */
    private var currentUrl: String? = null
    /**
     * Value of the "__preloadId" query parameter of the matched URL; when it is null or empty,
     * loadPreloadApp skips the fetch.
     */
    private var preloadId: String? = null
    private var webAppConfig: WebAppConfig? = null
    private var matchedApp: WebApp? = null
    private var preloadApp: WebApp? = null
    /**
     * Package snapshot for network-first apps, taken in loadApp; interception for those apps uses
     * this snapshot rather than asking the manager on every request.
     */
    private var lockedPackages: List<WebAppPackage>? = null
    /**
     * Host plus path of the matched URL, used on destroy to release the preload and then cleared.
     */
    var matchedPath: String? = null
    var devName: String? = null

    private val webAppManager = ServiceFacade.getService(IWebAppService::class.java).getWebAppManager(appKey)
    val processLiveData = MutableLiveData<ProcessData>()
    val downloadLiveData = MutableLiveData<DownloadResponse>()
    /**
     * Guarded by synchronized because handles are added by the download running on the IO
     * dispatcher, while destroy cancels them from the lifecycle callback.
     */
    private var pendingTasks: MutableList<DownloadHandle> = ArrayList()
    private val taskCallback: (DownloadHandle) -> Unit = { handle ->
        synchronized(pendingTasks) { pendingTasks.add(handle) }
    }
    /**
     * postValue is used because progress arrives from the IO-dispatcher download, not from the
     * main thread.
     */
    private val processCallback: (ProcessData) -> Unit = { process -> processLiveData.postValue(process) }
    private val cacheStore by lazy { CacheStore() }

    /**
     * Created on first use; the default LoadingPresenter adds its view to fill the whole
     * container.
     */
    private val loadingPlugin: ToggleTarget<Any> by lazy {
        loadingPluginProvider?.invoke(lifecycleOwner, viewProvider(), this) ?: LoadingPresenter(lifecycleOwner, object : ViewGroupHost<ViewGroup>(viewProvider()) {
            override fun addView(view: View) {
                p.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }, this)
    }

    /**
     * A host-provided update view gets closeWebView as its action; otherwise a confirm dialog is
     * built on the container's context.
     */
    private val updatePlugin: ToggleTarget<Any> by lazy {
        updatePluginProvider?.invoke(
            lifecycleOwner,
            viewProvider(),
            this,
            closeWebView
        ) ?: ConfirmDialogPresenter(lifecycleOwner, viewProvider().context, this)
    }

    /**
     * Preload list dialog, shown only in debuggable builds. A FrameLayout view is pinned to the
     * bottom-end corner with 40dp bottom and 20dp end margins; any other view is wrap-content with
     * default layout.
     */
    private val preloadPlugin by lazy {
        PreloadListDialogController(lifecycleOwner, viewProvider().context, object : ViewGroupHost<ViewGroup>(viewProvider()) {
            override fun addView(view: View) {
                val layoutParams = if (view is FrameLayout) {
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.BOTTOM or Gravity.END
                        bottomMargin = dpToPx(40)
                        marginEnd = dpToPx(20)
                    }
                } else {
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                p.addView(view, layoutParams)
            }
        }, this)
    }
    private val preloadRepository by lazy { PreloadRepository(lifecycleOwner.lifecycleScope) }
    /**
     * Domain segments of the matched app. They are passed to parseHostPathSegments and to every
     * intercept call, and are empty until an offline match happens.
     */
    private var domainList: List<String> = emptyList()
    private val responseResolver by lazy { IxveVex(appKey, webAppManager.components().networkCenterKey) }
    private val statsRecorder by lazy { WebCacheMatchStats() }
    /**
     * Kept as a field so the same observer instance can be removed on destroy.
     */
    private val pageInfoObserver = Observer<Any?> { onPageInfoEvent(it) }
    private val preloadApi: IPreloadApi? by lazy { ServiceFacade.getService(IPreloadApi::class.java) }

    init {
        // This observer is registered forever, so it is not tied to the lifecycle; the destroy
        // callback below must remove it explicitly.
        ServiceFacade.getService(IEventCenter::class.java)?.get("EVENT_WEB_PAGE_INFO")?.observeNoStickyForever(pageInfoObserver)
        // On destroy the observer is always removed; the rest is skipped when no app is matched.
        // It then cancels pending downloads, reports stats, closes the apps and releases the
        // preload for matchedPath.
        lifecycleOwner.observeLifecycle(onDestroy = {
            ServiceFacade.getService(IEventCenter::class.java)?.get("EVENT_WEB_PAGE_INFO")?.removeObserver(pageInfoObserver)
            if (matchedApp == null) return@observeLifecycle
            WebAppLogger.info("WebApp", "closeApps")
            synchronized(pendingTasks) {
                pendingTasks.forEach { it.cancel() }
            }
            statsRecorder.reportSuccess()
            webAppManager.closeApps(matchedApp, webAppConfig)
            matchedPath?.let { preloadApi?.onRelease(devName, it) }
            matchedPath = null
            devName = null
        })

        // distinctUntilChanged keeps an equal repeated loader result from re-running the
        // force-update check.
        webAppManager.loaderResults().distinctUntilChanged().observe(lifecycleOwner, Observer { onLoaderResult(it) })
        downloadLiveData.observe(lifecycleOwner, Observer { onDownloadResponse(it) })
        // The showPreloadPlugin event toggles the debug preload dialog while the owner is active.
        ServiceFacade.getService(IEventCenter::class.java)?.get("showPreloadPlugin")?.observeNoSticky(lifecycleOwner, Observer { onPreloadPlugin(it) })
    }

    /**
     * Configured in seconds; the default of 10 gives 10000 ms.
     */
    val jsbTimeoutMs: Long
        get() = (webAppManager.config?.settings?.jsbTimeout ?: 10L) * 1000L
    /**
     * Configured in seconds; the default of 30 gives 30000 ms, passed to downloadPackages.
     */
    private val downloadTimeoutMs: Long
        get() = (webAppManager.config?.settings?.downloadTimeout ?: 30L) * 1000L
    val loadingInfo: LoadingInfo?
        get() = matchedApp?.loadingInfo

    /**
     * Null when no app is matched or the app is network-only. Network-first apps return a copy of
     * the locked snapshot, which is null before loadApp sets it; every other strategy asks the
     * manager for the current packages.
     */
    val mutablePackages: List<WebAppPackage>?
        get() {
            val app = matchedApp ?: return null
            return when {
                app.isNetworkOnly() -> null
                app.isNetworkFirst() -> lockedPackages?.toMutableList()
                else -> webAppManager.getAppPackages(webAppConfig, app).toMutableList()
            }
        }

    /**
     * Re-runs matching on the last URL and reloads only if it still matches offline. Because
     * "forceUpdate" is non-null, loadApp skips the cache-hit report and does not pass the
     * first-load flag to the download.
     */
    fun reloadForced() {
        val url = currentUrl ?: return
        WebAppLogger.info("WebApp", "forceUpdate")
        if (matchUrl(url = url)) {
            loadApp("forceUpdate")
        }
    }

    /**
     * Delegates entirely to responseResolver and does not depend on matchedApp or the cache
     * strategy.
     */
    fun handleResourceRequest(request: WebResourceRequest): WebResourceResponse? = responseResolver.shouldInterceptRequest(request)

    /**
     * The show and hide calls are no-ops without a matched app, so the loading view is never
     * created for online pages.
     */
    fun cancelLoading() {
        if (!hasMatchedApp()) return
        loadingPlugin.hide(Unit)
    }

    fun showLoading() {
        if (!hasMatchedApp()) return
        loadingPlugin.show(Unit)
    }

    /**
     * Returns null when no app is matched, so the WebView loads normally. Strategies are checked
     * in order: network-only, network-first, cache-only, then the default cache path. Third-party
     * apps skip segment parsing, so they always count as not matched by segments.
     */
    fun shouldInterceptRequest(url: String, request: WebResourceRequest?): WebResourceResponse? {
        val app = matchedApp ?: return null
        val parsedUri = if (!app.isThirdParty()) url.parseHostPathSegments(domainList) else null
        val matchedBySegments = parsedUri != null && app.matchesDomains(parsedUri.first)
        statsRecorder.recordRequest()
        val start = System.currentTimeMillis()
        val result = if (app.isNetworkOnly()) {
            interceptNetworkOnly(url)
        } else if (app.isNetworkFirst()) {
            interceptLocked(app, url, request)
        } else if (app.isCacheOnly()) {
            interceptWithFallback(app, url, request)
        } else {
            interceptWithCache(app, url, request)
        }
        // Logs only the first four requests after each matchUrl, to keep the log small.
        if (++matchCount < 5) {
            WebAppLogger.log("WebApp", "matchResult") {
                this["url"] = url
                this["success"] = result.success
                this["code"] = result.response?.statusCode ?: ""
                this["path"] = result.file?.absolutePath ?: ""
                this["reason"] = result.message ?: ""
                this["costTime"] = (System.currentTimeMillis() - start).toString()
            }
        }
        // The result is recorded before returning, so a fallback 404 from the cache-only path
        // counts as a hit.
        if (result.success) {
            statsRecorder.recordHit(matchedBySegments)
        } else {
            statsRecorder.recordMatchFailure(url, matchedBySegments, result.message ?: "")
        }
        return result.response
    }

    /**
     * Default strategy: URLs that cacheStore forbids fail with "ForbidCache" before any package
     * lookup. Otherwise the request is matched against the manager's current packages.
     */
    private fun interceptWithCache(
        webApp: WebApp,
        url: String,
        request: WebResourceRequest?
    ): InterceptorResult {
        val app = requireNotNull(matchedApp) { "No matched app" }
        if (cacheStore.isForbidden(url, request)) {
            return InterceptorResult.fail("ForbidCache")
        }
        val packages = webAppManager.getAppPackages(webAppConfig, app)
        return webAppManager.intercept(
            webApp,
            request,
            url,
            domainList,
            packages
        )
    }

    /**
     * Cache-only strategy: a miss never reaches the network. A failed lookup is turned into a
     * successful 404 response with a MIME type guessed from the URL and no headers or body.
     */
    private fun interceptWithFallback(
        webApp: WebApp,
        url: String,
        request: WebResourceRequest?
    ): InterceptorResult {
        val app = requireNotNull(matchedApp) { "No matched app" }
        val packages = webAppManager.getAppPackages(webAppConfig, app)
        val result = webAppManager.intercept(
            webApp,
            request,
            url,
            domainList,
            packages
        )
        return result.takeIf { it.success } ?: InterceptorResult.success(
            WebResourceResponse(
                MimeTypeResolver.getMimeType(url),
                "UTF-8",
                404,
                "Not Found",
                null,
                null
            )
        )
    }

    /**
     * Network-first strategy: uses the snapshot taken in loadApp. Before the snapshot exists, it
     * matches against an empty list.
     */
    private fun interceptLocked(
        webApp: WebApp,
        url: String,
        request: WebResourceRequest?
    ): InterceptorResult {
        val packages = lockedPackages ?: emptyList()
        return webAppManager.intercept(
            webApp,
            request,
            url,
            domainList,
            packages
        )
    }

    /**
     * Network-only apps never serve from cache; the failed result makes shouldInterceptRequest
     * return its response so the WebView can fetch the resource itself.
     */
    private fun interceptNetworkOnly(url: String): InterceptorResult = InterceptorResult.fail("NetWorkOnly")

    fun hasMatchedApp() = matchedApp != null

    /**
     * With no preload id it loads straight away. Otherwise it fetches the preload metadata and, if
     * the metadata has an API config, starts the API preload. loadApp(null) runs on both success
     * and error, so the page loads even if the fetch fails.
     */
    fun loadPreloadApp() {
        val preloadId = preloadId
        if (preloadId.isNullOrEmpty()) {
            loadApp(null)
            return
        }
        preloadRepository.fetchWebApp(preloadId).observeResult(
            lifecycleOwner,
            true,
            false,
            { metaData ->
                val app = metaData?.data
                val apiConfig = app?.apiConfig
                if (apiConfig != null) {
                    val currentUrl = currentUrlOrEmpty()
                    val uri = runCatching { Uri.parse(currentUrl) }.getOrNull()
                    if (uri != null) {
                        // Host and path joined without the scheme, e.g. host "a.com" and path
                        // "/x/y" give "a.com/x/y".
                        val path = uri.host + uri.path
                        // Reports the measured preload time under the first configured API path that the page path contains
                        val callback = object : TimeMeasureCallback {
                            override fun onTimeMeasured(result: TimeMeasureResult) {
                                // Example: with config keys "/api/list" and "/api/user" and path
                                // "a.com/api/list/1", the result path is "/api/list". If no key is
                                // contained, the path is empty.
                                result.path = apiConfig.keys.firstOrNull { path.contains(it) }.orEmpty()
                                preloadRepository.reportTimeMeasure(result).observeResult(lifecycleOwner, true, false)
                            }
                        }
                        // The dev name comes from the app chosen in matchUrl, falling back to the
                        // first domain of the fetched app.
                        preloadApi?.preloadApi(
                            this.preloadId.orEmpty(),
                            preloadApp?.devName ?: app.domains.firstOrNull().orEmpty(),
                            path,
                            UrlUtils.getParamsFromUrl(currentUrl),
                            apiConfig,
                            callback
                        )
                    }
                }
                loadApp(null)
            },
            { loadApp(null) }
        )
    }

    /**
     * A null from marks the first load. Only then are the configured packages for the app's
     * devName read and cache hits reported; "forceUpdate" and "error" skip both.
     */
    @SuppressLint("ForbidDeprecatedUsageError")
    fun loadApp(from: String?) {
        clearPendingPlugin()
        val app = requireNotNull(matchedApp) { "No matched app" }
        val allPackages = if (from == null) webAppManager.config?.apps?.get(app.devName)?.packages else null
        statsRecorder.setConfig(app.matchMode, app.devName, app.cacheStrategy)
        if (from == null) {
            reportCacheHits(allPackages)
        }
        // The blocking path needs both loading info on the app and the loading flag on the current
        // URL; otherwise the page loads at once with whatever is cached.
        val isLoadingInfoFlag = isLoadingInfoFlag(currentUrlOrEmpty())
        if (app.hasLoadingInfo() && isLoadingInfoFlag) {
            showLoading()
            // An optional global switch clears the cache before the blocking download.
            if (ServiceFacade.getService(ICustomConfig::class.java).getCustomSettingConfig(true, "global#webappClear")) {
                webAppManager.clearCache()
            }
            // Downloads the packages before the page is loaded
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // The update check runs before the download, so the download uses the newest
                // config. The first-load flag and the "block" tag are forwarded with the
                // callbacks.
                webAppManager.checkUpdate()
                val response = webAppManager.downloadPackages(
                    listOf(app).collectPackages(),
                    downloadTimeoutMs,
                    2,
                    taskCallback,
                    processCallback,
                    from == null,
                    "block"
                )
                // onDownloadResponse receives this on the main thread and loads the page only on
                // success; on failure nothing is loaded here.
                downloadLiveData.postValue(response)
                // The network-first snapshot is taken only after a successful download, so it
                // contains the new packages.
                if (response.success && app.isNetworkFirst()) {
                    lockedPackages = webAppManager.getAppPackages(webAppConfig, app)
                }
                WebAppLogger.log("WebApp", "downloadBlock") {
                    this["url"] = currentUrl.orEmpty()
                    this["success"] = response.success
                    this["reason"] = response.reason()
                }
            }
        } else {
            // Non-blocking path: the snapshot is taken before navigating, so the first intercepted
            // requests already see it.
            if (app.isNetworkFirst()) {
                lockedPackages = webAppManager.getAppPackages(webAppConfig, app)
            }
            updateLoadUrl(currentUrlOrEmpty())
        }
        // On the blocking path this logs before the coroutine has finished, so lockInterceptor can
        // still show the previous snapshot.
        WebAppLogger.log("important", "loadApp") {
            this["url"] = currentUrl.orEmpty()
            this["lockInterceptor"] = lockedPackages.orEmpty().joinToString { it.id }
            this["allPackages"] = mutablePackages.orEmpty().joinToString { it.id }
            this["configUrl"] = webAppConfig?.downloadUrl.orEmpty()
        }
    }

    // Reports for each configured package whether the newest local package of the same name has its version
    private fun reportCacheHits(configs: List<WebAppPackage>?) {
        if (matchedApp == null) return
        val localPackages = mutablePackages
        configs?.forEach { config ->
            val newest = localPackages
                ?.filter { it.fullName == config.fullName }
                ?.maxByOrNull { it.version }
            val localVersion = if (newest == null) "" else newest.version.toString()
            val hit = newest != null && config.version == newest.version
            ServiceFacade.getService(WebCacheHitMonitor::class.java)
                ?.hitWebCache(config.devName, config.name, localVersion, hit)
        }
    }

    /**
     * Records the URL, picks the first non-common app and decides whether the page goes offline.
     * It may rewrite the URL for API preloading and stores the preload state that loadApp and
     * loadPreloadApp rely on. matchCount is reset on every call.
     */
    fun matchUrl(
        webView: WebView? = null,
        url: String
    ): Boolean {
        currentUrl = url
        val app = webAppManager.matchApps(url).findFirstNonCommon()
        // Cache-only and cache-first apps always go offline; other strategies depend on the
        // manager's offline switch. No matched app means online.
        val isLoadOffline = app?.let {
            if (it.isCacheOnlyOrFirst().not()) {
                webAppManager.isOfflineEnabled(webAppManager.config)
            } else {
                true
            }
        } ?: false
        val presetProvider = webAppManager.components().replaceable
        val devNameWebApp = webAppManager.findApp(url)
        val itemMap = devNameWebApp?.apiConfig ?: app?.apiConfig
        // The URL is rewritten only when the manager exposes a replaceable provider and an API
        // config exists. A null rewrite keeps the original URL.
        val realLoadUrl = if (presetProvider != null && itemMap != null) {
            preloadApi?.presetUrl(url, itemMap, presetProvider)
        } else {
            null
        }
        val targetUrl = realLoadUrl ?: url
        currentUrl = targetUrl
        webView?.setLifecycle(this)

        val uri = runCatching { Uri.parse(targetUrl) }.getOrNull()
        // The preload id is read from the possibly rewritten URL; a parse failure leaves it null.
        val queryPreloadId = runCatching { uri?.getQueryParameter("__preloadId") }.getOrNull()
        preloadId = queryPreloadId
        if (itemMap != null && uri != null) {
            preloadApp = devNameWebApp ?: app
            // A direct preload starts only when the URL has no preload id; URLs with an id are
            // handled later by loadPreloadApp.
            if (queryPreloadId.isNullOrEmpty()) {
                preloadApi?.preloadApi(
                    "",
                    devNameWebApp?.devName ?: app?.devName,
                    uri.host + uri.path,
                    UrlUtils.getParamsFromUrl(targetUrl),
                    itemMap
                )
            }
        }
        devName = devNameWebApp?.devName ?: app?.devName
        // The matched app, domains and config are stored only for offline pages. An online page
        // clears matchedApp, so interception and the loading view stay inactive, and it posts its
        // page info without navigating.
        if (isLoadOffline) {
            matchedApp = app
            domainList = app?.splitDomainSegments ?: emptyList()
            val config = webAppManager.config
            webAppConfig = config
            webAppManager.onAppMatched(
                targetUrl,
                matchedApp,
                config
            )
            if (uri != null) {
                matchedPath = uri.host + uri.path
            }
        } else {
            matchedApp = null
            notifyLoadUrl(targetUrl)
        }
        WebAppLogger.log("WebApp", "matchUrl") {
            this["success"] = isLoadOffline
            this["url"] = targetUrl
            this["mainMatchApp"] = app?.id.orEmpty()
            this["configUrl"] = webAppManager.config?.downloadUrl.orEmpty()
        }
        matchCount = 0
        return isLoadOffline
    }

    /**
     * Only a "configload" result on a matched page can show the update prompt, and only when
     * checkForceUpdate accepts the new app list.
     */
    private fun onLoaderResult(result: BackGroundLoaderResult) {
        if (matchedApp == null) return
        WebAppLogger.log("WebApp", "loaderResultLiveData") {
            this["success"] = result.loadType
            this["webApps"] = result.webApps.joinToString { it.id }
        }
        if (result.loadType == "configload") {
            val app = matchedApp
            if (app != null && app.checkForceUpdate(result.webApps)) {
                WebAppLogger.info("WebApp", "updatePluginShow")
                updatePlugin.show(Unit)
            }
        }
    }

    private fun onDownloadResponse(response: DownloadResponse) {
        if (response.success) {
            updateLoadUrl(currentUrlOrEmpty())
        }
    }

    /**
     * Acts only in debuggable builds with a preload app; true shows the dialog, and any other
     * value hides it.
     */
    private fun onPreloadPlugin(it: Any?) {
        if (preloadApp != null && AppUtils.isDebuggable()) {
            if (it == true) {
                preloadPlugin.show(Unit)
            } else {
                preloadPlugin.hide(Unit)
            }
        }
    }

    /**
     * Navigates first, then posts the page info for single-page URLs.
     */
    private fun updateLoadUrl(url: String) {
        loadUrl(url)
        notifyLoadUrl(url)
    }

    /**
     * Only single-page URLs are posted and remembered. The info carries this controller's hash
     * code together with the URL.
     */
    private fun notifyLoadUrl(url: String) {
        if (isSinglePage(url)) {
            val info = WebPageInfo(hashCode(), url)
            ServiceFacade.getService(IEventCenter::class.java)?.get("EVENT_WEB_PAGE_INFO")?.post(info)
            pageInfo = info
        }
    }

    /**
     * Closes this WebView when an incoming event is the same location as the one this controller
     * posted, as judged by isSameLocation.
     */
    private fun onPageInfoEvent(it: Any?) {
        if (pageInfo?.isSameLocation(it as? WebPageInfo) == true) {
            closeWebView()
        }
    }

    /**
     * Returns false without a matched app, so the caller handles the error itself. A host error
     * view gets a retry action that reloads with "error" plus closeWebView; the default dialog
     * only gets close.
     */
    fun reportFailure(reason: String): Boolean {
        if (!hasMatchedApp()) {
            return false
        }
        pendingPlugin?.let {
            it.show(Unit)
            return true
        }
        val plugin = errorPluginProvider?.invoke(
            lifecycleOwner,
            viewProvider(),
            this,
            reason,
            { loadApp("error") },
            closeWebView
        ) ?: ErrorDialogPresenter(
            lifecycleOwner,
            viewProvider().context,
            this,
            reason,
            closeWebView
        )
        pendingPlugin = plugin
        plugin.show(Unit)
        return true
    }

    /**
     * cancelLoading must run before matchedApp is cleared, because it does nothing without a
     * match. Clearing the match makes later requests go to the network before the page is
     * reloaded.
     */
    fun downgradeToOnline() {
        WebAppLogger.info("error", "downgradingToOnLine")
        cancelLoading()
        matchedApp = null
        preloadApp = null
        updateLoadUrl(currentUrlOrEmpty())
    }

    fun currentUrlOrEmpty(): String = currentUrl.orEmpty()

    /**
     * Hides any shown error view so that a new load starts without it.
     */
    private fun clearPendingPlugin() {
        pendingPlugin?.hide(Unit)
        pendingPlugin = null
    }
}
