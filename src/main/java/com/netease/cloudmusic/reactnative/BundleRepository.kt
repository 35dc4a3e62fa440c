/*
 * Fetches React Native bundle metadata from the server and downloads bundle archives.
 * Single-bundle and preload-list lookups go to a CDN endpoint first when the config enables CDN
 * delegation and the build is not debuggable. A null CDN result falls back to the regular API, and
 * other builds use only the regular API. Returned metadata gets diff information relative to a
 * given or locally installed version, and the preload list is also saved to preferences.
 */
package com.netease.cloudmusic.reactnative

import webcache3.ApiManager
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleListWrapper
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.network.INetworkService
import download.DownloadResult
import download.RequestItem
import download.DownloadTask
import app.network.error.BaseCheckedException
import net.rentarex.DownloadRequest2
import reactnative.DbConfig
import rn.prefs.PrefsProvider
import app.rn.store.BundleMetaDao
import app.reactnative.update.BundleCacheManager
import app.reactnative.update.UpdateLogger
import app.util4.AppUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import app.util4.JsonUtils
import java.io.File
import java.io.IOException

class BundleRepository {
    /**
     * Created once in init from the network service's API Retrofit instance and shared by every
     * request.
     */
    private val apiService: BundleApiService
    private val cdnDomainKey: String = "reactNative#apiCdnDomain"

    private fun fetchCdnBundle(
        moduleName: String,
        curVersion: String?,
        direct: Boolean,
        source: String
    ): BundleMetaInfo? {
        // With no host no CDN request is made, and the null result lets getBundle fall back to
        // fetchNewBundle.
        val host: String? = apiHost
        if (host == null || host.length == 0) {
            return null
        }
        val remoteUrl = "https://" + host + "/api/rncache/resinfo/get/cdn"
        val params = mutableMapOf(
            "os" to "android",
            "appVersion" to NeteaseMusicUtils.getAppVersion(AppContext.getContext()),
            "rnSdk" to DbConfig.RN_SDK,
            "type" to "hermes",
            "appkey" to (ReactNativeBridge.getConfig()?.appKey ?: ""),
            "moduleName" to moduleName
        )
        // Header sent with the CDN request; fetchCdnBundleList sends the same one.
        val headers = mutableMapOf("cm_no_encrypt_native_tag_20220105" to "true")
        val result = executeRequest(
            apiService.fetchBundleInfoByUrl(
                remoteUrl,
                params,
                headers
            ), "cdn_getNewBundle", params, mapOf("src" to source)
        ) as BundleMetaInfo?
        return if (result != null) {
            // Only a non-null response gets applyDiffInfo with the caller's version and direct
            // flag. A null is passed back so getBundle can fall back to fetchNewBundle.
            result.applyDiffInfo(curVersion, direct)
            result
        } else {
            null
        }
    }

    private fun fetchCdnBundleList(): BundleListWrapper? {
        val host: String? = apiHost
        if (host == null || host.length == 0) {
            return null
        }
        val remoteUrl = "https://" + host + "/api/rncache/reslist/cdn"
        val params = mapOf(
            "os" to "android",
            "appVersion" to NeteaseMusicUtils.getAppVersion(AppContext.getContext()),
            "rnSdk" to DbConfig.RN_SDK,
            "type" to "hermes",
            "appkey" to (ReactNativeBridge.getConfig()?.appKey ?: "")
        )
        val headers = mutableMapOf("cm_no_encrypt_native_tag_20220105" to "true")
        return executeRequest(
            apiService.fetchBundleListByUrl(remoteUrl, params, headers),
            "cdn_preloadBundles",
            params,
            null
        ) as BundleListWrapper?
    }

    /**
     * Host for CDN requests. The main app custom config value under reactNative#apiCdnDomain wins
     * when it is non-empty; otherwise the host of the API Retrofit base URL is used. Either lookup
     * yields null when its service is absent.
     */
    private val apiHost: String?
        private get() {
            var customConfig: String? =
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
                    "",
                    cdnDomainKey
                )
            if (customConfig == null || customConfig.length == 0) {
                customConfig = ServiceLocator.getService(INetworkService::class.java)?.getApiRetrofit()
                    ?.baseUrl()?.host
            }
            return customConfig
        }

    private fun fetchNewBundle(
        moduleName: String,
        curVersion: String?,
        direct: Boolean,
        source: String
    ): BundleMetaInfo? {
        // The regular endpoint sends src as a request parameter and also in the extra map given to
        // executeRequest. The CDN call sends it only in the extra map.
        val params = mapOf(
            "moduleName" to moduleName,
            "appVersion" to NeteaseMusicUtils.getAppVersion(AppContext.getContext()),
            "rnSdk" to DbConfig.RN_SDK,
            "type" to "hermes",
            "src" to source
        )
        val result = executeRequest(
            apiService.fetchBundleInfo(params), "getNewBundle", params,
            mutableMapOf("src" to source)
        ) as BundleMetaInfo?
        return if (result != null) {
            result.applyDiffInfo(curVersion, direct)
            result
        } else {
            null
        }
    }

    private fun fetchPreloadList(): BundleListWrapper? {
        val params = mapOf(
            "appVersion" to NeteaseMusicUtils.getAppVersion(AppContext.getContext()),
            "rnSdk" to DbConfig.RN_SDK,
            "type" to "hermes"
        )
        return executeRequest(apiService.fetchBundleList(params), "preloadBundles", params, null) as BundleListWrapper?
    }


    /**
     * 下载bundle目录下载
     * @param url 下载url
     * @param md5  校验md5
     * @param errorMessage  下载报错
     * @param isPatch 是否补丁
     * @param targetDir 下载目录
     */
    @JvmOverloads
    fun downloadReleaseList(
        url: String,
        md5: String,
        errorMessage: HashMap<String, String>?,
        isPatch: Boolean,
        targetDir: String
    ): DownloadResult? {
        return try {
            val errorReporter = ReactNativeReporter
            errorReporter.logUpdateBundleAnalyseStart(
                "getBundleReleaseList",
                url,
                null
            )
            // targetDir is joined to file names by plain concatenation, so it must end with a path
            // separator for the temp file to be created inside it.
            File(targetDir).mkdirs()
            // The temp name comes from the current time in milliseconds. The finished file is
            // named after md5, and the same md5 is used to verify the download.
            val destTempFileName = System.currentTimeMillis().toString() + ".temp"
            val tempFile = File(targetDir + destTempFileName)
            if (!tempFile.exists()) tempFile.createNewFile()
            val downloadTask = DownloadTask.Builder()
                .setTempFile(tempFile)
                .setDeleteTempFileOnFail(true)
                .setDestDir(targetDir)
                .setDestFileName(md5)
                .setMd5(md5)
                .setUrl(url)
                .build()
            val request = DownloadRequest2(downloadTask, null)
            // Two RequestItem entries are attached: a download item, and an install item whose
            // value is patch or complete depending on isPatch.
            val downloadStat = RequestItem("download", "rnconfig")
            request.addItem(downloadStat)
            val installStat =
                RequestItem("install", if (isPatch) "patch" else "complete")
            request.addItem(installStat)
            val result = request.executeDownload()
            val logdata = mutableMapOf("data" to result.toString())
            UpdateLogger.report("releaseListDownloadResult", logdata)
            // A failed result is reported but still returned, so callers must check isSuccess
            // themselves.
            if (!result.isSuccess)
                errorReporter.logRequestFailed(
                    "getBundleReleaseList",
                    url, null, result.flag, result.resultCode.toString()
                )
            result
        } catch (e: Exception) {
            errorMessage?.put("downloadType", "download exception")
            errorMessage?.put("downloadMessage", e.message ?: "")
            // Only IOException and BaseCheckedException become a null result after reporting. Any
            // other exception is rethrown, though errorMessage has already been filled with the
            // download type and message.
            if (e is IOException || e is BaseCheckedException) {
                //统计下载失败信息
                ReactNativeReporter.logRequestFailed(
                    "getBundleReleaseList",
                    url, null, -1, e.getStackTraceText()
                )
                e.printStackTrace()
                null
            } else {
                throw e
            }
        }
    }


    @JvmOverloads
    fun getBundle(
        moduleName: String?, version: String?, isHermes: Boolean, src: String
    ): BundleMetaInfo? {
        // A missing config counts as CDN delegation disabled.
        val cdnDelegateEnable = ReactNativeBridge.getConfig()?.enableRnApiCdnDelegate ?: false
        // A null or empty module name returns null without any request.
        if (moduleName == null || moduleName.length == 0) {
            return null
        }
        // With delegation on in a release build, a null CDN result (no host or a failed request)
        // falls through to the regular API, so one call can make two requests.
        if (cdnDelegateEnable && !AppUtils.isDebuggable()) {
            val cdnBundle = fetchCdnBundle(moduleName, version, isHermes, src)
            return cdnBundle ?: fetchNewBundle(moduleName, version, isHermes, src)
        }
        return fetchNewBundle(moduleName, version, isHermes, src)
    }

    /**
     * Each read of this property makes network requests and writes preferences. It returns null
     * when no list wrapper or no bundle list came back.
     */
    val prefetchBundles: List<BundleMetaInfo>?
        get() {
            var listWrapper: BundleListWrapper? = null
            val cdnDelegateEnable = ReactNativeBridge.getConfig()?.enableRnApiCdnDelegate == true
            listWrapper = if (cdnDelegateEnable && !AppUtils.isDebuggable()) {
                val cdnBundleList = fetchCdnBundleList()
                cdnBundleList ?: fetchPreloadList()
            } else {
                fetchPreloadList()
            }
            if (listWrapper != null) {
                // A returned API config is serialized to JSON and saved through ApiManager before
                // the bundle list is handled, even when that list turns out to be null.
                val apiConfig = listWrapper.getApiConfig()
                if (apiConfig != null) {
                    val apiManager = ServiceFacade.getService(ApiManager::class.java)
                    apiManager?.saveApiConfig(JSON.toJSONString(apiConfig))
                }
                val list = listWrapper.getRnInfos()
                if (list != null) {
                    val localVersionMap: Map<String, String> = buildVersionMap()
                    // The list is stored as a set of JSON strings before the diff fields are set
                    // below, so the stored copies do not include them.
                    PrefsProvider.getPreferences().edit()
                        .putStringSet("prefetchBundles", list.map { JsonUtils.toJsonString(it) }.toSet())
                        .apply()
                    for (metaInfo in list) {
                        // 查找是否有diff文件，如果有则运用
                        if (metaInfo.getDiffMap() != null && !metaInfo.getDiffMap()
                                .isEmpty()
                        ) {
                            // Example: with local version 1.2 and a diff map holding key 1.2, the
                            // entry is marked as having a diff and gets that entry's md5 and URL.
                            // A module with no local record looks up a null key.
                            val localVersion = localVersionMap[metaInfo.getModuleName()]
                            val updateUrlDiff = metaInfo.getDiffMap()[localVersion]
                            if (updateUrlDiff != null) {
                                metaInfo.setHasDiffFile(true)
                                metaInfo.setDiffFileMd5(
                                    updateUrlDiff.getDiffFileMd5()
                                )
                                metaInfo.setDiffUrl(updateUrlDiff.getDiffUrl())
                            }
                        }
                    }
                    return list
                }
            }
            return null
        }

    /**
     * 构建本地版本map
     */
    private fun buildVersionMap(): Map<String, String> {
        // Maps each locally stored module name to its version; if the DAO lists a module twice,
        // the later entry wins.
        val localVersionMap: HashMap<String, String> =
            HashMap()
        val localBundles: List<BundleMetaInfo> =
            BundleMetaDao.listBundles()
        for (localBundle in localBundles) {
            localVersionMap[localBundle.getModuleName()] = localBundle.getVersion()
        }
        return localVersionMap
    }

    companion object {
        /**
         * 删除本地bundle
         */
        fun deleteLocalBundle(bundle: BundleMetaInfo): Boolean {
            val cacheManager = BundleCacheManager
            // True only when BundleCacheManager reports 1 for the deletion.
            return cacheManager.deleteBundle(bundle.getId(), bundle.getModuleName()) == 1
        }

        /**
         * Read from BundleMetaDao on every access, with no caching.
         */
        val localBundles: List<BundleMetaInfo>
            get() = BundleMetaDao.listBundles()
    }

    init {
        apiService = ServiceLocator.getService(INetworkService::class.java).getApiRetrofit()
            .create(BundleApiService::class.java)
    }
}
