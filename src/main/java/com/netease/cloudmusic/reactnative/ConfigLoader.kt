/*
 * Resolves the metadata of a React Native bundle for one module and installs a newer bundle when
 * the server reports a version different from the one passed in. execute chooses one of two routes
 * by a config flag. One route makes a blocking call to the file store's submitConfig. The other
 * fetches the info through BundleRepository and then runs the companion's updateBundle. Both
 * routes pass result codes to the optional getErrorCode callback, and the legacy route returns
 * null whenever nothing new was installed.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.Result
import app.network.error.CodedException
import java.io.IOException
import kotlinx.coroutines.runBlocking
import app.log2.DebugLog
import rn.bundle.untar.BundlePaths
import app.reactnative.update.BundleUpdateCache
import app.reactnative.update.UpdateLogger
import app.util4.FileUtils2

/**
 * version is the locally known version; a server answer with the same version counts as no update.
 * getErrorCode receives each result code the chosen route produces.
 */
class ConfigLoader(
    private val module: String,
    private val version: String? = "",
    private val isHermes: Boolean = true,
    private val getErrorCode: ((code: Int) -> Unit)? = null
) :
    BundleProcessor<BundleMetaInfo>() {
    override fun getName()= "Network"
    override fun shouldSkipMonitor() = true

    /**
     * Read only by the coroutine route, which passes it into BundleUpdateConfig.
     */
    var forceUpdate = false

    var preferPatch = false

    /**
     * Read only by the legacy route, which forwards it to BundleRepository.getBundle.
     */
    var requestSource: String = ""

    /**
     * Legacy route: fetch metadata, then download and install synchronously through updateBundle,
     * returning the metadata only when the install reports code 0.
     */
    private fun fetchBundleInfo(): BundleMetaInfo? {
        RNProfiler.logProfile("Bundle", "subType", "ObtainBundleWillNet", "timestamp", System.currentTimeMillis(), "moduleName", module)
        val startUpV2 = RNStartupProviderImpl.instance().get(sessionId)
        val bundleInfo = try {
            startUpV2?.addModule("LoadBundleInfo")
            val startTime = System.currentTimeMillis()
            val info = BundleRepository().getBundle(module, version, isHermes, requestSource)
            val costTime = System.currentTimeMillis() - startTime
            startUpV2?.endModule("LoadBundleInfo")
            val enableRnApiCdnDelegate = ReactNativeBridge.getConfig()?.enableRnApiCdnDelegate ?: false
            RNProfiler.logProfile("Bundle", "subType", "ObtainBundleInfo", "moduleName", module, "duration", costTime, "cdnEnabled", enableRnApiCdnDelegate)
            // This return leaves the whole function, so a missing server answer yields null
            // without running any update.
            if (info == null) {
                return null
            }
            RNProfiler.logProfile("Bundle", "subType", "ObtainBundleDidNet", "timestamp", System.currentTimeMillis(), "moduleName", module)
            info
        } catch (e: IOException) {
            e.printStackTrace()
            ReactNativeReporter.logBundleError(
                module,
                BundleErrorInfo("michelin.fetchInfo.error", e.getStackTraceText(), mapOf("version" to (version ?: "")))
            )
            // Only IOException is reported and rethrown as CodedException with code 2; other
            // exceptions propagate unchanged.
            throw CodedException(2, e)
        }
        // For example, local "1.2.0" and server "1.2.0" return null, so the caller keeps the
        // installed bundle.
        if (bundleInfo.version == version) {
            return null
        }
        // last code reported by the update chain; 0 means success
        var errorCode = 0
        // The shown updateBundle calls this lambda before it returns, in every branch, so
        // errorCode is final by the time of the check below.
        updateBundle(bundleInfo, sessionId) { code ->
            getErrorCode?.invoke(code)
            if (code != 0) {
                ReactNativeReporter.logBundleError(
                    module,
                    BundleErrorInfo("michelin.fetchInfo.error", "downloadBundleFailed, code:$code", mapOf("version" to (version ?: "")))
                )
            }
            errorCode = code
        }
        if (errorCode != 0) {
            return null
        }
        startUpV2?.putExtra("isCachedBundle", "false")
        startUpV2?.putExtra("bundleSource", "network")
        return bundleInfo
    }

    /**
     * Blocks the calling thread until submitConfig finishes; the session id travels in the extras
     * map under "startupSession".
     */
    private  fun fetchBundleViaCoroutine(): BundleMetaInfo? {
        val result: Result<BundleMetaInfo> = runBlocking {
            BundleUpdateCache.fileStore.submitConfig(BundleUpdateConfig(module, version, isHermes, forceUpdate, preferPatch), mapOf("startupSession" to sessionId))
        }
        getErrorCode?.invoke(result.code)
        return result.data
    }

    override fun execute(): BundleMetaInfo? {
        val enableTaskUpdater = ReactNativeBridge.getConfig()?.enableTaskUpdater ?: false
        return if (enableTaskUpdater) fetchBundleViaCoroutine() else fetchBundleInfo()
    }

    companion object {

        /**
         * Full-update chain, with the downloader in its default mode and no patch step.
         */
        private fun getBundleProcessorChain(sessionId: String) = mergeBundles(listOf(
            BundleStateHandler().apply { setSessionId(sessionId) },
            PatchDownloader(),
            BundleDeleteStep(0),
            BundleInstaller(),
            BundleCleaner(),
            BundleInstallStep(),
            BundleVerifyInstallTask(1)
        ))

        /**
         * Same as the full chain, except that the downloader is built with true and
         * BundlePatchTask runs before installation.
         */
        private fun getPatchProcessorChain(sessionId: String) = mergeBundles(listOf(
            BundleStateHandler().apply { setSessionId(sessionId) },
            PatchDownloader(true),
            BundleDeleteStep(0),
            BundlePatchTask(),
            BundleInstaller(),
            BundleCleaner(),
            BundleInstallStep(),
            BundleVerifyInstallTask(1)
        ))

        @Deprecated(
            message = "已废弃，使用任务队列来管理任务下载",
            replaceWith = ReplaceWith("RNBundleUpdateManager.bundleTaskHelper.submitTask")
        )
        fun updateBundle(bundle: BundleMetaInfo, sessionId: String, getErrorCode: ((Int) -> Unit)?) {
            // Patching needs both a diff from the server and a non-empty bundle file on disk to
            // apply it to; otherwise a full download runs.
            if (bundle.isHasDiffFile && FileUtils2.isNonEmptyFile(BundlePaths.getBundleFile(bundle.moduleName))) {
                //有补丁文件，走patch流程
                DebugLog.logDebug("ReactNative", "Read ${bundle.moduleName} from network, has diff patch")
                getPatchProcessorChain(sessionId).process(bundle).also {
                    // A failed patch is logged and reported, then retried as a full update. The
                    // callback fires once, with the full chain's code, and the early return stops
                    // the success path from also reporting 0.
                    if (it != 0) {
                        ReactNativeReporter.logPatch(bundle.moduleName, "", BundleManager.getErrorName(it))
                        DebugLog.logDebug("ReactNative", "Read ${bundle.moduleName} from network, patch failed errorCode ${BundleManager.getErrorName(it)}")
                        UpdateLogger.report("patchError", mutableMapOf("errorCode" to BundleManager.getErrorName(it), "bundle" to bundle.toString()))
                        getBundleProcessorChain(sessionId).process(bundle).also {
                            DebugLog.logDebug("ReactNative", "Read ${bundle.moduleName} from network, full update errorCode ${BundleManager.getErrorName(it)}")
                            getErrorCode?.invoke(it)
                        }
                        return
                    }
                    getErrorCode?.invoke(0)
                    DebugLog.logDebug("ReactNative", "Read ${bundle.moduleName} from network, patch update success")
                }
            } else {
                //没有补丁，直接全量下载
                getBundleProcessorChain(sessionId).process(bundle).also {
                    DebugLog.logDebug("ReactNative", "Read ${bundle.moduleName} from network, full update errorCode ${BundleManager.getErrorName(it)}")
                    UpdateLogger.report("getBundleFinish", mutableMapOf("errorCode" to BundleManager.getErrorName(it), "bundle" to bundle.toString()))
                    getErrorCode?.invoke(it)
                }
            }
        }
    }
}
