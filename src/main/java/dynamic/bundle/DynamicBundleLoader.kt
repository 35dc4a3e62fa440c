/*
 * Finds a module's compiled .hbc bundle, reusing a file already in the module directory or else
 * downloading one on a background task. On a cache miss, loadBundle reads the download URL and MD5
 * from the version info JSON, downloads and unzips the archive, and renames the extracted bundle
 * to moduleId.hbc. One DownloadErrorInfo is shared by every attempt and overwritten by each
 * failing step, so the error reported is the last one set. The monitor learns the cache status and
 * the download info, and the callback gets either a path with the downloaded length or an error
 * JSON.
 */
package dynamic.bundle

import app.reactnative.update.UpdateLogger
import download.DownloadResult
import download.DownloadTask
import net.rentarex.DownloadRequest2
import org.json.JSONObject
import rn.bundle.untar.BundlePaths
import app.ThreadUtils
import java.io.File

internal object DynamicBundleLoader {
    /**
     * Downloads into a timestamped temp file in the module directory and lets the task unzip it
     * and check the MD5. It returns null with code 601 only when the directory is missing or an
     * exception is thrown.
     */
    private fun downloadBundle(
        moduleName: String,
        moduleId: String,
        url: String,
        md5: String,
        errorInfo: DownloadErrorInfo,
    ): DownloadResult? {
        val moduleDir = BundlePaths.getBundleDir(moduleName, null)
        if (!moduleDir.exists() || !moduleDir.isDirectory) {
            errorInfo.code = 601
            errorInfo.type = "moduleDirNotExist"
            errorInfo.message = ""
            return null
        }
        try {
            val destFile = File(moduleDir, "${System.currentTimeMillis()}.temp")
            if (!destFile.exists()) {
                destFile.createNewFile()
            }
            val downloadTask = DownloadTask.Builder()
                .setTempFile(destFile)
                .setDeleteTempFileOnFail(true)
                .setDestDir(moduleDir.absolutePath)
                .setDestFileName("$moduleId.temp")
                .setNeedUnZip(true)
                .setMd5(md5)
                .setUrl(url)
                .build()
            val result = DownloadRequest2(downloadTask, null).executeDownload()
            UpdateLogger.report(
                "downloadDynamicBundle",
                mutableMapOf(
                    "data" to result.toString(),
                    "moduleName" to moduleName,
                    "moduleId" to moduleId,
                ),
            )
            // A result that is not a success is still returned; downloadAndVerify checks isSuccess
            // and the file itself.
            return result
        } catch (e: Exception) {
            errorInfo.code = 601
            errorInfo.type = "exception"
            errorInfo.message = e.message ?: ""
            e.printStackTrace()
            return null
        } finally {
            // Runs on every exit path, including the early catch return, to remove anything still
            // at the moduleId.temp destination name.
            val tempFile = File(moduleDir.absolutePath, "$moduleId.temp")
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }
    }

    /**
     * One full attempt: read the URL and MD5, download, check the result, then move the extracted
     * bundle to moduleId.hbc. It returns that file with the downloaded length, or null with
     * errorInfo set. Codes used: 600 for version info problems, 601 for download failures, 603 for
     * the rename.
     */
    private fun downloadAndVerify(
        moduleName: String,
        bundleVersion: String?,
        moduleId: String,
        errorInfo: DownloadErrorInfo,
        monitor: DynamicBundleMonitor,
    ): Pair<File, Long>? {
        val (url, md5) = readDownloadInfo(moduleName, bundleVersion, moduleId, errorInfo) ?: return null
        monitor.setDownloadInfo(url, md5)
        val result = downloadBundle(moduleName, moduleId, url, md5, errorInfo) ?: return null
        if (!result.isSuccess) {
            errorInfo.code = 601
            errorInfo.type = "downloadResult not success"
            errorInfo.message = "responseCode : ${result.flag}, resultCode: ${result.resultCode}"
            return null
        }
        if (!result.file.exists()) {
            errorInfo.code = 601
            errorInfo.type = "downloadResult file not exists"
            errorInfo.message = "responseCode : ${result.flag}, resultCode: ${result.resultCode}"
            return null
        }
        // The slash is kept and each ".zip" is removed, e.g. ".../a/foo.zip" gives "/foo", which
        // File(parent, child) resolves as the child "foo" inside result.file.
        val bundleName = url.substring(url.lastIndexOf("/")).replace(".zip", "")
        val bundleFile = File(result.file, bundleName)
        // This is the same name findLocalBundle checks first, so a successful rename makes the
        // next load a cache hit.
        val hbcFile = File(BundlePaths.getBundleDir(moduleName, null), "$moduleId.hbc")
        return try {
            val success = bundleFile.renameTo(hbcFile)
            if (!success) {
                errorInfo.code = 603
                errorInfo.type = "renameTo failed"
                errorInfo.message = bundleFile.absolutePath + " rename to " + hbcFile.absolutePath + " failed"
            }
            if (success) Pair(hbcFile, result.fileLength) else null
        } finally {
            // The extracted download is deleted whether or not the rename worked.
            result.file.deleteRecursively()
        }
    }

    /**
     * Prefers the exact moduleId.hbc name. For moduleId "abc", the fallback accepts "abc_v2.hbc"
     * because '_' is not alphanumeric and rejects "abcd.hbc". A missing directory makes listFiles
     * return null, so the result is null.
     */
    private fun findLocalBundle(
        moduleName: String,
        moduleId: String,
    ): String? {
        val moduleDir = BundlePaths.getBundleDir(moduleName, null)
        val defaultFile = File(moduleDir, "$moduleId.hbc")
        if (defaultFile.exists()) {
            return defaultFile.absolutePath
        }
        // Fallback: any .hbc file whose name starts with moduleId followed by a non-alphanumeric
        // character. The first one listed wins, and
        // listFiles gives no fixed order.
        moduleDir.listFiles()?.forEach { file ->
            if (file.name.startsWith(moduleId) && file.name.endsWith(".hbc") &&
                file.name.getOrNull(moduleId.length)?.isLetterOrDigit() != true
            ) {
                return file.absolutePath
            }
        }
        return null
    }

    /**
     * Expects the version info file to be a JSON object keyed by moduleId whose value holds
     * downloadUrl and md5. A read or parse exception, a missing or null entry, or an empty value
     * all give null with code 600.
     */
    private fun readDownloadInfo(
        moduleName: String,
        bundleVersion: String?,
        moduleId: String,
        errorInfo: DownloadErrorInfo,
    ): Pair<String, String>? {
        return try {
            val dynamicInfo = JSONObject(File(BundlePaths.getVersionInfoPath(moduleName, bundleVersion)).readText())
            if (!dynamicInfo.has(moduleId) || dynamicInfo.isNull(moduleId)) {
                errorInfo.code = 600
                errorInfo.type = "moduleIdNotExist"
                errorInfo.message = "moduleName:$moduleName,moduleId:$moduleId,not find in DynamicInfo"
                return null
            }
            val moduleJson = dynamicInfo.getJSONObject(moduleId)
            val url = moduleJson.optStringOrNull("downloadUrl")
            val md5 = moduleJson.optStringOrNull("md5")
            // This branch leaves message as whatever an earlier attempt stored, because errorInfo
            // is shared across retries.
            if (url.isNullOrEmpty() || md5.isNullOrEmpty()) {
                errorInfo.code = 600
                errorInfo.type = "urlOrMd5Empty"
                return null
            }
            Pair(url, md5)
        } catch (e: Exception) {
            e.printStackTrace()
            errorInfo.code = 600
            errorInfo.type = "exception"
            errorInfo.message = e.message ?: ""
            null
        }
    }

    /**
     * getString is reached only for a present, non-null key, so absent and JSON-null keys both map
     * to null.
     */
    private fun JSONObject.optStringOrNull(key: String): String? = if (has(key) && !isNull(key)) getString(key) else null

    /**
     * On a cache hit the callback runs synchronously on the caller's thread with length 0. On a
     * miss this returns at once, and the callback runs later from the task given to
     * ThreadUtils.submitRunnable.
     */
    fun loadBundle(
        moduleName: String,
        bundleVersion: String?,
        bundleId: String,
        monitor: DynamicBundleMonitor,
        callback: BundleListener,
    ) {
        // Marked before the cache check, so cache hits are timed too.
        monitor.markDownloadStart()
        val localPath = findLocalBundle(moduleName, bundleId)
        if (localPath != null) {
            monitor.setCached(true)
            callback.onSuccess(localPath, 0L)
            return
        }
        monitor.setCached(false)
        ThreadUtils.submitRunnable {
            // A single errorInfo serves every attempt, so onError reports the code and type of the
            // last failure.
            val errorInfo = DownloadErrorInfo(0, "", "")
            var result = downloadAndVerify(moduleName, bundleVersion, bundleId, errorInfo, monitor)
            // Retry the download up to three more times
            var retryCount = 0
            // At most four attempts in total, with no pause between them. The monitor's download
            // info is set again on each attempt.
            while (result == null && retryCount < 3) {
                retryCount++
                result = downloadAndVerify(moduleName, bundleVersion, bundleId, errorInfo, monitor)
            }
            if (result != null) {
                callback.onSuccess(result.first.absolutePath, result.second)
            } else {
                // The error body looks like {"code":601,"type":"exception","message":"..."}, and
                // the same code is also passed on its own.
                callback.onError(
                    errorInfo.code,
                    JSONObject().apply {
                        put("code", errorInfo.code)
                        put("type", errorInfo.type)
                        put("message", errorInfo.message)
                    }.toString(),
                )
            }
        }
    }
}
