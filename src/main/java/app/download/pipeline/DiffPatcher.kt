/*
 * Turns a downloaded patch into a full file. For requests flagged as diff whose download
 * succeeded, transform applies the patch at response.filePath to request.diffOriginPath. It writes
 * the result to a temporary file in the diff cache directory, named by the request's key. On
 * success the response is copied with filePath pointing at the patched output. On a false result
 * or a throw, the output file is removed and a failed copy is returned.
 */
package app.download.pipeline

import app.download2.DownloadLogger
import app.errors.WrappedException
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.ResponseInterceptor
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.utils.BsdiffPatcher
import java.io.File

class DiffPatcher(private val keyGen: KeyGenerator, private val fileStore: FileStore) : ResponseInterceptor {
    /**
     * Returns true only when the patcher hands back a non-empty path; exceptions from it are not
     * caught here but in transform.
     */
    private fun applyPatch(oldFilePath: String, patchFilePath: String, outFilePath: String): Boolean {
        val filePath = BsdiffPatcher().patch(oldFilePath, patchFilePath, outFilePath)
        // The patcher signals failure by returning an empty or null path.
        return !filePath.isNullOrEmpty()
    }

    override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
        return request.diff && response.success
    }

    override fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse {
        val prefix = keyGen.generateKey(request)
        val diffOriginPath = request.diffOriginPath
        val diffNewPath = fileStore.createFile(prefix, CacheDir.DiffDir.path, StorageType.TMP).absolutePath
        return try {
            if (applyPatch(diffOriginPath, response.filePath, diffNewPath)) return response.copy(filePath = diffNewPath)
            File(diffNewPath).deleteRecursively()
            return response.copy(success = false, message = "Diff failed")
        } catch (t: Throwable) {
            // An UnsatisfiedLinkError switches diff downloads off before the failure is returned.
            val linkError = t is UnsatisfiedLinkError
            if (linkError) WebCacheConfig.setDiffEnabled(false)
            DownloadLogger.log("download", "diff") {
                put("error", t.message ?: "")
            }
            t.printStackTrace()
            // Cleanup also runs in the catch, so neither failure path leaves a partial output file
            // behind.
            File(diffNewPath).deleteRecursively()
            return response.copy(success = false, message = "Diff exception", exception = if (linkError) WrappedException(t) else t)
        }
    }

}
