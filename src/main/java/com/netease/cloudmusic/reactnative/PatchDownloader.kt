/*
 * Downloads a bundle over the network in one of three forms: a diff patch, an xz tar or a full
 * zip. The form is chosen by the constructor flag, the config's xz switch and the bundle's
 * metadata. download() picks the form, falls back from xz to the full zip when the xz attempt
 * fails, and records the step in the startup monitor. Each downloadToFile call is one attempt: it
 * clears rootDir(0), prepares a temp file named after the expected MD5, runs a DownloadTask
 * through DownloadRequest2 and untars xz results. Failures are reported with the module name.
 */
package com.netease.cloudmusic.reactnative

import archive.TarExtractor
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import download.DownloadTask
import download.RequestItem
import app.log2.DebugLog
import app.network.error.BaseCheckedException
import rn.bundle.untar.BundlePaths
import net.rentarex.DownloadRequest2
import app.util4.FileUtils2
import java.io.File
import java.io.IOException

class PatchDownloader(private val isPatch: Boolean = false) : BundleDownloadStrategy() {

    companion object {
        /**
         * These type codes choose which MD5/URL pair of BundleMetaInfo is used and whether the
         * task unzips the result.
         */
        private const val TYPE_COMPLETE = 0
        private const val TYPE_PATCH = 1
        private const val TYPE_XZ = 2
    }

    private fun downloadToFile(bundle: BundleMetaInfo, type: Int): Boolean {
        // Every attempt starts from an empty rootDir(0), so a failed xz attempt leaves nothing in
        // that directory for the zip fallback.
        FileUtils2.deleteRecursively(File(BundlePaths.rootDir(0)))
        // For example, with TYPE_XZ and xzFullMd5 "abc", the temp file is rootDir(0) followed by
        // "abc.temp".
        val fileName = BundlePaths.rootDir(0) + getMd5ForType(bundle, type) + ".temp"
        val tempFile = File(fileName)
        FileUtils2.createParentDirectories(tempFile, false)
        if (!tempFile.exists()) {
            try {
                // If the temp file cannot be created, the error is reported and the download still
                // goes ahead.
                tempFile.createNewFile()
            } catch (e: IOException) {
                logDownloadError(bundle, "创建临时文件失败", e)
                e.printStackTrace()
            }
        }
        BundlePaths.resetDir(BundlePaths.rootDir(0))
        // The destination name is the diff MD5 for a patch downloader and the full MD5 otherwise,
        // even for xz. Only complete zips are unzipped, and the verification MD5 and URL follow
        // the type.
        val download = DownloadTask.Builder()
            .setTempFile(tempFile)
            .setDeleteTempFileOnFail(true)
            .setDestDir(BundlePaths.rootDir(0))
            .setDestFileName(if (isPatch) bundle.diffFileMd5 else bundle.fullMd5)
            .setNeedUnZip(type == TYPE_COMPLETE)
            .setMd5(getMd5ForType(bundle, type))
            .setUrl(getUrlForType(bundle, type))
            .build()
        try {
            val request = DownloadRequest2(download, null)
            request.setSilentDownload(bundle.isSilentDownload)
            // xz downloads are tagged "complete", like full zips.
            request.addItem(RequestItem("install", if (type == TYPE_PATCH) "patch" else "complete"))
            request.addItem(RequestItem("download", "rnbundle"))
            val download2Result = request.executeDownload()
            if (type == TYPE_XZ) {
                // The xz payload is untarred as the module name plus ".tar".
                TarExtractor.untar(download2Result, bundle.moduleName + ".tar")
            }
            if (!download2Result.isSuccess) {
                // An unsuccessful result is reported with its result code, its flag as
                // responseCode and the task's string form, and then false is returned.
                ReactNativeReporter.logBundleError(
                    bundle.moduleName, BundleErrorInfo(
                        "michelin.download.error",
                        "下载失败",
                        mapOf<String, String>(
                            "resultCode" to download2Result.resultCode.toString(),
                            "responseCode" to download2Result.flag.toString(),
                            "downloadEntity" to download.toString()
                        )
                    )
                )
            }
            return download2Result.isSuccess
        } catch (e: IOException) {
            // Only IOException and BaseCheckedException are caught, reported with a stack trace
            // and turned into false; any other exception propagates.
            logDownloadError(bundle, "下载失败", e)
            e.printStackTrace()
        } catch (e: BaseCheckedException) {
            logDownloadError(bundle, "http异常", e)
            e.printStackTrace()
        }
        return false
    }

    /**
     * TYPE_COMPLETE and any unknown type fall back to the full-package fields.
     */
    private fun getMd5ForType(bundle: BundleMetaInfo, type: Int): String =
        when (type) {
            TYPE_PATCH -> bundle.diffFileMd5
            TYPE_XZ -> bundle.xzFullMd5
            else -> bundle.fullMd5
        }

    private fun getUrlForType(bundle: BundleMetaInfo, type: Int): String =
        when (type) {
            TYPE_PATCH -> bundle.diffUrl
            TYPE_XZ -> bundle.xzFullUrl
            else -> bundle.fullUrl
        }

    private fun logDownloadError(bundle: BundleMetaInfo, msg: String, e: Throwable) {
        ReactNativeReporter.logBundleError(
            bundle.moduleName, BundleErrorInfo(
                "michelin.download.error",
                msg,
                mapOf<String, String>(
                    "stacktrace" to e.getStackTraceText()
                )
            )
        )
    }

    override fun download(bundle: BundleMetaInfo): Int {
        // The monitor entry is keyed by strategyName() and may be null, so each use is null-safe.
        val v2 = RNStartupProviderImpl.instance().get(strategyName())
        v2?.addModule("DownloadBundle")
        v2?.putExtra("isPatch", isPatch.toString())
        var downloaded: Boolean
        // A patch downloader always uses the patch. Otherwise xz is tried only when enableXz is
        // true and both xzFullUrl and xzFullMd5 are non-empty; a null config counts as off.
        when {
            isPatch -> downloaded = downloadToFile(bundle, TYPE_PATCH)
            ReactNativeBridge.getConfig()?.enableXz == true
                    && bundle.xzFullUrl.isNullOrEmpty().not()
                    && bundle.xzFullMd5.isNullOrEmpty().not() -> {
                //开关开，并且xz包和md5有效，采用xz下载
                downloaded = downloadToFile(bundle, TYPE_XZ)
                DebugLog.logDebug("ReactNative", "download xz:$downloaded")
                if (downloaded.not()) {
                    //xz下载失败，走常规下载
                    downloaded = downloadToFile(bundle, TYPE_COMPLETE)
                    DebugLog.logDebug("ReactNative", "download zip:$downloaded")
                }
            }
            else -> {
                downloaded = downloadToFile(bundle, TYPE_COMPLETE)
                DebugLog.logDebug("ReactNative", "download zip:$downloaded")
            }
        }
        DebugLog.logDebug("ReactNativeDownload", "real download ${bundle.moduleName} from ${bundle.printDownloadSource()}")
        v2?.endModule("DownloadBundle")
        // Returns 0 on success and 3 on failure.
        return if (downloaded) 0 else 3
    }
}
