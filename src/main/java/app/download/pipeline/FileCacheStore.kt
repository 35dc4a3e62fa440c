/*
 * Acts as a file cache in front of downloads. execute looks up a stored file for the request and
 * returns a success response on a hit or null on a miss. finish moves a completed download into
 * that same location. Both methods build the path from the keyGen key, with storePath.path as the
 * name under the CACHE type, so a file stored by finish is the one a later execute finds.
 */
package app.download.pipeline

import app.download2.moveFile
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.DownloadWorker
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.io.File

/**
 * File-backed [DownloadWorker] that stores results under a namespaced cache folder.
 */
class FileCacheStore  (
    private val keyGen     : KeyGenerator,
    private val fileStore  : FileStore,
    private val checkMd5   : Boolean,
    private val storePath  : CacheDir,
): DownloadWorker {
    override fun execute(request: DownloadRequest): DownloadResponse? {
        val key = keyGen.generateKey(request)
        val file = fileStore.getFile(key, storePath.path, StorageType.CACHE)
        if (!file.exists()) return null
        // With MD5 checking off, the file existing is enough for a hit.
        if (!checkMd5) return DownloadResponse.success(request.url, file.absolutePath, 2)
        val md5 = request.md5
        // An empty expected md5 accepts the file without hashing it; a hash mismatch falls through
        // to null, so the caller downloads again.
        if (md5.isEmpty() || NeteaseMusicUtils.getFileMd5(file.absolutePath) == md5) {
            return DownloadResponse.success(request.url, file.absolutePath, 2)
        }
        return null
    }

    override fun finish(request: DownloadRequest, response: DownloadResponse) {
        val key  = keyGen.generateKey(request)
        // A response with an empty file path has nothing to move, so finish returns early.
        val path = response.filePath.takeIf { it.isNotEmpty() } ?: return

        val target = fileStore.getFile(key, storePath.path, StorageType.CACHE)
        try {
            // The response is rewritten only when the move reports success; on failure it keeps
            // its original path.
            if (File(path).moveFile(target, true)) {
                response.filePath = target.absolutePath
                response.extra[storePath.path] = target.absolutePath
            }
        } catch (e: Throwable) {
            // Errors from the move are printed and swallowed here, so they do not reach the caller
            // of finish.
            e.printStackTrace()
        }
    }
}
