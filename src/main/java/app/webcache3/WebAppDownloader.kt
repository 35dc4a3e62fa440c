/*
 * Downloads web app packages into a local file store by one of three routes: a full package, a
 * diff against a package already stored, or a key package followed by a patch. downloadWithDiff
 * picks the route, and a builder extension fills each DownloadRequest. Each request runs through
 * the lazily built downloader. Progress goes through the ProcessAggregator that downloadSingle or
 * downloadAll registers in progressByKey, and is dropped once that entry is removed. Successful
 * packages are recorded in the PackageStore, which later builders read to find diff origins.
 * smartDownloads is shared with the SmartDownloadFactory and filled by startMetric while requests
 * are built.
 */
package app.webcache3

import app.ServiceFacade
import app.download.DefaultConfigProvider
import app.download.DownloadConfig
import app.download.DownloadHandle
import app.download.download
import app.download.initialProcess
import app.download.pipeline.ExternalFileStore
import app.download.summarizeSource
import app.download3.ProcessAggregator
import app.download3.SmartDownloadFactory
import app.errors.WrappedException
import app.filter.WebAppLogger
import app.filter.WebAppPackageUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.ResponseInterceptor
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.live.download.factory.fromFileStore
import com.netease.cloudmusic.live.priority.queue.TaskQueueInfo
import com.netease.cloudmusic.live.webcache.meta.ExtraResourceLoader
import com.netease.cloudmusic.live.webcache.meta.SmartDownload
import com.netease.cloudmusic.live.webcache.meta.SmartDownloadCallback
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import com.netease.cloudmusic.live.webcache.meta.WebCacheDownloadCallback
import com.netease.cloudmusic.live.webcache.monitor.WebCacheDownloadMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheDurationMonitor
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeoutOrNull
import live.preload.PreloadManager

/**
 * Package metadata lives in cache and package files live in the store rooted at baseDir, so the
 * two must be kept in step for diffs to find their origin files.
 */
class WebAppDownloader(
    private val appKey: String,
    private val baseDir: String,
    private val cache: PackageStore,
    private val extraResourceLoader: ExtraResourceLoader?,
    private val downloadCallback: WebCacheDownloadCallback?,
    private val smartDownloadCallback: SmartDownloadCallback?
) {
    /**
     * Every file path in this class comes from this store, and the downloader writes through the
     * same instance.
     */
    private val helper by lazy { ExternalFileStore(baseDir) }
    /**
     * Filled by startMetric for packages with smartload set, keyed by the request being built, and
     * handed to the SmartDownloadFactory below.
     */
    private val smartDownloads = ConcurrentHashMap<DownloadRequest, SmartDownload>()
    private val downloader by lazy {
        DefaultConfigProvider(
            DownloadConfig(
                fileStoreFactory = fromFileStore(helper),
                downloadFactory = SmartDownloadFactory(smartDownloads, smartDownloadCallback)
            )
        )
    }
    /**
     * Keyed by pkg.id for single downloads and by the concatenated ids for batches. Each
     * aggregator is sized to the package count, and callbacks that find no entry report nothing.
     */
    private val progressByKey = ConcurrentHashMap<String, ProcessAggregator>()

    /**
     * The caller's flag wins; otherwise the "warp#warpEnableFailDiff" config entry decides,
     * defaulting to false, and a missing ICustomConfig service also yields false.
     */
    private fun isDiffEnabled(enableDiff: Boolean): Boolean {
        if (enableDiff) {
            return true
        }
        return ServiceFacade.getService(ICustomConfig::class.java)
            ?.getAppCustomConfig(
                appKey,
                false,
                "warp#warpEnableFailDiff"
            ) == true
    }

    /**
     * Same cache dir as packageFile, but named by the key id, which is the id buildKeyFrom gives
     * its request.
     */
    private fun keyPackageFile(pkg: WebAppPackage): File =
        helper.getFile(pkg.getKeyId(), CacheDir.DiffOriginCacheDir.path, StorageType.CACHE)

    fun packageFile(pkg: WebAppPackage): File =
        helper.getFile(pkg.id, CacheDir.DiffOriginCacheDir.path, StorageType.CACHE)

    /**
     * isDownloaded only checks that this file exists, not that the package matches.
     */
    fun indexFile(pkg: WebAppPackage): File =
        helper.getFile(pkg.id, CacheDir.PostCacheDir.path, StorageType.CACHE)

    fun isDownloaded(pkg: WebAppPackage): Boolean = indexFile(pkg).exists()

    /**
     * 获取 diff 包，如果没有 diff 包则获取全量包
     */
    private suspend fun downloadPackage(
        taskRef: ((DownloadHandle) -> Unit)?,
        pkg: WebAppPackage,
        enableDiff: Boolean,
        process: ((ProcessData) -> Unit)?,
        progressKey: String,
        source: String
    ): DownloadResponse {
        // Set inside the builder so the completed request can be reported afterwards; it stays
        // null if the builder never runs.
        var req: DownloadRequest? = null
        val response = downloader.download(taskRef) {
            req = this
            buildFrom(pkg, enableDiff)
            if (process != null) {
                // The closure reads req at call time, by which point the builder has set it; the
                // factor of 1 treats this single request as the whole of the package's progress.
                downloadProcess = { request ->
                    progressByKey[progressKey]?.let { aggregator ->
                        process(aggregator.aggregate(req?.id.toString(), request, processFactor = 1f))
                    }
                }
            }
        }
        // In order: completion callback, final progress update from initialProcess() on success,
        // then the result report.
        req?.let {
            downloadCallback?.onDownloadComplete(listOf(pkg), it, response)
            if (response.success) {
                progressByKey[progressKey]?.let { aggregator ->
                    process?.invoke(aggregator.aggregate(it.id, it.initialProcess(), processFactor = 1f))
                }
            }
            reportResult("download", pkg, it, response, source)
        }
        // Only a successful package is stored, so a failed one never becomes the diff origin that
        // buildFrom looks up by full name.
        if (response.success) {
            cache.putPackage(pkg)
        }
        return response
    }

    /**
     * 先下载 key 包；
     * 如果 pkg 版本大于最新的 key 版本，再下载 patch 包
     */
    private suspend fun downloadWithPatch(
        pkg: WebAppPackage,
        taskRef: ((DownloadHandle) -> Unit)?,
        process: ((ProcessData) -> Unit)?,
        progressKey: String,
        source: String
    ): DownloadResponse {
        // Missing key version counts as 0, so for example version 7 with key 5 needs a patch,
        // while version 5 with key 5 is served by the key package alone.
        val newerThanKey = pkg.isNewerThanLatestKey()
        val response = downloadPackageFile(taskRef, pkg, process, newerThanKey, progressKey, source)
        // Here the key package already is the requested version, so pkg itself is recorded as
        // stored.
        if (!newerThanKey) {
            if (response.success) {
                cache.putPackage(pkg)
            }
            return response
        }
        // The patch is a diff against the key file, so it cannot proceed without a successful key
        // download.
        if (!response.success) {
            return response
        }
        return downloadPatch(taskRef, pkg, process, progressKey, source)
    }

    /**
     * 基于本地 key 包下载 patch 包
     */
    private suspend fun downloadPatch(
        taskRef: ((DownloadHandle) -> Unit)?,
        pkg: WebAppPackage,
        process: ((ProcessData) -> Unit)?,
        progressKey: String,
        source: String
    ): DownloadResponse {
        // Same capture pattern as downloadPackage, but the request comes from buildPatchFrom.
        var req: DownloadRequest? = null
        val response = downloader.download(taskRef) {
            req = this
            buildPatchFrom(pkg)
            if (process != null) {
                // Factors of 0.5 each place this patch's progress after the key download.
                downloadProcess = { request ->
                    progressByKey[progressKey]?.let { aggregator ->
                        process(aggregator.aggregate(req?.id.toString(), request, processFactor = 0.5f, extraFactor = 0.5f))
                    }
                }
            }
        }
        req?.let { downloadCallback?.onDownloadComplete(listOf(pkg), it, response) }
        // Only now is pkg stored under its own id; downloadPackageFile stored just the key entry.
        if (response.success) {
            cache.putPackage(pkg)
            req?.let { req ->
                progressByKey[progressKey]?.let { aggregator ->
                    process?.invoke(aggregator.aggregate(req.id, req.initialProcess(), processFactor = 0.5f, extraFactor = 0.5f))
                }
            }
        }
        req?.let {
            reportResult("downloadPatch", pkg, it, response, source)
        }
        return response
    }

    /**
     * 下载 key 包并保存
     *
     * @param progressProcess 下载进度回调
     * @param needPatch 之后是否还需要下载 patch 包
     */
    private suspend fun downloadPackageFile(
        taskRef: ((DownloadHandle) -> Unit)?,
        pkg: WebAppPackage,
        progressProcess: ((ProcessData) -> Unit)?,
        needPatch: Boolean,
        progressKey: String,
        source: String
    ): DownloadResponse {
        // needPatch only changes how progress is scaled, not the request itself.
        var req: DownloadRequest? = null
        val response = downloader.download(taskRef) {
            req = this
            buildKeyFrom(pkg)
            // With a patch to follow, the aggregator is called without explicit factors; without
            // one the key download counts as the whole package.
            if (progressProcess != null && needPatch) {
                downloadProcess = { request ->
                    progressByKey[progressKey]?.let { aggregator ->
                        progressProcess(aggregator.aggregate(req?.id.toString(), request))
                    }
                }
            } else if (progressProcess != null) {
                downloadProcess = { request ->
                    progressByKey[progressKey]?.let { aggregator ->
                        progressProcess(aggregator.aggregate(req?.id.toString(), request, processFactor = 1f))
                    }
                }
            }
        }
        // The stored entry carries the key id and the latest key version (falling back to
        // pkg.version), so later findLatestMatch and keyPackageFile calls resolve to the key file.
        if (response.success) {
            val keyId = pkg.getKeyId()
            val tempKey = pkg.copy()
            tempKey.id = tempKey.getKeyId()
            tempKey.version = tempKey.latestKeyVersion?.version ?: tempKey.version
            cache.putPackageByKey(keyId, tempKey)

            // The final update counts for half when a patch follows and in full otherwise.
            req?.let { request ->
                progressByKey[progressKey]?.let { aggregator ->
                    progressProcess?.invoke(aggregator.aggregate(req?.id.toString(), request.initialProcess(), processFactor = if (needPatch) 0.5f else 1f))
                }
            }
        }
        // Unlike the other two paths, the report here comes before the completion callback.
        req?.let {
            reportResult("downloadKey", pkg, it, response, source)
            downloadCallback?.onDownloadComplete(listOf(pkg), it, response)
        }
        return response
    }

    /**
     * Only files under pkg.id are removed; a key file stored under the key id stays on disk.
     */
    fun deletePackage(pkg: WebAppPackage) {
        cache.removePackage(pkg)
        helper.remove(pkg.id)
    }

    fun deletePackages(packages: List<WebAppPackage>) {
        cache.removePackages(packages)
        packages.forEach { helper.remove(it.id) }
    }

    suspend fun downloadSingle(
        pkg: WebAppPackage,
        process: ((ProcessData) -> Unit)?,
        source: String
    ): DownloadResponse {
        // The aggregator is removed after downloadWithDiff returns normally.
        progressByKey[pkg.id] = ProcessAggregator(1)
        val response = downloadWithDiff(pkg, process, progressKey = pkg.id, source = source)
        progressByKey.remove(pkg.id)
        return response
    }

    /**
     * 根据多个条件下载指定资源包。
     *
     * @param pkg 需要下载的资源包
     * @param process 监控包下载的信息
     * @param taskRef 监控任务状态
     * @return 下载结果
     */
    suspend fun downloadWithDiff(
        pkg: WebAppPackage,
        process: ((ProcessData) -> Unit)? = null,
        taskRef: ((DownloadHandle) -> Unit)? = null,
        enableDiff: Boolean = true,
        progressKey: String,
        source: String
    ): DownloadResponse {
        // Callers must have registered progressKey in progressByKey, or progress callbacks stay
        // silent.
        return if (shouldUseKeyVersion(pkg, enableDiff)) {
            downloadWithPatch(pkg, taskRef, process, progressKey, source) // 先下载 key 包，必要时再下载 patch 包
        } else {
            downloadPackage(taskRef, pkg, enableDiff, process, progressKey, source) // 直接下载 diff 包或全量包
        }
    }

    /**
     * True selects the key plus patch route. Checks run in order: interceptor off gives false, and
     * an existing key file for the latest match gives true. A usable plain diff from a stored
     * package of the same full name gives false, no key version gives false, and equal version and
     * key version gives true. Otherwise the result is true when the package is not newer than its
     * key or has a latestKeyDiff. For example, version 7, key 5 and no latestKeyDiff gives false.
     */
    private fun WebAppPackage.needsDownload(): Boolean {
        if (!ResponseInterceptor.enable) {
            return false
        }

        val packageInProgress = cache.findLatestMatch(this)
        if (packageInProgress?.let { keyPackageFile(it).exists() } == true) {
            return true
        }

        val finishedPackage = cache.findLatestByFullName(fullName)
        if (finishedPackage != null) {
            // Diffs are keyed by the source version as a string, so stored version 3 looks up "3".
            val packageDiff = this.diffs?.get(finishedPackage.version.toString())
            val exists = packageFile(finishedPackage).exists()
            if (packageDiff != null && exists && ResponseInterceptor.enable) {
                return false
            }
        }

        val keyVersion = this.latestKeyVersion ?: return false
        if (this.version == keyVersion.version) {
            return true
        }

        return !isNewerThanLatestKey() || this.latestKeyDiff != null
    }

    private fun WebAppPackage.isNewerThanLatestKey() = version > (latestKeyVersion?.version ?: 0L)

    /**
     * Read from config on each access with default true passed; a missing service yields false.
     */
    private val isOnlyTarMapV2: Boolean
        get() = ServiceFacade.getService(ICustomConfig::class.java)
            ?.getAppCustomConfig(
                appKey,
                true,
                "warp#onlyTarMapV2"
            ) == true

    /**
     * Even when diffs are enabled and the key route applies, the "warp#warpUseKeyVersionV3" flag
     * must also be on.
     */
    private fun shouldUseKeyVersion(pkg: WebAppPackage, enableDiff: Boolean): Boolean {
        if (isDiffEnabled(enableDiff) && pkg.needsDownload()) {
            return ServiceFacade.getService(ICustomConfig::class.java)
                ?.getAppCustomConfig(appKey, true, "warp#warpUseKeyVersionV3") == true
        }
        return false
    }

    /**
     * Called while a request is built, so the smart-download entry exists before the download
     * starts; a missing package size is recorded as 0.
     */
    private fun startMetric(req: DownloadRequest, pkg: WebAppPackage) {
        ServiceFacade.getService(WebCacheDurationMonitor::class.java)
            ?.downloadStart(pkg.devName, pkg.name, pkg.version.toString())
        val smartLoad = pkg.strategy?.smartload ?: false
        if (smartLoad) {
            smartDownloads[req] = SmartDownload(
                pkg.devName,
                pkg.name,
                pkg.version,
                req.downloadSize,
                pkg.size ?: 0L
            )
        }
    }

    /**
     * The key argument labels which route produced the result. Only the download monitor receives
     * response.reason(); the duration monitor gets the same fields without it.
     */
    private fun reportResult(
        key: String,
        pkg: WebAppPackage,
        req: DownloadRequest,
        response: DownloadResponse,
        source: String
    ) {
        WebAppLogger.logger.log(if (response.success) "download" else "error", key) {
            this["key"] = "download"
            this["status"] = response.success.toString()
            this["request"] = req
            this["response"] = response
            this["source"] = source
        }
        ServiceFacade.getService(WebCacheDownloadMonitor::class.java)
            ?.downloadResult(
                pkg.devName,
                pkg.name,
                pkg.version.toString(),
                req.url,
                req.diff,
                req.downloadSize,
                response.source,
                source,
                response.success,
                response.reason()
            )
        ServiceFacade.getService(WebCacheDurationMonitor::class.java)
            ?.downloadResult(
                pkg.devName,
                pkg.name,
                pkg.version.toString(),
                req.url,
                req.diff,
                req.downloadSize,
                response.source,
                source,
                response.success
            )
    }

    /**
     * Diff only when pkg.diffs has an entry for the stored package's version, that package's file
     * exists, the interceptor is on and diffs are enabled. With no stored package the lookup key
     * is the string "null".
     */
    private fun DownloadRequest.buildFrom(
        pkg: WebAppPackage,
        enableDiff: Boolean
    ) {
        val sourcePackage = cache.findLatestByFullName(pkg.fullName)
        val packageDiff = pkg.diffs?.get(sourcePackage?.version.toString())
        val sourceFile = sourcePackage?.let { packageFile(it) }
        val existDiffOriginPath = sourceFile?.exists() == true

        val isDiffEnable = packageDiff != null && existDiffOriginPath
                && ResponseInterceptor.enable && isDiffEnabled(enableDiff)
        this.id = pkg.id
        this.diff = isDiffEnable
        this.diffOriginPath = sourceFile?.absolutePath.orEmpty()
        this.url = if (isDiffEnable) packageDiff?.url.orEmpty() else pkg.url
        this.md5 = (if (isDiffEnable) packageDiff?.md5 else pkg.md5).orEmpty()
        // -1 marks an unknown size.
        this.downloadSize = (if (isDiffEnable) packageDiff?.size else pkg.size) ?: -1
        this.downloadSlice = 1
        // Diff payloads are not unzipped while full packages are; both are untarred.
        this.unZip = !isDiffEnable
        this.unTar = true
        this.onlyTarMap = isOnlyTarMapV2 && WebAppPackageUtils.isWebAppType(pkg)
        startMetric(this, pkg)
        WebAppLogger.logger.log("download", "buildFrom") {
            this["request"] = this@buildFrom
            this["DiffEnable"] = ResponseInterceptor.enable.toString()
            this["oldKeyPackage"] = sourcePackage?.version.toString()
            this["existDiffOriginPath"] = existDiffOriginPath
            this["packageDiff"] = packageDiff != null
        }
    }

    /**
     * The origin is the latest matching package, and the diff is looked up by that package's
     * latest key version. The request id is the key id, so the result lands where keyPackageFile
     * looks.
     */
    private fun DownloadRequest.buildKeyFrom(
        pkg: WebAppPackage
    ) {
        val sourcePackage = cache.findLatestMatch(pkg)
        val diffKeys = pkg.keyVersionDiffs?.get(sourcePackage?.latestKeyVersion?.version.toString())
        val keyFile = sourcePackage?.let { keyPackageFile(it) }
        val existKeyOriginPath = keyFile?.exists() == true
        val isDiffEnable = diffKeys != null && existKeyOriginPath
        this.id = pkg.getKeyId()
        this.diff = isDiffEnable
        this.diffOriginPath = keyFile?.absolutePath.orEmpty()
        this.url = if (isDiffEnable) diffKeys?.url.orEmpty() else pkg.latestKeyVersion?.url.orEmpty()
        this.md5 = (if (isDiffEnable) diffKeys?.md5 else pkg.latestKeyVersion?.md5).orEmpty()
        this.downloadSize = (if (isDiffEnable) diffKeys?.size else pkg.latestKeyVersion?.size) ?: -1
        this.downloadSlice = 1
        this.unZip = !isDiffEnable
        this.unTar = true
        this.onlyTarMap = isOnlyTarMapV2 && WebAppPackageUtils.isWebAppType(pkg)
        startMetric(this, pkg)
        WebAppLogger.logger.log("download", "buildKeyFrom") {
            this["request"] = this@buildKeyFrom
            this["DiffEnable"] = ResponseInterceptor.enable.toString()
            this["oldKeyPackage"] = sourcePackage?.version.toString()
            this["existKeyOriginPath"] = existKeyOriginPath
            this["keyOriginPath"] = keyFile?.absolutePath.toString()
            this["packageDiff"] = diffKeys != null
        }
    }

    /**
     * Always a diff against this package's own key file, which downloadPackageFile must have
     * written; with no latestKeyDiff the url and md5 are empty and the size is -1.
     */
    private fun DownloadRequest.buildPatchFrom(
        pkg: WebAppPackage
    ) {
        val keyDiffPackage = pkg.latestKeyDiff
        val keyFile = keyPackageFile(pkg)
        this.id = pkg.id
        this.diff = true
        this.diffOriginPath = keyFile.absolutePath.orEmpty()
        this.url = keyDiffPackage?.url.orEmpty()
        this.md5 = keyDiffPackage?.md5.orEmpty()
        this.downloadSize = keyDiffPackage?.size ?: -1
        this.downloadSlice = 1
        this.unZip = false
        this.unTar = true
        this.onlyTarMap = isOnlyTarMapV2 && WebAppPackageUtils.isWebAppType(pkg)
        startMetric(this, pkg)
        WebAppLogger.logger.log("download", "buildPatchFrom") {
            this["request"] = this@buildPatchFrom
            this["DiffEnable"] = ResponseInterceptor.enable.toString()
            this["existKeyOriginPath"] = keyFile.exists()
            this["packageDiff"] = keyDiffPackage != null
        }
    }

    /**
     * 根据多个条件下载多个资源包。
     *
     * @param webAppPackages 需要下载的多个资源包的列表。
     * @param parallel 并发下载的任务数量。
     * @param downloadTimeout 下载超时时间，小于等于 0 时不限时
     * @param taskRef 返回异步任务信息。
     * @param process 监控包下载的信息
     *
     * @return 返回下载任务的响应对象，包含下载状态和结果信息。
     */
    suspend fun downloadAll(
        webAppPackages: List<WebAppPackage>,
        downloadTimeout: Long = -1,
        parallel: Int = -1,
        taskRef: ((DownloadHandle) -> Unit)? = null,
        process: ((ProcessData) -> Unit)? = null,
        enableDiff: Boolean = true,
        source: String
    ): DownloadResponse {
        // An empty list succeeds at once, without registering an aggregator or touching the cache.
        if (webAppPackages.isEmpty()) {
            return DownloadResponse(success = true, source = 2)
        }
        // Every package in the batch reports into this one aggregator, each under its own request
        // id.
        val progressKey = webAppPackages.joinToString("") { it.id }
        progressByKey[progressKey] = ProcessAggregator(webAppPackages.size)
        // 批量下载
        val packageProgressList = if (downloadTimeout <= 0) {
            webAppPackages.downloadBatchFlow(parallel, process, taskRef, enableDiff, progressKey, source)
        } else {
            // On timeout the flow is cancelled and any finished responses are replaced by one
            // failure.
            withTimeoutOrNull(downloadTimeout) {
                webAppPackages.downloadBatchFlow(parallel, process, taskRef, enableDiff, progressKey, source)
            } ?: listOf(DownloadResponse.fail("", "webAppPackages download timeout", emptyList()))
        }
        progressByKey.remove(progressKey)
        // 结果处理
        val success = packageProgressList.all { it.success }
        val response = if (success) {
            val response = DownloadResponse.success(
                "",
                "",
                packageProgressList,
                packageProgressList.summarizeSource()
            )
            // Extra resources load once per app returned by distinctApps, and only after every
            // package succeeded.
            extraResourceLoader?.let { loader ->
                WebAppPackageUtils.distinctApps(webAppPackages)?.forEach {
                    loader.load(it)
                }
            }
            cache.putPackages(webAppPackages)
            response
        } else {
            DownloadResponse.fail(
                "",
                "webAppPackages download failed",
                packageProgressList
            )
        }
        return response
    }

    private suspend fun List<WebAppPackage>.downloadBatchFlow(
        parallel: Int,
        process: ((ProcessData) -> Unit)?,
        taskRef: ((DownloadHandle) -> Unit)?,
        enableDiff: Boolean,
        progressKey: String,
        source: String
    ): List<DownloadResponse> {
        // A parallel value of 0 or less falls back to DEFAULT_CONCURRENCY. Responses are collected
        // in completion order, not in input order.
        return asFlow().flatMapMerge(if (parallel > 0) parallel else DEFAULT_CONCURRENCY) { webAppPackage ->
            flow {
                val response = downloadWithDiff(webAppPackage, process, taskRef, enableDiff, progressKey, source)
                emit(response)
            }
        }.toList()
    }

    /**
     * Runs the batch one package at a time while holding a medium-priority preload slot, released
     * in finally even when the download throws.
     */
    suspend fun downloadPackages(webAppPackages: List<WebAppPackage>, source: String, taskRef: ((DownloadHandle) -> Unit)?): DownloadResponse {
        val info = TaskQueueInfo(priority = TaskQueueInfo.PRIORITY_MEDIUM)
        PreloadManager.preloadSuspend(info)
        try {
            var response = downloadAll(webAppPackages, parallel = 1, source = source)
            // 捕获到该异常时，带上 taskRef 重新下载一次
            if (response.exception is WrappedException) {
                response = downloadAll(webAppPackages, parallel = 1, taskRef = taskRef, source = source)
            }
            return response
        } finally {
            PreloadManager.releaseBackground()
        }
    }
}
