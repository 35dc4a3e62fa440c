/*
 * Fetches, caches and merges the remote lists of released and gray-release RN bundles, and keeps
 * the pre-download config and per-module bundle metadata. getReleaseInfos calls fetchBundleList
 * once for the release list and once for the gray list, then mergeGrayReleases lays gray entries
 * over release entries for users in the gray group. fetchBundleList reads a url and md5 from
 * remote config and reuses the in-memory list when the URL is unchanged. Otherwise it reuses a
 * local file named by the md5, or rebuilds the file by applying a bsdiff patch to an older local
 * list, or downloads the whole list, and then parses it with Moshi. Parsed lists live in
 * AtomicReferences, while bundleRefs is only touched under lock.
 */
package app.reactnative.update

import com.netease.cloudmusic.reactnative.getStackTraceText

import android.util.Log
import rn.bundle.untar.BundlePaths
import checksum.Md5Calculator
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.reactnative.BundleRepository
import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.reactnative.FeatureFlags
import com.netease.cloudmusic.reactnative.bundle.model.BundleConfig
import com.netease.cloudmusic.reactnative.bundle.model.BundleGrayInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleReleaseInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleVersionInfo
import com.netease.cloudmusic.reactnative.bundle.model.GrayConfig
import com.netease.cloudmusic.utils.BsdiffPatcher
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import app.log2.DebugLog
import okhttp3.internal.closeQuietly
import app.ServiceFacade
import app.util4.AppUtils
import app.util4.FileUtils2
import app.util4.JsonUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

object BundleUpdateCache {
    /**
     * List files are stored one directory per list kind, and each file is named by its md5 so
     * later calls can find and reuse it.
     */
    private val releaseInfoDir: String = BundlePaths.rootDir + "releaseInfo" + File.separator
    private val grayInfoDir: String = BundlePaths.rootDir + "grayInfo" + File.separator
    val fileStore: BundleUpdater = BundleUpdater()
    /**
     * Holds the last parsed list paired with the URL it came from, and fetchBundleList compares
     * that URL to skip refetching.
     */
    private val releaseListRef: AtomicReference<Pair<String, Map<String, BundleReleaseInfo>>?> = AtomicReference<Pair<String, Map<String, BundleReleaseInfo>>?>()
    private val grayListRef: AtomicReference<Pair<String, Map<String, BundleGrayInfo>>?> = AtomicReference<Pair<String, Map<String, BundleGrayInfo>>?>()
    /**
     * Holds the merged release and gray result of the last getReleaseInfos, which is returned
     * directly when checkUpdate is false.
     */
    private val releaseListCache: AtomicReference<Map<String, BundleReleaseInfo>?> = AtomicReference<Map<String, BundleReleaseInfo>?>()
    /**
     * Filled lazily by getPreDownloadConfig and replaced by reloadPreDownloadConfig.
     */
    private var bundleConfig: BundleConfig? = null
    /**
     * Maps a module name to every BundleMetaInfo added for it, and is read and written only inside
     * synchronized(lock).
     */
    private val bundleRefs = HashMap<String, MutableList<BundleMetaInfo>>()
    private val lock = Any()

    /**
     * An exception while hashing is caught here instead of propagating, and the method then
     * compares an empty string with the expected md5.
     */
    private fun verifyMd5(file: File, md5: String): Boolean {
        val fileMd5 = runCatching { Md5Calculator.computeMd5(file, null) }.getOrNull() ?: ""
        return fileMd5 == md5
    }

    /**
     * Returns the file only when the repository result is a success and the file exists. On the
     * two failure branches it writes type and message into errorMessage, overwriting earlier
     * values under those keys. A null result from the repository returns null without adding
     * entries.
     */
    private fun downloadBundle(
        releaseUrl: String,
        md5: String,
        errorMessage: HashMap<String, String>,
        isPatch: Boolean,
        targetDir: String
    ): File? {
        val downloadResult = BundleRepository().downloadReleaseList(releaseUrl, md5, errorMessage, isPatch, targetDir) ?: return null
        if (!downloadResult.isSuccess()) {
            errorMessage["type"] = "downloadResult not success"
            errorMessage["message"] = "responseCode : ${downloadResult.flag}, resultCode: ${downloadResult.resultCode}"
            return null
        }
        if (!downloadResult.file.exists()) {
            errorMessage["type"] = "downloadResult file not exists"
            errorMessage["message"] = "responseCode : ${downloadResult.flag}, resultCode: ${downloadResult.resultCode}"
            return null
        }
        return downloadResult.file
    }

    /**
     * Turns any exception from BundleUpdateTask.getVersionInfo into null, so the callers treat it
     * as a missing version.
     */
    private fun pickVersionInfo(versionList: List<BundleVersionInfo>?): BundleVersionInfo? {
        return try {
            BundleUpdateTask.getVersionInfo(versionList)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds "key : value," for each entry and keeps the trailing comma, e.g. {type=a, message=b}
     * gives "type : a,message : b," in the map's iteration order.
     */
    private fun formatErrors(errorMessage: Map<String, String>): String {
        val errorMap = StringBuilder()
        val set = errorMessage.entries
        for (entry in set) {
            errorMap.append(entry.key).append(" : ").append(entry.value).append(",")
        }
        return errorMap.toString()
    }

    /**
     * A missing release entry or release version lets gray win, and a missing gray version makes
     * it lose. Otherwise the test is strictly greater, so an equal version keeps the release
     * entry.
     */
    private fun isGrayVersionNewer(grayInfo: BundleGrayInfo, releaseInfo: BundleReleaseInfo?): Boolean {
        if (releaseInfo == null) return true
        val releaseVersion = pickVersionInfo(releaseInfo.versionList) ?: return true
        val grayVersion = pickVersionInfo(grayInfo.versionList) ?: return false
        return compareVersion(grayVersion.version, releaseVersion.version) > 0
    }

    // A user is in the gray group when the trailing digits of the id are below the gray scale.
    private fun isUserInGray(userId: String, config: GrayConfig?): Boolean {
        // When the debug gray flag is set, its value decides alone and the config is ignored.
        FeatureFlags.getDebugGrayEnable()?.let { return it }
        if (config == null) return false
        if (config.grayMode == "UserId") {
            val gray = config.grayScale ?: return false
            // With grayScale "30" and userId "12345", the last two characters give 45, and 30 > 45
            // is false, so the user is not in gray; userId "12325" gives 25 and is in gray. Ids
            // shorter than grayScale or with non-numeric tails are excluded.
            val userValue = userId.takeIf { it.length >= gray.length }?.takeLast(gray.length)?.toIntOrNull() ?: return false
            val grayValue = gray.toIntOrNull() ?: return false
            return grayValue > userValue
        }
        return false
    }

    /**
     * Step codes are 1 for download start, 2 for a usable diff found, 3 for diff downloaded, 4 for
     * diff download failed, 5 for patch applied and 6 for patch failed. The method logs only on
     * debuggable builds and returns the flag, so callers keep the last step reached in parseInfo
     * for failure reports.
     */
    private fun reportPatchStep(flag: Int): Int {
        if (AppUtils.isDebuggable()) {
            val msg = when (flag) {
                1 -> "开始下载"
                2 -> "发现可以使用差量包"
                3 -> "下载差量包成功"
                4 -> "下载差量包失败"
                5 -> "patch差量包成功"
                6 -> "patch差量包失败"
                else -> "未知"
            }
            Log.i("RNBundleUpdateCache", "RN releaseInfo List $msg")
        }
        return flag
    }

    /**
     * The patched file is written to targetDir + md5, the same name a full download would use, so
     * the next fetch finds it. It is returned only when it is non-empty and its md5 matches, and a
     * non-empty file with the wrong md5 is deleted.
     */
    private fun applyPatch(oldFilePath: String, diffFilePath: String, md5: String, targetDir: String): File? {
        val path = try {
            BsdiffPatcher().patch(oldFilePath, diffFilePath, targetDir + md5)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
        if (path != null) {
            val bundleFile = File(path)
            if (FileUtils2.isNonEmptyFile(bundleFile)) {
                if (verifyMd5(bundleFile, md5)) {
                    return bundleFile
                }
                bundleFile.delete()
            }
        }
        return null
    }

    private fun mergeGrayReleases(
        releaseList: Map<String, BundleReleaseInfo>,
        grayList: Map<String, BundleGrayInfo>?
    ): Map<String, BundleReleaseInfo> {
        // The merge starts from a copy of the release list, and LinkedHashMap keeps release order:
        // a replaced key stays in its slot and gray-only keys are appended.
        val merged = LinkedHashMap<String, BundleReleaseInfo>()
        merged.putAll(releaseList)
        if (grayList == null || grayList.isEmpty()) return merged
        // Without a session user id, no gray entry can apply, so the release list is returned
        // unchanged.
        val userId = ServiceFacade.getService(ISession::class.java)?.strUserId ?: return merged
        for ((key, gray) in grayList) {
            if (!isUserInGray(userId, gray.grayConfig)) continue
            val release = releaseList[key]
            if (isGrayVersionNewer(gray, release)) {
                // The gray entry is rebuilt as a BundleReleaseInfo, and its versions are flagged
                // isGray so later code can tell them apart from release versions.
                val grayRelease = BundleReleaseInfo(gray.level, gray.moduleName, gray.versionList)
                grayRelease.versionList?.forEach {
                    it.isGray = true
                }
                merged[key] = grayRelease
            }
        }
        return merged
    }

    private fun <T : Any> fetchBundleList(
        configKey: String,
        targetList: AtomicReference<Pair<String, Map<String, T>>?>,
        targetDir: String,
        clazz: Class<T>
    ): Map<String, T>? {
        // Null is returned when the config service is absent or the config lacks a url or md5.
        val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return null
        val releaseListConfig = customConfig.getMainAppCustomConfig(JSONObject(), configKey)
        val releaseUrl = releaseListConfig.getString("url")
        val md5 = releaseListConfig.getString("md5")
        if (releaseUrl.isNullOrEmpty() || md5.isNullOrEmpty()) return null
        val currentListPair = targetList.get()
        // The cache hit depends only on the URL, not the md5.
        if (currentListPair != null && releaseUrl == currentListPair.first) {
            UpdateLogger.report("releaseListSrc", mutableMapOf<String, Any?>("src" to "cache", "data" to currentListPair.first))
            return currentListPair.second
        }
        val errorMessage = HashMap<String, String>()
        DebugLog.logDebug("BundleUpdate", "refresh bundleInfoFromConfigUrl")
        var bundleListFile: File? = null
        var parseInfo = 0
        var bundleList: Map<String, T>? = null
        try {
            // A file already named by the new md5 is used as is, without any download.
            val parseListPath = targetDir + md5
            val parseListFile = File(parseListPath)
            if (parseListFile.exists()) {
                bundleListFile = parseListFile
            } else {
                parseInfo = reportPatchStep(1)
                val diffInfo = runCatching { releaseListConfig.getJSONObject("diffInfo") }.getOrNull()
                var patchDiffFile: File? = null
                var diffUrl: String? = null
                var diffMd5: String? = null
                // Look for a locally cached list that has a diff against the new one.
                if (diffInfo != null) {
                    // diffInfo is keyed by the local file name, which is the md5 of an older list.
                    // A matching entry supplies the diff URL and md5, and that file becomes the
                    // base for the patch.
                    val bundles = File(targetDir).listFiles()
                    bundles?.forEach {
                        val diffInfoItem = runCatching { diffInfo.getJSONObject(it.name) }.getOrNull()
                        if (diffInfoItem != null) {
                            diffUrl = diffInfoItem.getString("diffUrl")
                            diffMd5 = diffInfoItem.getString("diffMd5")
                        }
                        if (!diffUrl.isNullOrEmpty() && !diffMd5.isNullOrEmpty()) {
                            parseInfo = reportPatchStep(2)
                            patchDiffFile = it
                        }
                    }
                }
                if (patchDiffFile != null) {
                    // An exception while downloading the diff is treated the same as a null
                    // result.
                    val diffFile = runCatching { downloadBundle(diffUrl!!, diffMd5!!, errorMessage, true, targetDir) }.getOrNull()
                    if (diffFile == null) {
                        parseInfo = reportPatchStep(4)
                    } else {
                        parseInfo = reportPatchStep(3)
                        bundleListFile = applyPatch(patchDiffFile!!.absolutePath, diffFile.absolutePath, md5, targetDir)
                        parseInfo = reportPatchStep(if (bundleListFile == null) 6 else 5)
                    }
                    // Reports the last patch step reached before falling back to a full download.
                    if (bundleListFile == null) {
                        ServiceFacade.getService(Monitor::class.java).logActiveReport("getRNReleaseListDiffFileError", 0.001, "info", "msg", parseInfo.toString())
                    }
                }
                // A full download happens when there is no diff base or when the diff download or
                // patch failed.
                if (bundleListFile == null) {
                    bundleListFile = downloadBundle(releaseUrl, md5, errorMessage, false, targetDir)
                }
            }
            // Drop every cached list except the current one.
            val bundleFiles = File(targetDir).listFiles()
            bundleFiles?.forEach {
                // Names are matched by containment, so any file whose name includes the current
                // md5 survives.
                if (!it.name.contains(md5)) it.deleteRecursively()
            }
            if (bundleListFile != null) {
                UpdateLogger.report("releaseListSrc", mutableMapOf<String, Any?>("src" to "network", "releaseUrl" to releaseUrl, "configKey" to configKey))
                // The whole file is read into memory, and the finally block closes the reader even
                // if reading throws.
                val reader = BufferedReader(FileReader(bundleListFile))
                val text = try {
                    reader.readText()
                } finally {
                    reader.closeQuietly()
                }
                if (text.isNotEmpty()) {
                    val moshi = ServiceFacade.getService(INetworkService::class.java).getMoshi()
                    if (moshi != null) {
                        // The JSON object is parsed as Map<String, clazz>, and when Moshi is
                        // unavailable the list stays null and counts as a failure.
                        val type = Types.newParameterizedType(Map::class.java, String::class.java, clazz)
                        val adapter: JsonAdapter<Map<String, T>> = moshi.adapter(type)
                        bundleList = adapter.fromJson(text)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any throwable is recorded and reported here and then falls through to the failure
            // path below.
            errorMessage["otherType"] = "otherException"
            errorMessage["otherMessage"] = e.message ?: ""
            ServiceFacade.getService(Monitor::class.java).logActiveReport("getReleaseList", 0.0001, "error", "msg", "getBundleReleaseFile failed. Trace: ${e.getStackTraceText()}")
            UpdateLogger.report("parseReleaseList", mutableMapOf<String, Any?>("type" to "exception", "msg" to e.getStackTraceText()))
        }
        // Only a non-empty list is cached with its URL, and an empty map counts as a failure.
        if (!bundleList.isNullOrEmpty()) {
            targetList.set(releaseUrl to bundleList)
            return bundleList
        }
        UpdateLogger.report("parseReleaseList", mutableMapOf<String, Any?>("type" to "parseError"))
        // Deleting the md5-named file makes the next call download again instead of reparsing a
        // bad file.
        File(targetDir + md5).delete()
        ServiceFacade.getService(Monitor::class.java).logActiveReport("getRNReleaseListFAILED", 0.001, "info", "msg", parseInfo.toString(), "detail", formatErrors(errorMessage))
        return null
    }

    fun getPreDownloadConfig(): BundleConfig? {
        // Parses only once. An empty config with the task updater enabled is reported and returns
        // null without being stored, so the next call retries.
        if (bundleConfig == null) {
            val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return null
            val preDownloadList = customConfig.getMainAppCustomConfig("", "rnBundle#preDownBundleList")
            if (preDownloadList.isEmpty() && ReactNativeBridge.getConfig()?.enableTaskUpdater == true) {
                ServiceFacade.getService(Monitor::class.java).logActiveReport("BundleUpdate_EmptyPreDownloadList", 1.0, "error")
                return null
            }
            UpdateLogger.report("preDownloadList", mutableMapOf<String, Any?>("preDownloadList" to preDownloadList))
            bundleConfig = JsonUtils.parseObjectSafely(BundleConfig::class.java, preDownloadList)
        }
        return bundleConfig
    }

    fun getReleaseInfos(checkUpdate: Boolean): Map<String, BundleReleaseInfo>? {
        // Update lists are disabled entirely on the pretest domain.
        if (ReactNativeBridge.getConfig()?.isPretestDomain == true) return null
        // Without checkUpdate, the cached merged result is reused. If there is none, a fetch
        // happens only when enableDownloadRetry (default true) is on.
        if (!checkUpdate) {
            val cache = releaseListCache.get()
            if (cache != null) return cache
            if (!ServiceFacade.getService(ICustomConfig::class.java).getMainAppCustomConfig(true, "rnBundle#enableDownloadRetry")) {
                return null
            }
        }
        // Failure of the release list aborts with null, while a missing gray list is tolerated and
        // simply merges nothing.
        val releaseList = fetchBundleList("rnBundle#releaseListUrlNew", releaseListRef, releaseInfoDir, BundleReleaseInfo::class.java) ?: return null
        val grayList = fetchBundleList("rnBundle#grayConfigUrl", grayListRef, grayInfoDir, BundleGrayInfo::class.java)
        val merged = mergeGrayReleases(releaseList, grayList)
        releaseListCache.set(merged)
        return merged
    }

    fun hasBundleVersion(moduleName: String, version: String): Boolean = synchronized(lock) {
        // True only when some metadata recorded for the module has exactly this version string,
        // and false for an unknown module.
        bundleRefs[moduleName]?.any { it.getVersion() == version } ?: false
    }

    /**
     * Unlike getPreDownloadConfig, this replaces an existing config. An empty config leaves the
     * previous value in place.
     */
    fun reloadPreDownloadConfig() {
        val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return
        val preDownloadList = customConfig.getMainAppCustomConfig("", "rnBundle#preDownBundleList")
        if (preDownloadList.isEmpty()) return
        bundleConfig = JsonUtils.parseObjectSafely(BundleConfig::class.java, preDownloadList)
    }

    /**
     * Appends without checking for duplicates, creating the module's list on first use.
     */
    fun addBundleMeta(moduleName: String, bundle: BundleMetaInfo) = synchronized(lock) {
        if (bundleRefs[moduleName] == null) bundleRefs[moduleName] = ArrayList()
        bundleRefs[moduleName]?.add(bundle)
    }
}
