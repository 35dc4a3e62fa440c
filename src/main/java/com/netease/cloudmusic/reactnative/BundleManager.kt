/*
 * Locates, downloads and refreshes React Native bundles on the device. Lookups build a chain of
 * processors (an obtain step, a start-stage marker, a ConfigLoader and an end-stage marker), run
 * it with head.process() and return that result as a BundleMetaInfo; status codes reach callers
 * through fetcher callbacks. Preloading compares the server's prefetch list with the versions
 * stored in BundleMetaDao. It then downloads the selected modules, either through the task-updater
 * file store or with one ConfigLoader per module. getErrorName turns codes 0 to 15 into names, and
 * code 7 is what failed requests and failed tasks report.
 */
package com.netease.cloudmusic.reactnative

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.WorkerThread
import app.ThreadUtils
import app.ServiceLocator
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.monitor.Monitor
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.runBlocking
import app.log2.DebugLog
import org.json.JSONException
import org.json.JSONObject
import rn.bundle.untar.BundlePaths
import app.update2.OfflinePackagePreload
import sampling.RateSampler2
import app.ixdara.IxdaRaTaskHolder
import app.rn.store.BundleMetaDao
import task.AsyncTaskBase
import app.reactnative.update.BundleUpdateCache

object BundleManager {
    /**
     * One sampler at rate 1.0 is shared by both preload keys, and nothing is registered if no
     * Monitor service exists. The keys are compile-time constants, so they can be used here even
     * though they are declared below.
     */
    init {
        RateSampler2().apply {
            setSampleRate(1.0)
            ServiceLocator.getService(Monitor::class.java)?.setSampler(PRE_LOAD_PERF_KEY, this)
            ServiceLocator.getService(Monitor::class.java)?.setSampler(PRE_LOAD_PERF_KEY_V2, this)
        }
    }

    private const val PRE_LOAD_PERF_KEY = "ObtainBundleInfo"

    private const val PRE_LOAD_PERF_KEY_V2 = "PreloadBundles"

    /**
     * The flag is checked now and checked again when the task runs 10 seconds later (10 * 1000
     * ms), so turning it off in between cancels the deletion.
     */
    private fun scheduleOldBundleDirRemoval() {
        if (ServiceLocator.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(false, "rnBundle#removeOldBundleDir") == true) {
            IxdaRaTaskHolder.postDelay({
                removeOldBundleDir()
            }, 10 * 1000L)
        }
    }

    /**
     * Deletes the whole BundlePaths.rootDir tree. Exceptions are printed and swallowed, and
     * deleteRecursively's false result on a partial delete is not checked.
     */
    private fun removeOldBundleDir() {
        if (ServiceLocator.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(false, "rnBundle#removeOldBundleDir") == true) {
            try {
                val bundleDir = File(BundlePaths.rootDir)
                if (bundleDir.exists()) {
                    bundleDir.deleteRecursively()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * fetchMeta only decides whether the request start is logged; it does not change what is
     * fetched.
     */
    private fun preloadBundles(fetchMeta: Boolean, fetcher: ((BundleMetaInfo?, Int) -> Unit)?) {
        try {
            if (fetchMeta) {
                ReactNativeReporter.logRequestStart("fetchBundleList", "preLoadBundles", null)
            }
            // Maps each module name to its installed version, and if a module name appears twice,
            // the last one listed wins.
            val localBundleMap = mutableMapOf<String, String>()
            BundleMetaDao.listBundles().forEach {
                localBundleMap[it.moduleName] = it.version
            }
            val start = System.currentTimeMillis()
            // 请求失败或结果为空时上报，失败时继续抛出
            val updateList = runCatching {
                BundleRepository().prefetchBundles
            }.also {
                if (it.getOrNull() == null) {
                    ReactNativeReporter.logUpdateBundleAnalyseFailed("fetchBundleList", "", null, -1, null)
                }
            }.getOrThrow()

            // The duration covers only the prefetch request, because start is taken after the
            // local database has been read.
            RNProfiler.logProfile("Bundle",
                "subType", PRE_LOAD_PERF_KEY_V2,
                "duration", (System.currentTimeMillis() - start),
                "cdnEnabled", (ReactNativeBridge.getConfig()?.enableRnApiCdnDelegate ?: false))
            // A null list is passed on as an empty one. In the filter that follows, a module is
            // downloaded when it has no local entry or an empty version, or when
            // compareVersion(remote, local) returns exactly 1; any other result skips it.
            OfflinePackagePreload.updateList(updateList ?: emptyList())

            // 过滤已下载的
            val toDownloadList = updateList?.filter { meta ->
                localBundleMap[meta.moduleName].isNullOrEmpty() || compareVersion(meta.version, localBundleMap[meta.moduleName]!!) == 1
            }
            // 开启任务更新器时交由文件存储统一预加载
            if (ReactNativeBridge.getConfig()?.enableTaskUpdater == true && BundleUpdateCache.getPreDownloadConfig() != null) {
                // runBlocking holds the calling thread, which is the ThreadUtils worker when
                // called through preloadBundlesAsync, until the file store has finished its
                // preload.
                runBlocking {
                    BundleUpdateCache.fileStore.preloadBundles(toDownloadList, fetcher, "preload", false)
                }
            } else {
                // Each module is marked downloadSource = 2 and updated separately. Its callback
                // records completion, logs the status by name and forwards it to fetcher, and only
                // status 0 notifies RNHostRegistry listeners.
                toDownloadList?.forEach { update ->
                    update.downloadSource = 2
                    OfflinePackagePreload.startDownload(update)
                    ConfigLoader.updateBundle(update, "") { statusCode ->
                        OfflinePackagePreload.downloadComplete(update, statusCode)
                        ReactNativeReporter.logUpdate(
                            update.moduleName, "preload", update.version,
                            update.fullUrl, getErrorName(statusCode)
                        )
                        fetcher?.invoke(update, statusCode)
                        if (statusCode == 0) {
                            RNHostRegistry.notifyListeners(update)
                        }
                    }
                }
            }

            // Reached only when fetching and dispatching did not throw.
            startIxdaRaTask()
            scheduleOldBundleDirRemoval()
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any throwable, including one raised while dispatching downloads, is reported as 7,
            // which is ERROR_REQUEST_API.
            fetcher?.invoke(null, 7)
        }
    }

    private fun startIxdaRaTask() {
        IxdaRaTaskHolder.startIxdaRaTask()
    }

    /**
     * 读取本地Bundle文件信息以及在线更新
     * @param module        bundle module名
     * @param immediate     是否将bundle的更新设为紧急
     * @return 本地Bundle文件信息
     */
    @JvmOverloads
    @WorkerThread
    fun obtainBundleInfo(module: String, immediate: Boolean = false): BundleMetaInfo? {
        // The chain runs ObtainBundleTask, then the start stage, then ConfigLoader (forceUpdate =
        // immediate, source "getBundle"), then the end stage; its result comes from
        // head.process(). Unlike FetchBundleTask, no status code reaches the caller, and any
        // exception turns into null.
        try {
            val start = System.currentTimeMillis()
            // A new id is made for each call so that the startup record and the obtain task share
            // one session.
            val sessionId = UUID.randomUUID().toString()
            val record = RNStartupProviderImpl.instance().create(module, sessionId)
            record?.addStage("loadBundle", "loadBundle")
            val head = ObtainBundleTask(module).apply {
                setSessionId(sessionId)
                next = BundleStageProcessor(module, isStart = true).apply {
                    next = ConfigLoader(module).apply {
                        forceUpdate = immediate
                        requestSource = "getBundle"
                        next = BundleStageProcessor(module, isStart = false)
                    }
                }
            }
            return head.process().also {
                DebugLog.logDebug("ReactNative", "realDoInBackground cost ${System.currentTimeMillis() - start}")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 读取Bundle配置
     * @param module        bundle module名
     * @param relativePath  配置文件相对路径，可为空
     * @return 配置的json对象
     */
    fun readBundleConfig(module: String, relativePath: String?): JSONObject? {
        return try {
            val start = System.currentTimeMillis()
            // With no relativePath, the bundle directory path itself is read as the file.
            val dirPath = if (relativePath.isNullOrEmpty()) BundlePaths.getBundleDirPath(module) else BundlePaths.getBundleFilePath(module, relativePath)
            val content = File(dirPath).readText(Charsets.UTF_8) ?: return null
            JSONObject(content).also {
                DebugLog.logDebug("ReactNative", "read config cost ${System.currentTimeMillis() - start} $content")
            }
        } catch (e: IOException) {
            // An I/O error or malformed JSON gives null, while other exceptions still reach the
            // caller.
            null
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Asynchronous form of obtainBundleInfo that puts the optional validator around the obtain
     * step. statusCode is written by the ConfigLoader callback during doInBackground and read in
     * onPostExecute. It stays 0 unless the callback fires, so the callback must finish before
     * process() returns for the code to be current.
     */
    class FetchBundleTask(context: Context, private val module: String, private val validator: ((BundleMetaInfo) -> Boolean)?,
                          private val fetcher: ((BundleMetaInfo?, Int) -> Unit)) : AsyncTaskBase<Void, Void, BundleMetaInfo?>(context) {
        private var statusCode = 0
        private var startTime: Long = 0
        var sessionId: String? = null
        var immediate = false
        override fun doInBackground(vararg params: Void?): BundleMetaInfo? {
            startTime = System.currentTimeMillis()
            // Uses the caller's session id if there is one; otherwise a random one is made so the
            // startup record still has a key.
            val sessionId = this.sessionId ?: UUID.randomUUID().toString()
            val record = RNStartupProviderImpl.instance().create(module, sessionId)
            record?.addStage("loadBundle", "loadBundle")
            val obtainTask = ObtainBundleTask(module).apply {
                setSessionId(sessionId)
            }
            val head = BundleValidatorProcessor(obtainTask, validator).apply {
                setSessionId(sessionId)
                next = BundleStageProcessor(module, isStart = true).apply {
                    next = ConfigLoader(module) { statusCode = it }.apply {
                        forceUpdate = immediate
                        requestSource = "startBundle"
                        next = BundleStageProcessor(module, isStart = false)
                    }
                }
            }
            // "WillObtainBundle" is logged before the chain runs and "DidObtainBundle" or
            // "FailedObtainBundle" after it, with bundleVersion 0 when the result is null.
            RNProfiler.logProfile("Bundle",
                "subType", "WillObtainBundle",
                "timestamp", System.currentTimeMillis(), "moduleName", module)
            return head.process().apply {
                RNProfiler.logProfile("Bundle",
                    "subType", if (this != null) "DidObtainBundle" else "FailedObtainBundle",
                    "timestamp", System.currentTimeMillis(), "moduleName", module,
                    "bundleVersion", (this?.version ?: 0))
                DebugLog.logDebug("ReactNative", "realDoInBackground cost ${System.currentTimeMillis() - startTime}")
            }
        }

        override fun onPostExecute(result: BundleMetaInfo?) {
            DebugLog.logDebug("ReactNative", "task cost ${System.currentTimeMillis() - startTime}")
            fetcher(result, statusCode)
        }

        /**
         * Reports the stack trace, or an empty string when t is null, and then calls fetcher(null,
         * 7) so the caller still gets an answer.
         */
        override fun onFailure(t: Throwable?) {
            ServiceLocator.getService(Monitor::class.java)?.logActiveReport(
                "BUNDLE_TASK_ERROR", 1.0, "warn",
                "module", module, "error", t?.let { it.getStackTraceText() } ?: ""
            )
            fetcher(null, 7)
        }

    }

    /**
     * sessionId and immediate are set before execute() because doInBackground reads them.
     */
    fun loadBundleAsync(context: Context, module: String, validator: ((BundleMetaInfo) -> Boolean)?, sessionId: String?, immediate: Boolean, fetcher: (BundleMetaInfo?, Int) -> Unit) {
        FetchBundleTask(context, module, validator, fetcher).apply {
            this.sessionId = sessionId
            this.immediate = immediate
        }.execute()
    }

    @SuppressLint("CheckResult", "ForbidDeprecatedUsageError")
    fun preloadBundlesAsync(fetcher: ((BundleMetaInfo?, Int) -> Unit)?, logStart: Boolean) {
        // logStart becomes preloadBundles' fetchMeta; the whole preload runs on the submitted
        // worker, away from the caller's thread.
        ThreadUtils.submitRunnable {
            preloadBundles(logStart, fetcher)
        }
    }

    /**
     * Runs a ConfigLoader alone, with a pinned version, the Hermes choice and preferPatch, without
     * the obtain step or the stage markers.
     */
    class SilentUpdateTask(context: Context, private val module: String, private val version: String?,
                           private val isHermes: Boolean, private val fetcher: ((BundleMetaInfo?, Int) -> Unit)) : AsyncTaskBase<Void, Void, BundleMetaInfo?>(context) {

        private var statusCode: Int = 0
        override fun doInBackground(vararg params: Void?): BundleMetaInfo? {
            return ConfigLoader(module, version, isHermes) { statusCode = it }.apply {
                preferPatch = true
                requestSource = "silentUpdate"
            }.process()
        }

        override fun onPostExecute(result: BundleMetaInfo?) {
            // fetcher is called only on status 0; on any other status the caller gets no callback
            // at all.
            if (statusCode == 0) {
                fetcher(result, statusCode)
            }
        }

    }

    fun silentUpdateBundle(context: Context, module: String, version: String?, isHermes: Boolean, fetcher: ((BundleMetaInfo?, Int) -> Unit)) {
        SilentUpdateTask(context, module, version, isHermes, fetcher).execute()
    }

    /**
     * Codes outside 0 to 15, for example -1 or 16, give an empty string.
     */
    fun getErrorName(errorCode: Int): String {
        return when (errorCode) {
            0 -> "BUNDLE_SUCCESS"
            1 -> "ERROR_MD5_NOT_MATCH"
            2 -> "ERROR_BUNDLE_UNTAR_FILE"
            3 -> "ERROR_DOWNLOAD_FAIL"
            4 -> "ERROR_MERGE_DIFF_FILE"
            5 -> "ERROR_MODULE_NOT_EXIST"
            6 -> "ERROR_MODULE_NEED_DEMOTE"
            7 -> "ERROR_REQUEST_API"
            8 -> "ERROR_FACTORY_NOT_INITIAL"
            9 -> "ERROR_COPY_ASSETS_FAIL"
            10 -> "ERROR_DELETE_FILE"
            11 -> "ERROR_MKDIR"
            12 -> "ERROR_BUNDLE_COPY_UNTAR"
            13 -> "ERROR_READ_APP_JSON_ERROR"
            14 -> "ERROR_UNXZ"
            15 -> "ERROR_BUNDLE_UNTAR_LBF"
            else -> ""
        }
    }
}
