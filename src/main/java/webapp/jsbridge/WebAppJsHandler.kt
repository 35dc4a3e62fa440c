/*
 * Serves a JavaScript bridge module through which H5, RN and Flutter pages download, inspect and
 * delete locally cached web app packages. registerHandlers maps each bridge method name to an
 * inner handler class. Each handler reads the request params and picks a web app manager by the
 * given appKey, or else by the page lifecycle's appKey, then replies through the dispatcher with
 * configSuccess or configError results. Batch downloads and deletes resolve packages with
 * collectPackages and run on GlobalScope's IO dispatcher, while version queries switch back to
 * Main before replying. Download handles are kept so release() can cancel them, and a release
 * counter lets downloads that outlive a release cancel handles that arrive late.
 */
package webapp.jsbridge

import app.ServiceFacade
import app.download.DownloadHandle
import app.filter.WebAppLogger
import app.filter.WebAppUtils
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.webcache3.WebAppController
import app.webcache3.WeakCallback
import app.webcache3.getLifecycle
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// Bridge methods expected from the browser:
// - download{appName, packageName, appKey}
// - download{appInfo:{appName: []}}
// - delete{appInfo}
// - 'onLoadFinish'
// - 'getVersion'
// - 'checkUpdate'
internal class WebAppJsHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * Holds the handles the manager reports for batch downloads so release() can cancel them; this
     * list object is also the lock that guards releases and the adding of handles.
     */
    private var pendingTasks: MutableList<DownloadHandle> = ArrayList()
    /**
     * Counts release() calls, so a download started before one cancels the handles it creates
     * after it; the handler serves again after a release (a React Native module's dispatcher is
     * released when its page goes and reused by the next). Guarded by synchronizing on pendingTasks.
     */
    private var releases = 0
    /**
     * Keeps each active batch progress listener strongly referenced from when startDownload
     * registers it until its download finishes, since the manager receives it only wrapped in
     * WeakCallback.
     */
    private val progressListeners = HashSet<(ProcessData) -> Unit>()

    /**
     * Maps each bridge method name the page calls to the inner class that serves it; "download"
     * and "delete" share the same package selection through collectPackages.
     */
    override fun registerHandlers() {
        handlerClasses["download"] = DownloadHandler::class.java
        handlerClasses["onLoadFinish"] = LoadFinishHandler::class.java
        // 获取包的版本及本地版本
        handlerClasses["getVersion"] = GetVersionHandler::class.java
        // 先检查更新，再获取包的版本及本地版本
        handlerClasses["checkUpdate"] = CheckUpdateHandler::class.java
        // 删除本地包
        handlerClasses["delete"] = DeleteHandler::class.java
    }

    /**
     * No event handlers are registered, so this module only answers requests.
     */
    override fun registerEventHandlers() {
    }

    /**
     * Sends a successful result carrying data; it is used both for progress updates and for final
     * states, so one request may receive several success replies.
     */
    private fun replyConfigSuccess(rpcMessage: NativeRpcMessage, data: JSONObject) {
        val result = NativeRpcResult.factory.configSuccess(rpcMessage, data)
        dispatcher.callbackResponse(result)
    }

    /**
     * Replies with code 500 and the given message; used when the app named by appInfo's first key
     * is not in the config.
     */
    private fun replyConfigError(rpcMessage: NativeRpcMessage, message: String) {
        val result = NativeRpcResult.factory.configError(rpcMessage, 500, message)
        dispatcher.callbackResponse(result)
    }

    /**
     * Turns an appInfo object into a flat package list: each key is an app name looked up with
     * WebAppUtils.findAppByDevName, and its value picks which packages. For example {"shop": true,
     * "news": ["core"]} yields every package of shop plus the news package named core. Values of
     * other types, unknown app names and a null config add nothing, so the result may be empty.
     */
    private fun collectPackages(paramsJson: JSONObject,config: WebAppConfig?): List<WebAppPackage> {
        val packages = ArrayList<WebAppPackage>()
        val iterator = paramsJson.keys()
        // app and packages
        while (iterator.hasNext()) {
            val appName = iterator.next()
            val optPackageName: Any? = paramsJson.opt(appName)
            // 下载一个app的所有包
            if (optPackageName is Boolean) {
                val app = if (config == null) null else WebAppUtils.findAppByDevName(config, appName)
                app?.packages?.let {
                    for (pkg in it) {
                        packages.add(pkg)
                    }
                }
            }
            // 下载一个app中的部分包
            if (optPackageName is JSONArray) {
                val app = if (config == null) null else WebAppUtils.findAppByDevName(config, appName)
                // The requested names as a set, so the check below compares whole names.
                val names = (0 until optPackageName.length()).map { optPackageName.optString(it) }.toSet()
                app?.packages?.let {
                    for (pkg in it) {
                        if (names.contains(pkg.name)) {
                            packages.add(pkg)
                        }
                    }
                }
            }
        }
        return packages
    }

    /**
     * Starts a batch download and replies once with a final state, plus "loading" replies when
     * notifyProgress is set. Only the first key of appInfo is checked before launching; every key
     * is resolved later in collectPackages.
     */
    private fun startDownload(appKey:String, appInfo:JSONObject, rpcMessage: NativeRpcMessage, notifyProgress:Boolean) {
        val webView = dispatcher.webView
        val webCacheLifecycle = webView?.let{it.getLifecycle()}
        // An empty appKey falls back to the page lifecycle's appKey, and to an empty key when the
        // page has no WebView or lifecycle.
        val key = if(appKey.isEmpty()) webCacheLifecycle?.appKey ?: "" else appKey
        val manager = ServiceFacade.getService(IWebAppService::class.java)
            .getWebAppManager(key)
        val config = manager.config


        // Throws NoSuchElementException when appInfo has no keys; the synchronous caller's catch
        // then replies with code 400.
        val appName: String? = appInfo.keys().next()
        val app = if (appName.isNullOrEmpty()) {
            null
        } else {
            WebAppUtils.findAppByDevName(config, appName)
        }
        if (app == null) {
            replyConfigError(rpcMessage, "appName or packageName is empty")
            return
        }
        var progressListener:((ProcessData)->Unit)? = null
        if(notifyProgress) {
            // Each progress event becomes a "loading" reply carrying progress, speed and total
            // size for the same request.
            progressListener = { process ->
                val jsonObject = JSONObject()
                jsonObject.put("state", "loading")
                jsonObject.put("progress", process.progress)
                val speed = process.networkSpeed
                if (speed.isInfinite() || speed.isNaN()) {
                    // org.json's put rejects NaN and infinite doubles with a JSONException, so a
                    // non-finite speed is sent as 0 instead.
                    jsonObject.put("speed", 0)
                } else {
                    jsonObject.put("speed", speed)
                }
                jsonObject.put("size", process.totalSize)
                replyConfigSuccess(rpcMessage, jsonObject)
            }
        }

        // Registered before the launch so the listener stays referenced for as long as the manager
        // may call it.
        synchronized(progressListeners) {
            progressListener?.let { progressListeners.add(it) }
        }
        // Captures the release count before launching. If release() runs before the manager hands
        // back a handle, the counts differ and that handle is cancelled at once instead of being
        // stored.
        val generation = synchronized(pendingTasks) { releases }
        GlobalScope.launch(Dispatchers.IO) {
            val packages = collectPackages(appInfo,config)
            // downloadTimeout is read as seconds and defaults to 30; for example a setting of 45
            // passes 45000 ms to the manager.
            val timeout = (config?.settings?.downloadTimeout ?: 30L) * 1000L
            // The handle callback runs under the pendingTasks lock, so it cannot interleave with
            // release(). A handle arriving after a release is cancelled, and any other is kept for
            // a later release; failures from cancel are swallowed by runCatching.
            val response = manager.downloadPackages(packages, timeout, 2, { handle -> synchronized(pendingTasks) { if (releases != generation) kotlin.runCatching { handle.cancel() } else pendingTasks.add(handle) } }, progressListener?.let {WeakCallback(it)}, true,"rpc")
            val jsonObject = JSONObject()
            // The final reply leaves from the IO thread and reports only whether the whole
            // response succeeded, not which packages failed.
            val state = if (response.success) "success" else "fail"
            jsonObject.put("state", state)
            replyConfigSuccess(rpcMessage, jsonObject)
            // Ends the strong reference once the final reply is sent; when notifyProgress was
            // false the listener is null and nothing changes.
            synchronized(progressListeners) {
                progressListener?.let { progressListeners.remove(it) }
            }
        }
    }

    /**
     * Replies with, for each requested app found in the config, an array of {name, version,
     * localVersion}. When check is true, the manager first checks for updates so the config read
     * afterwards reflects that check. Apps not found are left out, and a package with no local
     * copy gets the string "null" as localVersion.
     */
    private fun queryPackageVersions(rpcMessage: NativeRpcMessage, check: Boolean) {
        try {
            val paramsJson = rpcMessage.params
            val result = JSONObject()
            // The key iterator is created here but consumed inside the coroutine, after any update
            // check.
            val iterator = paramsJson.keys()
            val webView = dispatcher.webView
            val webCacheLifecycle = webView?.let{it.getLifecycle()}
            val appKey = webCacheLifecycle?.appKey?:""
            val manager = ServiceFacade.getService(IWebAppService::class.java)
                .getWebAppManager(appKey)

            // app and packages
            GlobalScope.launch(Dispatchers.IO) {
                if (check) {
                    manager.checkUpdate()
                }
                // Read after checkUpdate, so getVersion and checkUpdate may see different configs
                // for the same app.
                val config = manager.config
                while (iterator.hasNext()) {
                    val app = iterator.next()
                    val optPackageName: Any? = paramsJson.opt(app)
                    // A Boolean value reports every package of the app, the same selection
                    // collectPackages makes.
                    if (optPackageName is Boolean) {
                        val webApp =
                            if (config == null) null else WebAppUtils.findAppByDevName(config, app)
                        val jsonArray = JSONArray()
                        webApp?.packages?.let {
                            for (pkg in it) {
                                val item = JSONObject()
                                val localPkg = manager.getLocalPackage(pkg.fullName)
                                item.put("name", pkg.name)
                                item.put("version", pkg.version)
                                if (localPkg != null) {
                                    item.put("localVersion", localPkg.version)
                                } else {
                                    item.put("localVersion", "null")
                                }
                                jsonArray.put(item)
                            }
                        }
                        webApp?.let{                            result.put(app, jsonArray)                        }
                    }

                    if (optPackageName is JSONArray) {
                        val webApp =
                            if (config == null) null else WebAppUtils.findAppByDevName(config, app)
                        val jsonArray = JSONArray()
                        // Only packages whose name is in the requested set are reported, in config
                        // order rather than request order.
                        val names = (0 until optPackageName.length()).map { optPackageName.optString(it) }.toSet()
                        webApp?.packages?.let {
                            for (pkg in it) {
                                if (!names.contains(pkg.name)) {
                                    continue
                                }
                                val item = JSONObject()
                                val localPkg = manager.getLocalPackage(pkg.fullName)
                                item.put("name", pkg.name)
                                item.put("version", pkg.version)
                                if (localPkg != null) {
                                    item.put("localVersion", localPkg.version)
                                } else {
                                    item.put("localVersion", "null")
                                }
                                jsonArray.put(item)
                            }
                        }
                        webApp?.let{
                            result.put(app, jsonArray)
                        }
                    }
                }
                // Posted from the Main dispatcher, unlike the download and delete replies, which
                // leave from IO.
                withContext(Dispatchers.Main) {
                    dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage, result))
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            dispatcher.callbackResponse(
                NativeRpcResult.factory.configError(
                    rpcMessage, 400
                )
            )
        }
    }

    /**
     * The module and every handler in it accept only H5, RN and FLUTTER pages.
     */
    override fun supports(webType: WebType): Boolean {
        return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
    }

    /**
     * Bumps the release count before cancelling, so downloads still waiting for handles see the
     * change. Every stored handle is cancelled, each failure ignored.
     */
    override fun release() {
        super.release()
        synchronized(pendingTasks) {
            releases++
            val iterator = pendingTasks.iterator()
            while (iterator.hasNext()) {
                iterator.next().let { task -> kotlin.runCatching { task.cancel() } }
            }
        }
    }


    /**
     * Handle 'download'
     */
    internal inner class DownloadHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
        }


        /**
         * Chooses among three request shapes. An appInfo object starts a batch without progress. A
         * missing appName or packageName treats the whole params object as appInfo, with progress
         * and the page's appKey. Otherwise one package is downloaded with progress.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val params = rpcMessage.params

                WebAppLogger.logger.e(
                    "WebApp",
                    "downloadJSB"
                ) {
                    put(
                        "params",
                        params.toString()
                    )
                }

                val appKey = params.optString("appKey", "")
                val appName = params.optString("appName", "")
                val appInfo = params.optJSONObject("appInfo")
                val packageName = params.optString("packageName", "")
                if (appInfo != null) {
                    val notifyProgress = false
                    startDownload(appKey,appInfo, rpcMessage, notifyProgress
                    )
                    return
                }
                if (appName.isNullOrEmpty() || packageName.isNullOrEmpty()) {
                    // Here every params key is read as an app name; keys whose values are neither
                    // Boolean nor array add no packages in collectPackages.
                    startDownload("", rpcMessage.params, rpcMessage,  true)
                    return
                }

                // A new scope on Main.immediate runs the launch body at once when already on the
                // main thread, up to downloadPackage's first suspension; release() does not cancel
                // this scope.
                val scope = CoroutineScope(
                    Dispatchers.Main.immediate
                )
                scope.launch {
                    val response =
                        downloadPackage(appKey,appName, packageName) { process ->
                            val jsonObject = JSONObject()
                            jsonObject.put("state", "loading")
                            jsonObject.put("progress", process.progress)
                            val speed = process.networkSpeed
                            if (speed.isInfinite() || speed.isNaN()) {
                                jsonObject.put("speed", 0)
                            } else {
                                jsonObject.put("speed", speed)
                            }
                            jsonObject.put("size", process.totalSize)
                            replyConfigSuccess(rpcMessage, jsonObject)
                        }
                    // Sent after every progress reply, with "fail" also covering the
                    // no-matched-package case.
                    val jsonObject = JSONObject()
                    val state = if (response.success) "success" else "fail"
                    jsonObject.put("state", state)
                    replyConfigSuccess(rpcMessage, jsonObject)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage, 400
                    )
                )
            }
        }

        /**
         * Looks up one package by app and package name. No match gives a failed response carrying
         * the config's originUrl, or an empty string when there is no config, and no download is
         * started.
         */
        private suspend fun downloadPackage(
            appKey:String,
            appName: String,
            packageName: String,
            process: (ProcessData) -> Unit
        ): DownloadResponse {
            val manager = ServiceFacade.getService(IWebAppService::class.java)
                .getWebAppManager(appKey)
            val config = manager.config
            val webAppPackage =
                WebAppUtils.findPackage(config, appName, packageName)
            if (webAppPackage == null) {
                return DownloadResponse.fail(
                    config?.originUrl ?: "", "No matched package"
                )
            }
            // The result is logged with its reason and the config's downloadUrl before being
            // returned to the caller's final reply.
            val response = manager.downloadPackage(webAppPackage, process,"rpc")
            WebAppLogger.logger.e(
                "WebApp",
                "download"
            ) {
                put(
                    "success",
                    response.success
                )
                put(
                    "reason",
                    response.reason()
                )
                put(
                    "configUrl",
                    config?.downloadUrl ?: ""
                )
            }
            return response
        }
    }


    /**
     * Handle 'onLoadFinish'
     */
    internal inner class LoadFinishHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
        }


        /**
         * Tells the page lifecycle to cancel its loading state and replies success; with no
         * WebView or lifecycle it still replies success.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                WebAppLogger.logger.e(
                    "WebApp",
                    "onLoadFinishJSB"
                )

                val webView = dispatcher.webView
                val webCacheLifecycle =
                    if (webView == null) null else webView.getLifecycle()
                webCacheLifecycle?.cancelLoading()
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configSuccess(
                        rpcMessage
                    )
                )
            } catch (t: Throwable) {
                t.printStackTrace()
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage, 400
                    )
                )
            }
        }
    }


    internal inner class GetVersionHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
        }

        /**
         * Reports versions from the current config without an update check.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            queryPackageVersions(rpcMessage, false)
        }
    }

    internal inner class CheckUpdateHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
        }

        /**
         * Runs the manager's update check before reporting versions.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            queryPackageVersions(rpcMessage, true)
        }
    }



    internal inner class DeleteHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler (dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN || webType === WebType.FLUTTER
        }


        /**
         * Deletes the packages named in appInfo, in the same forms collectPackages accepts. It
         * replies "success" once deletePackages returns, however many packages matched.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val paramsJson = rpcMessage.params

                WebAppLogger.logger.e(
                    "WebApp",
                    "deleteJSB"
                ) {
                    put(
                        "params",
                        paramsJson.toString()
                    )
                }

                var appKey = paramsJson.optString("appKey", "")

                val appInfo = paramsJson.optJSONObject("appInfo")
                // A missing appInfo gets code 400, unlike an unknown app, which gets code 500 with
                // a message.
                if (appInfo == null) {
                    dispatcher.callbackResponse(
                        NativeRpcResult.factory.configError(
                            rpcMessage, 400
                        )
                    )
                    return
                }

                val webView = dispatcher.webView
                val webCacheLifecycle =
                    if (webView == null) null else webView.getLifecycle()
                val key = webCacheLifecycle?.appKey ?: ""
                // An empty appKey in params falls back to the page lifecycle's appKey.
                if(appKey.isNullOrEmpty()) {
                    appKey =key
                }
                val manager = ServiceFacade.getService(IWebAppService::class.java)
                    .getWebAppManager(appKey)
                val config = manager.config
                // As in startDownload, only the first key is validated, and an appInfo with no
                // keys throws into the catch below.
                val appName: String? = appInfo.keys().next()
                val app = if (appName.isNullOrEmpty()) {
                    null
                } else {
                    WebAppUtils.findAppByDevName(config, appName)
                }
                if (app == null) {
                    replyConfigError(rpcMessage, "appName or packageName is empty")
                    return
                }
                // Package resolution and deletion run on IO, and the reply is sent from there.
                GlobalScope.launch(Dispatchers.IO) {
                    val packages = collectPackages(appInfo, config)
                    manager.deletePackages(packages)
                    val jsonObject = JSONObject()
                    val state = "success"
                    jsonObject.put("state", state)
                    replyConfigSuccess(rpcMessage, jsonObject)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage, 400
                    )
                )
            }
        }

    }
}
