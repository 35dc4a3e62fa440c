/*
 * Downloads web-app packages in the background through several triggers and then prunes the
 * package cache of stale or unknown packages. Each entry point first checks the config through
 * controller. initLoad, configLoad, idleLoad and smartLoad also drop calls that come too close
 * together. The work runs in a coroutine on scope, which downloads packages app by app, notifies
 * loadListener with the apps that succeeded, and then calls clean. registerListeners hooks
 * foreground and network changes to initLoad and hands a listener to manager. initLoad chains into
 * idleLoad and smartLoad, and release cancels the download handles collected in pendingJobs.
 */
package app.webcache3

import android.app.Activity

import app.download.DownloadHandle
import app.filter.WebAppLogger
import app.filter.WebAppUtils
import app.filter.collectPackages
import app.filter.WebAppPackageUtils
import app.filter.getConfigLoadPackages
import app.filter.getIdleLoadPackages
import app.filter.getInitLoadPackages
import app.filter.getLazyLoadPackages
import app.filter.getSceneLoadPackages
import app.filter.getSmartLoadPackages

import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.live.webcache.meta.BackGroundLoaderResult
import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.util.concurrent.CopyOnWriteArraySet

import live.preload.PreloadManager

import app.ServiceLocator

class WebAppLoader(
    private val manager: WebAppManager,
    private val cache: PackageStore,
    private val download: WebAppDownloader,
    private val appActiveManager: WebAppRegistry,
    private val loadListener: LoaderListener,
    private val controller: WebAppAccessChecker
) {
    internal var job: Job? = null
    /**
     * One timestamp per throttled entry point. It is written by the calling thread and also by
     * initLoad's coroutine when it chains, so it is volatile for visibility across threads.
     */
    @Volatile
    private var lastInitLoadTime = 0L
    @Volatile
    private var lastConfigLoadTime = 0L
    @Volatile
    private var lastIdleLoadTime = 0L
    @Volatile
    private var lastSmartLoadTime = 0L
    /**
     * Set by clean only while it computes and deletes packages, so a clean that arrives meanwhile
     * returns at once instead of deleting twice.
     */
    @Volatile
    private var cleaning = false
    /**
     * Every loader coroutine runs on Dispatchers.Default, so downloads and clean never run on the
     * caller's thread.
     */
    internal val scope = CoroutineScope(Dispatchers.Default)
    private val exceptionHandler = LoaderErrorHandler(CoroutineExceptionHandler.Key)
    /**
     * Per-kind minimum gap in milliseconds between accepted calls. For example, with an accepted
     * call at t=1000, a call at 1050 (interval 50) is dropped and one at 1100 (interval 100)
     * passes.
     */
    private val throttleMillis = 100
    /**
     * Per-kind record of apps already handled, subtracted from the config apps on the next run.
     * Apps that had no packages are added too, and failed apps are not, so only failures are tried
     * again. Entries are only ever added here, and concurrent coroutines add to them, hence
     * CopyOnWriteArraySet.
     */
    private val initLoadedApps = CopyOnWriteArraySet<WebApp>()
    private val configLoadedApps = CopyOnWriteArraySet<WebApp>()
    private val idleLoadedApps = CopyOnWriteArraySet<WebApp>()
    private val lazyLoadedApps = CopyOnWriteArraySet<WebApp>()
    private val smartLoadedApps = CopyOnWriteArraySet<WebApp>()
    /**
     * release cancels and empties these handles while holding the list's own monitor.
     */
    internal var pendingJobs = mutableListOf<DownloadHandle>()
    /**
     * Built on first use and registered with manager in registerListeners.
     */
    private val callbackHelper by lazy { ConfigSourceListener(this) }
    private val networkMonitor by lazy { NetworkTypeHolder() }
    /**
     * Read from manager on every access and may be null, which is why each coroutine re-reads it
     * into a local and stops if it is null.
     */
    private val config get() = manager.config


    private fun smartLoad(reason: String) {
        if (!controller.isConfigValid(config)) {
            return
        }
        WebAppLogger.logger.e("debug", "smartLoad", ReasonLogger(reason))
        val timestamp = System.currentTimeMillis()
        // The timestamp is stored before the coroutine runs, so a dropped call is never replayed;
        // the next accepted call picks up whatever it missed.
        val interval = timestamp - lastSmartLoadTime
        // 限制调用者的调用频率
        if (interval < throttleMillis) {
            return
        }
        lastSmartLoadTime = timestamp
        scope.launch(exceptionHandler) {
            val config = config ?: return@launch
            // 获取当前配置下的WebApp包,然后减去已经加载过的,就能知道比上次配置中新增的APP,对于新增的我们立即下载,对于已存在的我们判断是否下载过
            val smartAppSet = (getWebAppsInConfig() - smartLoadedApps)
            if (smartAppSet.isEmpty()) {
                // Even with nothing new to download, clean still runs so that packages no longer
                // in the config are pruned.
                clean("smartLoad_$reason")
                return@launch
            }
            val apps = mutableListOf<WebApp>()
            for (app in smartAppSet) {
                // Unlike configLoad and idleLoad, the smart and init package choice also consults
                // the cache.
                val packages = app.getSmartLoadPackages(cache)
                if (packages.isEmpty()) {
                    smartLoadedApps.add(app)
                    continue
                }
                val startTime = System.currentTimeMillis()
                val response =
                    download.downloadPackages(packages, reason, QueryResultCollector(this@WebAppLoader))
                // A failed app is not recorded, so the next smartLoad tries it again.
                if (response.success) {
                    apps.add(app)
                    smartLoadedApps.add(app)
                }
                WebAppLogger.logger.e("WebApp",
                    "smartLoad",
                    QueryResultLogger(packages, app, response, startTime, config))
            }
            // The listener hears only about apps whose download succeeded, and nothing at all when
            // none did.
            if (apps.isNotEmpty()) {
                loadListener.onLoaded(BackGroundLoaderResult("smartload", apps))
            }
            clean("smartLoad_$reason")
        }
    }

    internal fun configLoad(reason: String) {
        if (!controller.isConfigValid(this.config)) {
            return
        }
        WebAppLogger.logger.f("debug", "configLoad")
        val timestamp = System.currentTimeMillis()
        val interval = timestamp - lastConfigLoadTime
        // 限制调用者的调用频率
        if (interval < throttleMillis) {
            return
        }
        lastConfigLoadTime = timestamp
        scope.launch(exceptionHandler) {
            val config = config ?: return@launch
            // 获取当前配置下的WebApp包,然后减去已经加载过的,就能知道比上次配置中新增的APP,对于新增的我们立即下载,对于已存在的我们判断是否下载过
            val configAppSet = (getWebAppsInConfig() - configLoadedApps)
            if (configAppSet.isEmpty()) {
                clean("configLoad")
                return@launch
            }
            val apps = mutableListOf<WebApp>()
            for (app in configAppSet) {
                val packages = app.getConfigLoadPackages()
                if (packages.isEmpty()) {
                    configLoadedApps.add(app)
                    continue
                }
                val startTime = System.currentTimeMillis()
                val response =
                    download.downloadPackages(packages, reason, DownloadResultCollector(this@WebAppLoader))
                if (response.success) {
                    apps.add(app)
                    configLoadedApps.add(app)
                }
                WebAppLogger.logger.e("WebApp",
                    "configLoad",
                    DownloadResultLogBlock(packages, app, response, startTime, config))
            }
            if (apps.isNotEmpty()) {
                loadListener.onLoaded(BackGroundLoaderResult("configload", apps))
            }
            clean("configLoad")
        }
    }


    @Synchronized
    private fun clean(reason: String) {
        WebAppLogger.logger.e("debug", "clean", ReasonLogBlock(reason))
        if (cleaning) {
            return
        }
        val config = config ?: return
        // Returning here, before the flag is set, means nothing is deleted while the config or its
        // filtered apps is missing.
        val appsInConfig = WebAppUtils.filterApps(config, controller) ?: return
        this.cleaning = true


        // Packages of currently active apps, keyed by fullName. These are never deleted below.
        val usingApps = LinkedHashMap<String, WebAppPackage>()
        for (pkg in appActiveManager.getWebApps().collectPackages()) {
            usingApps[pkg.fullName] = pkg
        }
        val cachedApps = cache.allPackages()
        val cacheApps = LinkedHashMap<String, WebAppPackage>()
        for (pkg in appsInConfig.collectPackages()) {
            cacheApps[pkg.fullName] = pkg
        }
        // Valid names are the packages of config apps plus the packages of manager.getExtraApps().
        // Extra apps with null packages add nothing.
        val validApps = cacheApps.toMutableMap()
        val loadedApps = manager.getExtraApps()
        if (loadedApps != null) {
            for ((_, app) in loadedApps) {
                val packages = app.packages ?: continue
                for (item in packages) {
                    validApps[item.fullName] = item
                }
            }
        }
        // A cached package counts as valid if it is in the current config or belongs to an app in
        // manager.getExtraApps(). Any other cached package is deleted as unknown.
        val shouldDeletePackages = ArrayList<WebAppPackage>()
        val unknownPackages =
            cachedApps.filter { !validApps.containsKey(it.fullName) }
        shouldDeletePackages.addAll(unknownPackages)

        // 同名包存在多个时，保留最新版本，其余删除
        cachedApps.asSequence().filter { app ->
            app.getKeyId() == app.id &&
                    (app.isCommon != true || validApps.isEmpty())
        }.groupBy { it.fullName }.filterValues { it.size > 1 }.values.map { list ->
            // 首先根据version判断
            val maxVersionApp = list.maxByOrNull { it.version }
            // 然后根据id判断
            val keyId = list.firstOrNull { it.version == maxVersionApp?.version }?.getKeyId()
            // Within each group of same-fullName cached packages whose getKeyId() equals their id
            // (common ones only when validApps is empty), everything but the newest version is
            // dropped. Example: v3 id a, v2 id b, v1 id c gives keyId a, so b and c are deleted.
            // Packages that share the top version are all kept.
            list.filter { app ->
                app.version != maxVersionApp?.version && app.id != keyId
            }
        }.flatten().also {
            shouldDeletePackages.addAll(it)
        }

        // Example: with no active apps, common packages can be deleted. Once any app is active,
        // common packages are kept along with every package in use.
        val finalList = shouldDeletePackages.filter { app ->
            // 如果缓存中正在使用，放过不进行删除
            app.fullName !in usingApps
                    // 有正在使用的APP时，公共包不删除
                    && (usingApps.isEmpty() || app.isCommon != true)
        }
        this.download.deletePackages(finalList)

        WebAppLogger.logger.e("WebApp", "clean", CleanListLogBlock(finalList, reason))

        // Reset only after the deletion and log have finished, so a clean that overlaps this one
        // returns early.
        this.cleaning = false
    }


    private val callback
        get() = callbackHelper

    private fun getWebAppsInConfig(): Set<WebApp> {
        // A null config or a null filter result both yield an empty set, which callers treat as
        // "nothing to load".
        val webApps = config?.let { WebAppUtils.filterApps(it, controller) }.orEmpty()
        return webApps.toSet()
    }

    /**
     * 后台加载
     * @param reason
     */

    fun idleLoad(reason: String) {
        if (!controller.isConfigValid(config)) {
            return
        }
        WebAppLogger.logger.e("debug", "idleLoad", StopReasonLogBlock(reason))
        val timestamp = System.currentTimeMillis()
        val interval = timestamp - lastIdleLoadTime
        // 限制调用者的调用频率
        if (interval < throttleMillis) {
            return
        }
        lastIdleLoadTime = timestamp
        scope.launch(exceptionHandler) {
            val config = config ?: return@launch
            // getCacheState(), when not null, decides alone. For example, false blocks the run
            // even inside the idle window. Only null falls back to the idle-time check. apply just
            // logs and returns the Boolean unchanged.
            val canDownload = manager.getCacheState()?.apply {
                if (!this) {
                    WebAppLogger.logger.e("debug", "idleLoadFail", NewCanDownloadFailLogBlock)
                }
            } ?: WebAppUtils.isInDownloadIdleTime(config).apply {
                if (!this) {
                    WebAppLogger.logger.e("debug", "idleLoadFail", CanIdleFailLogBlock)
                }
            }
            if (!canDownload) {
                return@launch
            }
            // 如果还有APP正在使用，空闲加载不进行
            if (!appActiveManager.isEmpty()) {
                WebAppLogger.logger.e("debug", "idleLoadFail", ActiveAppBusyLogBlock)
                return@launch
            }
            // 获取当前配置下的WebApp包,然后减去已经加载过的,就能知道比上次配置中新增的APP,对于新增的我们立即下载,对于已存在的我们判断是否下载过
            val fallbackAppSet = (getWebAppsInConfig() - idleLoadedApps)
            // idleLoad only gets this far when downloading is allowed and no app is active.
            if (fallbackAppSet.isEmpty()) {
                clean("idleLoad_$reason")
                return@launch
            }
            val apps = mutableListOf<WebApp>()
            for (app in fallbackAppSet) {
                val packages = app.getIdleLoadPackages()
                if (packages.isEmpty()) {
                    idleLoadedApps.add(app)
                    continue
                }
                val startTime = System.currentTimeMillis()
                val response =
                    download.downloadPackages(packages, reason, FallbackResultCollector(this@WebAppLoader))
                if (response.success) {
                    apps.add(app)
                    idleLoadedApps.add(app)
                }
                WebAppLogger.logger.e("WebApp", "idleLoad", FallbackResultLogBlock(packages, app, response, startTime, config))
            }
            if (apps.isNotEmpty()) {
                loadListener.onLoaded(BackGroundLoaderResult("idleload", apps))
            }
            clean("idleLoad_$reason")
        }
    }


    /**
     * 前台展示加载
     * 1、切后台切前台
     * 2、切换网络
     *
     * @param reason
     */
    fun initLoad(reason: String) {
        if (!controller.isConfigValid(config)) {
            return
        }
        WebAppLogger.logger.e("debug", "initLoad", CancelReasonLogBlock(reason))
        val timestamp = System.currentTimeMillis()
        val interval = timestamp - lastInitLoadTime
        // 限制调用者的调用频率
        if (interval < throttleMillis) {
            return
        }
        lastInitLoadTime = timestamp
        scope.launch(exceptionHandler) {
            // initLoad throttles through lastInitLoadTime, then diffs against initLoadedApps
            // before downloading.
            val config = config ?: return@launch
            // 获取当前配置下的WebApp包,然后减去已经加载过的,就能知道比上次配置中新增的APP,对于新增的我们立即下载,对于已存在的我们判断是否下载过
            val retryAppSet = (getWebAppsInConfig() - initLoadedApps)
            if (retryAppSet.isEmpty()) {
                clean("initLoad_$reason")
                return@launch
            }

            val apps = mutableListOf<WebApp>()
            for (app in retryAppSet) {
                val packages = app.getInitLoadPackages(cache)
                if (packages.isEmpty()) {
                    initLoadedApps.add(app)
                    continue
                }
                val startTime = System.currentTimeMillis()
                val response =
                    download.downloadPackages(packages, reason, RetryResultCollector(this@WebAppLoader))
                if (response.success) {
                    apps.add(app)
                    initLoadedApps.add(app)
                }
                WebAppLogger.logger.e("WebApp", "initLoad", RetryResultLogBlock(packages, app, response, startTime, config))
            }
            if (apps.isNotEmpty()) {
                loadListener.onLoaded(BackGroundLoaderResult("initload", apps))
            }
            clean("initLoad_$reason")
            // Both follow-up loads run here, inside this coroutine, with the same reason. Each
            // still applies its own config check and throttle and launches its own coroutine.
            idleLoad(reason)
            smartLoad(reason)
        }
    }


    /**
     * 加载指定WebApp的包，reason为openApp时跳过阻塞加载的包和大包
     * @param webApp
     * @param reason
     */
    fun lazyLoad(webApp: WebApp, reason: String) {
        if (!controller.isConfigValid(config)) {
            return
        }
        WebAppLogger.logger.e("debug", "lazyLoad", WebAppReasonLogBlock(webApp, reason))
        scope.launch(exceptionHandler) {
            // There is no throttle for lazy loads; this membership check alone prevents repeated
            // downloads of the same app.
            if (lazyLoadedApps.contains(webApp)) {
                return@launch
            }
            // For "openApp" the packages marked blockload and big packages are left out. Any other
            // reason loads every lazy package.
            val packages =
                webApp.getLazyLoadPackages().filter {
                    when (reason) {
                        "openApp" -> !(it.strategy?.blockload == true || WebAppPackageUtils.isBigPackage(it))
                        else -> true
                    }
                }
            // With nothing to download, the app is marked done and the method returns without
            // notifying or cleaning.
            if (packages.isEmpty()) {
                lazyLoadedApps.add(webApp)
                return@launch
            }
            val startTime = System.currentTimeMillis()
            val response =
                download.downloadPackages(packages, reason, LoadResultCollector(this@WebAppLoader))
            // Only success records the app and notifies. clean runs either way.
            if (response.success) {
                lazyLoadedApps.add(webApp)
                loadListener.onLoaded(BackGroundLoaderResult("lazyload", mutableListOf(webApp)))
            }
            WebAppLogger.logger.e("WebApp", "lazyLoad", LoadResultLogger(packages, webApp, response, startTime))
            clean("lazyLoad_$reason")
        }
    }


    /**
     * 按路由路径加载匹配的包
     * @param path
     */
    fun sceneLoad(path: String) {
        if (!controller.isConfigValid(config)) {
            return
        }
        WebAppLogger.logger.e("debug", "sceneLoad", PathLogger(path))
        scope.launch(exceptionHandler) {
            val config = config ?: return@launch
            // No loaded-set here: every call checks every config app against the path, so repeated
            // calls with the same path download again.
            val retryAppSet = getWebAppsInConfig()
            if (retryAppSet.isEmpty()) {
                return@launch
            }
            val apps = mutableListOf<WebApp>()
            for (app in retryAppSet) {
                val packages = app.getSceneLoadPackages(path)
                if (packages.isEmpty()) {
                    continue
                }
                val startTime = System.currentTimeMillis()
                val response =
                    download.downloadPackages(packages, "route", SceneResultCollector(this@WebAppLoader))
                if (response.success) {
                    apps.add(app)
                }
                WebAppLogger.logger.e("WebApp",
                    "sceneLoad",
                    RetryResultLogger(packages, app, response, startTime, config, path))
            }
            if (apps.isNotEmpty()) {
                loadListener.onLoaded(BackGroundLoaderResult("sceneload", apps))
            }
            clean("sceneLoad")
        }
    }


    fun registerListeners() {
        // init phase 1: register app foreground and background listeners.
        ServiceLocator.getService(IAppGroundManager::class.java).also {
            // Going to the background does nothing; only returning to the foreground triggers
            // initLoad.
            it.addAppGroundListener(object : AppGroundListener {
                override fun onAppBackground(fromActivity: Activity?) {
                }

                override fun onAppForeground(toActivity: Activity) {
                    initLoad("foreground")
                }
            })
        }
        // init phase 2: register network listeners.
        networkMonitor.takeIf { it.startMonitoring() }?.run {
            // The network listener is attached only if startMonitoring() reports success.
            addListener(object : NetworkTypeListener {
                override fun onNetworkTypeChanged(
                    oldNetworkType: NetworkType,
                    newNetworkType: NetworkType
                ) {
                    // Example: WIFI to MOBILE triggers a load. MOBILE to NONE does not, and
                    // neither does a change away from UNKNOWN, such as the first detection.
                    if (newNetworkType != NetworkType.NONE && oldNetworkType != NetworkType.UNKNOWN) {
                        initLoad("network")
                    }
                }

            })
        }
        // Hands the lazily built callbackHelper to manager.
        manager.setListener(callback)
    }


    fun release() {
        // Locks on the list object itself so cancelling and clearing cannot interleave with other
        // code that locks the same list.
        synchronized(pendingJobs) {
            pendingJobs.forEach { it.cancel() }
            pendingJobs.clear()
        }
        // Removes the preload background scope from PreloadManager after the pending downloads are
        // cancelled.
        PreloadManager.run {
            removeScope(getBackgroundScope())
        }
    }

}
