/*
 * Acts as a facade that keeps one WebAppInit and lazily builds a set of collaborating services
 * from it, then answers WebView-side calls by delegating to them: matching apps by URL, choosing
 * packages, intercepting requests, and downloading or deleting packages. Config and loader results
 * come back through the ConfigListener and LoaderListener callbacks. They are republished through
 * LiveData, and the current config is always read from configResult's value. initialize must run
 * before any member that touches a lazy service, because building a service reads
 * requireWebAppInit, which throws while webAppInit is null. Each service is built only once, so it
 * keeps the WebAppInit values present when it was first used.
 */
package app.webcache3

import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.filter.WebAppLogger
import app.filter.collectPackages
import app.filter.WebAppUtils
import app.filter.isCacheOnlyOrFirst
import app.download.DownloadHandle
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.webcache.meta.BackGroundLoaderResult
import com.netease.cloudmusic.live.webcache.meta.InterceptorResult
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppConfigResult
import com.netease.cloudmusic.live.webcache.meta.WebAppInit
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WebAppManager : webapp.WebAppDownloader, ConfigListener, LoaderListener {

    /**
     * Every deletion in this class ends here, so packages are always removed through
     * downloadService and never through packageService directly.
     */
    private fun removePackage(wap: WebAppPackage) {
        this.downloadService.deletePackage(wap)
    }

    /**
     * All lazy services read their settings through this getter, so the first use of any of them
     * before initialize throws a RuntimeException.
     */
    private val requireWebAppInit: WebAppInit
        get() = this.webAppInit ?: throw RuntimeException("webAppInit is null")

    /**
     * Filled by onLoaded through postValue. It is observed forever after the first initialize,
     * only for logging.
     */
    private val loaderResult = MutableLiveData<BackGroundLoaderResult>()
    /**
     * Written by onConfigLoaded. Its value is the source of config, so config stays null until the
     * first config result is set and delivered.
     */
    private val configResult = MutableLiveData<WebAppConfigResult>()

    /**
     * Null means not initialized. Several public methods check this and return early instead of
     * throwing.
     */
    private var webAppInit: WebAppInit? = null
    private var listener: ConfigCallback? = null

    /**
     * Receives this manager as its last argument, so config and loader results may reach this
     * class through that reference.
     */
    private val coreService by lazy {
        WebAppManager2(
            requireWebAppInit.appKey , requireWebAppInit.mainApp, requireWebAppInit.useGray,
            requireWebAppInit.useApi, requireWebAppInit.useIdle,
            requireWebAppInit.languageProvider, requireWebAppInit.urlProvider, ResourceDownloader(requireWebAppInit.basePath), this
        )
    }

    private val configService by lazy { WebAppAccessChecker(requireWebAppInit.userProvider, requireWebAppInit.customController) }
    private val loaderService by lazy { WebAppRegistry() }
    private val packageService by lazy { PackageStore(requireWebAppInit.appKey, requireWebAppInit.mainApp) }
    /**
     * This manager is passed twice, once in the first position and once in the fifth.
     */
    private val appService by lazy { WebAppLoader(this, packageService, downloadService, loaderService, this, configService) }
    private val downloadService by lazy {
        WebAppDownloader(
            requireWebAppInit.appKey, requireWebAppInit.basePath, packageService, requireWebAppInit.extraResourceLoader,
            requireWebAppInit.downloadCallback, requireWebAppInit.smartDownloadCallback
        )
    }

    /**
     * interceptorService and cacheService both wrap the same downloadService instance that
     * packages are stored and removed through.
     */
    private val interceptorService by lazy { AppLogHub(downloadService) }

    private val cacheService by lazy { PackageResolver(downloadService, packageService, configService) }

    /**
     * Returns null when coreService has no idleTimer.
     */
    fun getCacheState() = this.coreService.idleTimer?.isIdle()

    private fun isInitialized() = this.webAppInit != null

    /**
     * There is no isInitialized guard, so this throws if called before initialize.
     */
    fun clearAllPackages() = packageService.allPackages().forEach { removePackage(it) }

    /**
     * A null size counts as 0. For example, sizes 100, null and 50 give 150.
     */
    fun getTotalSize() = packageService.allPackages().sumOf { it.size ?: 0L }

    fun getExtraApps() = this.webAppInit?.extraApps

    fun initialize(webAppInit: WebAppInit) {
        // Read before webAppInit is assigned, so a second call sees false and adds no duplicate
        // observers.
        val firstInit = !this.isInitialized()
        this.webAppInit = webAppInit
        // observeForever must be called on the main thread, so initialize has the same rule. These
        // observers are added only on the first call and are never removed.
        if (firstInit) {
            this.configResult.observeForever(this::onConfigResult)
            this.loaderResult.observeForever(this::logLoaderResult)
        }
        // Runs on every call. On the first call, this coroutine is also what forces coreService to
        // be built, on an IO thread.
        GlobalScope.launch(Dispatchers.IO) { this@WebAppManager.coreService.release() }
    }

    private fun onConfigResult(value: WebAppConfigResult) {
        // The listener is read when each value is delivered, so a listener set after a result only
        // sees later results.
        this.listener?.onConfigResult(value)
    }

    private fun logLoaderResult(it: BackGroundLoaderResult) {
        WebAppLogger.log("debug", "loaderResultWrapperChange") {
            put("loadType", it.loadType)
            // The ids are joined with joinToString's default ", " separator.
            put("webApps", it.webApps.joinToString { it.id })
        }
    }

    fun deleteByPath(path: String) {
        if (!this.isInitialized()) return
        // Passes the path to appService.sceneLoad. If not initialized, it does nothing.
        this.appService.sceneLoad(path)
    }

    fun setListener(it: ConfigCallback?) {
        this.listener = it
    }

    fun refreshApps() {
        if (!this.isInitialized()) return
        // Both registrations run one after the other in a single IO coroutine, with coreService
        // first.
        GlobalScope.launch(Dispatchers.IO){
            coreService.registerListeners()
            appService.registerListeners()
        }
    }

    override suspend fun downloadPackages(
        webAppPackages: List<WebAppPackage>,
        downloadTimeout: Long,
        maxParallelDownloads: Int,
        taskRef: ((DownloadHandle) -> Unit)?,
        onProcess: ((ProcessData) -> Unit)?,
        useIncrementalUpdate: Boolean, from: String,
    ): DownloadResponse = downloadService.downloadAll(
        webAppPackages, downloadTimeout, maxParallelDownloads, taskRef, onProcess, useIncrementalUpdate, from)

    /**
     * Passes the call straight through to downloadService. There is no initialization guard, as
     * with downloadPackages above.
     */
    override suspend fun downloadPackage(webAppPackage: WebAppPackage, onProcess: ((ProcessData) -> Unit)?, from: String) = downloadService.downloadSingle(webAppPackage, onProcess, from)

    override fun deletePackages(webAppPackages: List<WebAppPackage>) =
        webAppPackages.forEach { this.packageService.findByFullName(it.fullName).forEach(this::removePackage); WebAppLogger.log("WebApp", "deletePackage") { put("package", it.toString()) } }

    override fun loaderResults(): LiveData<BackGroundLoaderResult> = loaderResult

    /**
     * Waits for coreService.preloadConfig to finish, because the call is made directly inside this
     * suspend function.
     */
    override suspend fun checkUpdate() { coreService.preloadConfig(5000, true) }

    override fun clearCache() {
        if (!this.isInitialized()) return
        this.appService.release()
    }

    override fun cleanPackage(webAppName: String){
        // Collects the removed ids with a trailing comma. For example, ids a and b are logged as
        // "a,b,".
        val builder = StringBuilder()
        this.packageService.findByFullName(webAppName).forEach {
            builder.append(it.id).append(",")
            this.removePackage(it)
        }
        WebAppLogger.log("WebApp", "deleteCache") {
            put("fullName", webAppName)
            put("cleanList", builder.toString())
        }
    }

    override fun components(): WebAppInit { return this.requireWebAppInit }

    override val config: WebAppConfig?
        get() = configResult.value?.config

    override fun isOfflineEnabled(
        webAppConfig: WebAppConfig?,
    ): Boolean { return webAppConfig == config && !coreService.isConfigReady() }

    /**
     * postValue allows this callback from any thread, but quick posts in a row collapse to the
     * last one.
     */
    override fun onLoaded(loaderResult: BackGroundLoaderResult) { this.loaderResult.postValue(loaderResult) }

    override fun onConfigLoaded(configResult: WebAppConfigResult) {
        val extraApps = this.webAppInit?.extraApps
        if(!extraApps.isNullOrEmpty()) {
            (configResult.config.apps as? MutableMap<String, WebApp>)?.let {
                extraApps.forEach { (key, value) ->
                    it[key] = value
                    WebAppLogger.log("WebApp", "extraApps") {
                        put("name", key)
                    }
                }
            }
        }

        // LiveData allows setValue only on the main thread. There the value is set at once, so
        // config sees it right away. Other threads must use postValue, which reaches
        // config later and keeps only the last of several quick posts.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.configResult.value = configResult
        } else {
            this.configResult.postValue(configResult)
        }
    }

    override fun matchApps(url: String): List<WebApp>? {
        if (!this.isInitialized()) return null
        // Returns null before any config exists or while configService rejects the current one.
        if (!this.configService.isConfigValid(config)) return null
        return config?.let { WebAppUtils.findAppsByUrl(it, url, configService) }
    }

    override fun findApp(url: String): WebApp? {
        if (!this.isInitialized()) return null
        if (!this.configService.isConfigValid(config)) return null
        return coreService.findApiApp(url, configService)
    }

    override fun getCachedWebApp(webApp: WebApp): WebApp? { return coreService.findGrayApp(webApp) }

    override fun intercept(webApp: WebApp, webResourceRequest: WebResourceRequest?, url: String, fileNameList: List<String>, selectPackages: List<WebAppPackage>): InterceptorResult {
        return interceptorService.intercept(webApp, webResourceRequest, url, fileNameList, selectPackages)
    }

    override fun getAppPackages(webAppConfig: WebAppConfig?, webApp: WebApp): List<WebAppPackage> { return cacheService.selectPackages(webAppConfig, webApp) }

    override fun canClean(webAppPackage: WebAppPackage): Boolean {
        // True only when the current config lists a package with the same fullName and a strictly
        // higher version. For example, a stored version 3 against version 4 in the config gives
        // true, and equal versions give false. With no config, the result is false.
        return config?.apps?.values?.toList()?.collectPackages()?.any { it.fullName == webAppPackage.fullName && it.version > webAppPackage.version } ?: false
    }

    override fun getLocalPackage(fullName: String): WebAppPackage? {
        // Returns the first match that downloadService reports as downloaded. Entries that were
        // found but not downloaded are skipped.
        return this.packageService.findByFullName(fullName).firstOrNull { this.downloadService.isDownloaded(it) }
    }

    override fun closeApps(webApp: WebApp?, webAppConfig: WebAppConfig?) {
        webApp ?: return
        loaderService.release(webApp)
        // Release always comes first. After that, a lazy load on close runs only for apps that are
        // not cache-only or cache-first, and only when isOfflineEnabled holds.
        if (!webApp.isCacheOnlyOrFirst() && isOfflineEnabled(webAppConfig)){
            appService.lazyLoad(webApp, "webviewClose")
        }
    }

    override fun onAppMatched(url: String, webApp: WebApp?, webAppConfig: WebAppConfig?) {
        webApp ?: return
        webAppConfig ?: return
        // Acquire needs both the app and the config; if either is null, nothing happens. The load
        // on open is the counterpart of closeApps: it runs only for cache-only or cache-first
        // apps.
        loaderService.acquire(webApp, webAppConfig)
        if (webApp.isCacheOnlyOrFirst()){
            appService.lazyLoad(webApp, "webviewOpen")
        }
    }
}
