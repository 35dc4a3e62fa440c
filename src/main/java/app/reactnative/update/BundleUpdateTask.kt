/*
 * Runs one React Native bundle update. It resolves the bundle's metadata, skips the download when
 * the cache already holds that version, and otherwise downloads through ConfigLoader and records
 * the new bundle with ReactNativeInitManager. Metadata comes from the first source that yields it:
 * a bundle handed to a factory, then the cached release-info config, then the network API, and a
 * mandatory-update interceptor can veto the first two. call drives updateBundle, which drives
 * getBundleInfo. BundleUpdateCache's release infos and pre-download list are shared by the
 * lookups, compareTo and isLowPriority.
 */
package app.reactnative.update

import com.netease.cloudmusic.reactnative.getStackTraceText

import android.annotation.SuppressLint
import app.bundle.update.BundleUpdateTask as PriorityTask
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.reactnative.BundleErrorInfo
import com.netease.cloudmusic.reactnative.BundleRepository
import com.netease.cloudmusic.reactnative.compareAppVersion
import com.netease.cloudmusic.reactnative.ConfigLoader
import com.netease.cloudmusic.reactnative.RNProfiler
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.reactnative.ReactNativeInitManager
import com.netease.cloudmusic.reactnative.ReactNativeReporter
import com.netease.cloudmusic.reactnative.applyDiffInfo
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.BundleReleaseInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleVersionInfo
import com.netease.cloudmusic.reactnative.bundle.model.Result
import app.update2.OfflinePackagePreload
import rn.bundle.untar.BundlePaths
import app.util4.AppUtils
import app.util4.FileUtils2
import app.util4.VersionInfo
import app.log2.DebugLog
import app.AppContext
import app.ServiceFacade
import java.io.File
import java.io.IOException

/**
 * State is set only through the factories and setLevel, and updateBundle rewrites config.version
 * and config.isHermes from the cache.
 */
class BundleUpdateTask(config: BundleUpdateConfig) : PriorityTask<BundleMetaInfo>(config) {
    /**
     * Metadata supplied by a factory; when present and not vetoed by the interceptor, it replaces
     * both the config and network lookups.
     */
    private var bundleInfo: BundleMetaInfo? = null
    private var level: String? = null

    /**
     * Orders tasks by pre-download membership alone: -1 when only other is listed, 1 when only
     * this is listed, and 0 when both, neither or no config exists. A non-BundleUpdateTask
     * argument throws in debuggable builds and compares equal otherwise.
     */
    override fun compareTo(other: PriorityTask<BundleMetaInfo>): Int {
        if (other !is BundleUpdateTask) {
            if (AppUtils.isDebuggable()) {
                throw IllegalArgumentException("UpdateBundlePriorityTask can't compare to " + other::class.java.simpleName)
            } else {
                return 0
            }
        }

        val preDownloadConfig = BundleUpdateCache.getPreDownloadConfig()
        return if (preDownloadConfig != null) {
            if (preDownloadConfig.contains(other.config.name) && !preDownloadConfig.contains(this.config.name)) {
                -1
            } else if (!preDownloadConfig.contains(other.config.name) && preDownloadConfig.contains(this.config.name)) {
                1
            } else {
                0
            }
        } else {
            0
        }
    }

    /**
     * True for a null or empty level, or for one sorting before "P1" ignoring case. For example,
     * "p0" gives true, while "P1" and "P2" give false because the comparison is not above zero.
     */
    fun isLowPriority(): Boolean {
        return level.isNullOrEmpty() || "P1".compareTo(level ?: "", true) > 0
    }

    fun setLevel(level: String?) {
        this.level = level
    }

    companion object Factory {
        /**
         * The config carries only the module name; the stored bundle lets getBundleInfo skip both
         * lookups.
         */
        fun buildFrom(bundle: BundleMetaInfo): BundleUpdateTask {
            val config = BundleUpdateConfig(bundle.moduleName)
            val task = BundleUpdateTask(config)
            task.bundleInfo = bundle
            return task
        }

        /**
         * bundleInfo is null when no version entry matches this app, so getBundleInfo then falls
         * back to the config and network sources.
         */
        fun buildFrom(releaseInfo: BundleReleaseInfo): BundleUpdateTask {
            val versionInfo = findBundleConfig(releaseInfo)

            val config = BundleUpdateConfig(releaseInfo.moduleName)
            val task = BundleUpdateTask(config)

            task.setLevel(releaseInfo.level)
            task.bundleInfo = versionInfo
            return task
        }

        /**
         * getBundleInfo calls this with checkUpdate false, which is forwarded to
         * BundleUpdateCache.getReleaseInfos.
         */
        fun getBundleInfoFromConfig(moduleName: String, checkUpdate: Boolean = true): BundleMetaInfo? {
            DebugLog.logDebug("BundleUpdate", "getBundleInfoFromConfig.{name =$moduleName}")
            val releaseInfo = BundleUpdateCache.getReleaseInfos(checkUpdate)?.get(moduleName)
            if (releaseInfo == null) {
                UpdateLogger.report("findBundleInfo", mutableMapOf("msg" to "Can't find releaseInfo for $moduleName"))
                return null
            }
            val versionInfo = findBundleConfig(releaseInfo)
            val preDownloadConfig = BundleUpdateCache.getPreDownloadConfig()
            // A missing version for a pre-download module is reported to Monitor unless the
            // pretest domain is in use, but null is still returned.
            if (preDownloadConfig != null && preDownloadConfig.contains(moduleName)) {
                if (ReactNativeBridge.getConfig()?.isPretestDomain != true && versionInfo == null) {
                    ServiceFacade.getService(Monitor::class.java).logActiveReport("BundleUpdate_ReleaseInfoNotFound", 1.0, "error")
                }
            }
            return versionInfo
        }

        /**
         * Stamps the release's module name onto the matched entry and logs when none matches. Any
         * Throwable becomes a Monitor report and null.
         */
        private fun findBundleConfig(releaseInfo: BundleReleaseInfo): BundleVersionInfo? {
            return try {
                getVersionInfo(releaseInfo.versionList)?.also {
                    it.moduleName = releaseInfo.moduleName
                } ?: run {
                    UpdateLogger.report("findBundleInfo", mutableMapOf(
                            "msg" to "No matching info for ${VersionInfo.getVersionName(AppContext.getContext())} in $releaseInfo"
                    ))
                    null
                }
            } catch (e: Throwable) {
                ServiceFacade.getService(Monitor::class.java)?.logActiveReport("FindBundleConfigError", 1.0, "error", "trace", e.getStackTraceText())
                null
            }
        }

        /**
         * The min check passes when comparing the app version to min gives 1 or 0. The max check
         * needs exactly 1 from comparing max to the app version, so an app version equal to max is
         * rejected. Null or empty bounds are open, and others are trimmed. Non-Hermes entries
         * never match, and a null list gives null.
         */
        fun getVersionInfo(versionList: List<BundleVersionInfo>?): BundleVersionInfo? {
            val appVersionName = VersionInfo.getVersionName(AppContext.getContext())
            // first entry whose version range covers the app version and that is a Hermes bundle
            return versionList?.find { curInfo ->
                val minName = curInfo.minVersionName
                val resultCheckMin = if (minName.isNullOrEmpty()) 1 else compareAppVersion(appVersionName, minName.trim())
                if (resultCheckMin == 1 || resultCheckMin == 0) {
                    val maxName = curInfo.maxVersionName
                    val maxMatched = maxName.isNullOrEmpty() || compareAppVersion(maxName.trim(), appVersionName) == 1
                    maxMatched && curInfo.isHermes
                } else {
                    false
                }
            }
        }
    }

    private fun toFlag(prop: Boolean): String = if (prop) "1" else "0"

    private fun getBundleInfoFromNetwork(): BundleMetaInfo? {
        DebugLog.logDebug("BundleUpdate", "getBundleInfoFromNetwork. $config")
        return try {
            val fetchTime = System.currentTimeMillis()
            // The caller tag ends with one digit each for immediate, isSilentUpdateTask and
            // userTriggered; for example, immediate and user-triggered but not silent gives
            // "updateTask#101".
            val info = BundleRepository().getBundle(config.name, config.version, config.isHermes,
                    "updateTask#${toFlag(config.immediate)}${toFlag(config.isSilentUpdateTask)}${toFlag(config.userTriggered)}")
            UpdateLogger.report("bundleInfo", mutableMapOf(
                    "src" to "network",
                    "config" to config.toString(),
                    "bundle" to (info?.toString() ?: "")
            ))
            val duration = System.currentTimeMillis() - fetchTime
            val cdnDelegateEnable = ReactNativeBridge.getConfig()?.enableRnApiCdnDelegate ?: false
            RNProfiler.logProfile("Bundle", "subType", "ObtainBundleInfo", "moduleName", config.name, "duration", duration, "cdnEnabled", cdnDelegateEnable)
            info
        } catch (e: IOException) {
            e.printStackTrace()
            ReactNativeReporter.logBundleError(config.name, BundleErrorInfo(
                    "michelin.fetchInfo.error", e.getStackTraceText(), mapOf("version" to (config.version ?: ""))
            ))
            null
        }
    }

    /**
     * Each source that succeeds stamps the download source on the bundle before it is returned;
     * the config source is skipped on the pretest domain.
     */
    private fun getBundleInfo(): Result<BundleMetaInfo> {

        // If the interceptor returns true for the module and version, the supplied bundle is
        // discarded and the next source is tried.
        val useOutsideBundleMessage = bundleInfo?.takeIf {
            var useCommandInfo = true
            val mandatoryUpdateInterceptor = ReactNativeBridge.getConfig()?.mandatoryUpdateInterceptor
            if (mandatoryUpdateInterceptor != null) {
                if (mandatoryUpdateInterceptor.invoke(it.moduleName, it.version)) {
                    useCommandInfo = false
                }
            }
            useCommandInfo
        }
        if (useOutsideBundleMessage != null) {
            DebugLog.logDebug("ReactNativeDownload", "get bundle message from outside")
            applyDownloadSource(useOutsideBundleMessage)
            return Result.success(useOutsideBundleMessage)
        }

        if (ReactNativeBridge.getConfig()?.isPretestDomain != true) {
            val useConfigBundleMessage = getBundleInfoFromConfig(config.name, false)?.takeIf { bundle ->
                var useConfigBundleMessage = true
                ReactNativeBridge.getConfig()?.let { bridgeConfig ->
                    bridgeConfig.mandatoryUpdateInterceptor?.let { interceptor ->
                        if (interceptor.invoke(bundle.moduleName, bundle.version)) {
                            useConfigBundleMessage = false
                        }
                    }
                }
                useConfigBundleMessage
            }
            if (useConfigBundleMessage != null) {
                UpdateLogger.report("bundleInfo", mutableMapOf(
                        "src" to "cache",
                        "config" to config.toString(),
                        "bundle" to useConfigBundleMessage.toString()
                ))
                DebugLog.logDebug("ReactNativeDownload", "get bundle message from config")
                applyDownloadSource(useConfigBundleMessage)
                return Result.success(useConfigBundleMessage)
            }
        }
        // fromIxdaRa tasks never call the network; they fail with -1 once the earlier sources
        // yield nothing.
        return if (config.fromIxdaRa) {
            Result(-1, "在配置中心拉取rn info list 失败，但是由于是智能离线包发起的，所以不再读取接口", null)
        } else {
            // A null network result, including a caught IOException, becomes code -1 with an empty
            // message.
            val fromNetworkInfo = getBundleInfoFromNetwork() ?: return Result(-1, "", null)
            DebugLog.logDebug("ReactNativeDownload", "get bundle message from network api")
            applyDownloadSource(fromNetworkInfo)
            Result.success(fromNetworkInfo)
        }
    }

    /**
     * Both are read from the inherited params map and default to an empty string when a key is
     * absent or not a String.
     */
    private val startupSession get() = params["startupSession"] as? String ?: ""
    private val taskType get() = params["type"] as? String ?: ""

    /**
     * Silent and fromIxdaRa tasks are always tagged 1, whatever their type. Otherwise "preload"
     * gives 2, "app_foreground" 4 and "config_change" 3, and an unknown type gives 5 for immediate
     * tasks and 0 for the rest.
     */
    private fun applyDownloadSource(bundle: BundleMetaInfo) {
        bundle.downloadSource = if (config.fromIxdaRa || config.isSilentUpdateTask) {
            1
        } else {
            when (taskType) {
                "preload" -> 2
                "app_foreground" -> 4
                "config_change" -> 3
                else -> {
                    if (config.immediate) {
                        5
                    } else {
                        0
                    }
                }
            }
        }
        DebugLog.logDebug("ReactNativeDownload", "download ${bundle.moduleName} from ${bundle.printDownloadSource()}")
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun updateBundle(): Result<BundleMetaInfo> {
        // Metadata resolution is timed as the LoadBundleInfo module of this session's startup
        // tracker, when one exists.
        val iStartUp = RNStartupProviderImpl.instance().get(startupSession)
        iStartUp?.addModule("LoadBundleInfo")
        val info = getBundleInfo()
        iStartUp?.endModule("LoadBundleInfo")
        // A result without data is passed back unchanged; one with data but a nonzero code is
        // returned with the data dropped.
        val newBundle = info.data ?: return info
        if (info.code != 0) {
            return Result(info.code, info.message, null)
        }
        // The cached version and Hermes flag, when present, are what applyDiffInfo receives below.
        val cacheBundle = BundleCacheManager.getCachedBundle(config.name, false, false)
        // prefer the cached bundle's version and Hermes flag when a cached bundle exists
        config.version = cacheBundle?.version ?: config.version
        config.isHermes = cacheBundle?.isHermes ?: config.isHermes

        // When the cache already has this version and its bundle path is a non-empty file, no
        // download happens and the cached bundle is returned as success.
        if (cacheBundle != null && cacheBundle.version == newBundle.version && FileUtils2.isNonEmptyFile(File(BundlePaths.getBundleDir(newBundle)))) {
            UpdateLogger.report("cancelTask", mutableMapOf(
                    "moduleName" to config.name,
                    "bundle" to newBundle.toString()
            ))
            return Result.success(cacheBundle)
        }
        config.version?.let { newBundle.applyDiffInfo(it, config.isHermes) }
        // Starts at -1 and changes only inside the ConfigLoader callback; if that callback has not
        // run before the checks below, the task reports failure with -1.
        var error = -1
        if (taskType == "preload") {
            OfflinePackagePreload.startDownload(newBundle)
        }
        ReactNativeReporter.logUpdateBundleAnalyseStart("updateBundle", "", null)
        ConfigLoader.updateBundle(newBundle, startupSession) { code ->
            UpdateLogger.report("bundleDownload", mutableMapOf(
                    "code" to code,
                    "bundle" to newBundle.toString()
            ))
            if (code == 0) {
                iStartUp?.putExtra("isCachedBundle", "false")
                iStartUp?.putExtra("bundleSource", "network")
                error = code
            } else {
                error = code
            }
        }
        // Preload tasks report their outcome to OfflinePackagePreload using the same code that is
        // checked below.
        if (taskType == "preload") {
            OfflinePackagePreload.downloadComplete(newBundle, error)
        }
        if (error != 0) {
            ReactNativeReporter.logUpdateBundleAnalyseFailed(
                    "updateBundle", "", mutableMapOf("bundle" to newBundle.toString()),
                    error, null
            )
            return Result(error, "", null)
        }
        val result = Result(error, "", newBundle)
        if (result.data != null) {
            ReactNativeInitManager.updateBundleInfo(config.name, newBundle)
        }
        return result
    }

    /**
     * Logs the code, message, module and bundle of every outcome, success or failure.
     */
    override fun call(): Result<BundleMetaInfo> {
        val result = updateBundle()
        UpdateLogger.report("updateBundle", mutableMapOf(
                "code" to result.code,
                "msg" to result.message,
                "moduleName" to config.name,
                "bundle" to (result.data?.toString() ?: "")
        ))
        return result
    }
}
