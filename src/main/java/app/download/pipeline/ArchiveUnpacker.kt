/*
 * Unpacks a downloaded archive once the download has succeeded. transform picks a target under the
 * unzip temp directory, keyed by the request, and then either extracts a zip into a directory or
 * inflates a gzip stream into a single file. On success the returned copy of the response points
 * at the unpacked path. On a false result or any throwable, the partial output is deleted and a
 * failed copy is returned, while the downloaded archive stays in place.
 */
package app.download.pipeline

import app.download.measureBlock
import app.util2.IoUtils
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir.UnzipDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.ResponseFilter
import com.netease.cloudmusic.live.download.factory.StorageType
import okio.GzipSource
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

internal class ArchiveUnpacker(
    private val keyGen: KeyGenerator,
    private val fileStore: FileStore
) : ResponseFilter {

    /**
     * Only successful responses of requests with unZip set qualify.
     */
    override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
        return request.unZip && response.success
    }

    override fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse {
        val key = keyGen.generateKey(request)
        // zipMethod 0 means a zip extracted into a directory; every other value is treated as gzip
        // and yields one file.
        val unzipFile = if (request.zipMethod == 0) {
            fileStore.getCacheFile(key, UnzipDir.path, StorageType.TMP)
        } else {
            fileStore.createFile(key, UnzipDir.path, StorageType.TMP)
        }
        val unzipPath = unzipFile.absolutePath
        return try {
            val uncompressSuccess = measureBlock {
                if (request.zipMethod == 0) {
                    unzip(response.filePath, unzipPath)
                } else {
                    gunzip(response.filePath, unzipPath)
                }
            }
            if (uncompressSuccess) {
                response.copy(filePath = unzipPath)
            } else {
                File(unzipPath).deleteRecursively()
                response.copy(success = false, message = "UnZip failed")
            }
        } catch (e: Throwable) {
            // Any throwable lands here, including the IOException raised for an entry outside the
            // target, and becomes a failed response that carries the exception.
            e.printStackTrace()
            File(unzipPath).deleteRecursively()
            response.copy(success = false, message = "UnZip exception", exception = e)
        }
    }

    private fun gunzip(zipPath: String, zipFilePath: String): Boolean {
        return try {
            // use closes the three okio streams in reverse order, and writeAll drains the inflated
            // bytes into the target file; any failure turns into false rather than an exception.
            File(zipPath).source().use { source ->
                GzipSource(source).buffer().use { gzip ->
                    File(zipFilePath).sink().buffer().use { output ->
                        output.writeAll(gzip)
                    }
                }
            }
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns true once every entry is written, and any error propagates to the catch in
     * transform.
     */
    private fun unzip(zipPath: String, zipDir: String): Boolean {
        var zipInputStream: ZipInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            zipInputStream = ZipInputStream(FileInputStream(zipPath))
            val buff = ByteArray(8192)
            val rootPath = File(zipDir).canonicalPath
            while (true) {
                val entry = zipInputStream.nextEntry ?: break
                val file = File(zipDir, entry.name)
                // entries must stay inside the target directory
                val canonicalPath = file.canonicalPath
                // Canonical paths resolve '..' segments. With root /tmp/u, the entry ../x resolves
                // to /tmp/x and is rejected. The separator suffix also rejects the sibling
                // /tmp/u2/a, which a bare startsWith(/tmp/u) would accept.
                if (canonicalPath != rootPath && !canonicalPath.startsWith(rootPath + File.separator)) {
                    throw IOException("Entry $canonicalPath is outside of $rootPath.")
                }
                // A directory entry creates itself, and a file entry creates its parent, because
                // the archive need not list directories first.
                val dirFile = if (entry.isDirectory) file else file.parentFile
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    throw IOException("Directory $dirFile not exist and make failed.")
                }
                if (!entry.isDirectory) {
                    fileOutputStream = FileOutputStream(file)
                    var byteCount: Int
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while (zipInputStream.read(buff).also { byteCount = it } != -1) {
                        fileOutputStream.write(buff, 0, byteCount)
                    }
                    fileOutputStream.close()
                }
                zipInputStream.closeEntry()
            }
        } finally {
            // Also closes an output stream left open when an exception interrupted a write.
            IoUtils.closeQuietly(zipInputStream)
            IoUtils.closeQuietly(fileOutputStream)
        }
        return true
    }
}
