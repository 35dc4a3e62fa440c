/*
 * Extracts a downloaded tar archive into a directory under the untar temp area, keyed by the
 * request. In normal mode each file entry is copied out. With onlyTarMap, each file gets only an
 * empty marker that records its offset and size, and no content is written. An exception deletes
 * both the extracted directory and the downloaded archive and marks the response failed.
 */
package app.download.pipeline

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir.UntarDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.live.download.factory.DownloadInterceptor
import app.download.measureBlock
import app.util2.IoUtils
import org.kamranzafar.jtar.TarInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

internal class TarUnpacker(
    private val keyGen: KeyGenerator,
    private val fileStore: FileStore
) : DownloadInterceptor {

    override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
        return request.unTar && response.success
    }

    override fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse {
        val key = keyGen.generateKey(request)
        val untarDir = fileStore.getCacheFile(key, UntarDir.path, StorageType.TMP).absolutePath
        return try {
            // The response built inside this block is the value transform returns.
            measureBlock {
                val success = untar(response.filePath, untarDir, request.onlyTarMap)
                if (success) {
                    response.copy(filePath = untarDir)
                } else {
                    File(untarDir).deleteRecursively()
                    response.copy(success = false, message = "")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Unlike the zip path, a failure here also removes the downloaded tar file itself.
            File(response.filePath).deleteRecursively()
            File(untarDir).deleteRecursively()
            response.copy(success = false, message = "UnTar exception", exception = e)
        }
    }

    /**
     * Returns true once all entries are processed, and every error is thrown to the catch in
     * transform.
     */
    private fun untar(zipPath: String, dir: String, onlyMap: Boolean): Boolean {
        var tarInputStream: TarInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            tarInputStream = TarInputStream(FileInputStream(zipPath))
            val buff = ByteArray(8192)
            val rootPath = File(dir).canonicalPath
            while (true) {
                val header = tarInputStream.nextEntry ?: break
                val file = File(dir, header.name)
                // entries must stay inside the target directory
                val canonicalPath = file.canonicalPath
                // This uses the same containment rule as zip extraction: the canonical path must
                // equal the root or lie under the root plus a separator.
                if (canonicalPath != rootPath && !canonicalPath.startsWith(rootPath + File.separator)) {
                    throw IOException("Entry $canonicalPath is outside of $rootPath.")
                }
                val dirFile = if (header.isDirectory) file else file.parentFile
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    throw IOException("Directory $dirFile not exist and make failed.")
                }
                if (!header.isDirectory) {
                    if (onlyMap) {
                        // Builds a map entry in place of the file. For entry a/b.js with size 120
                        // at stream offset 1536, this creates the directory .../a/b.js@ holding an
                        // empty file named 1536.120.
                        val fileName = "${file.absolutePath}@"
                        val fileDir = File(fileName)
                        fileDir.mkdirs()
                        val cacheFileName = "${tarInputStream.currentOffset}.${header.size}"
                        val cacheFile = File(fileDir, cacheFileName)
                        cacheFile.createNewFile()
                    } else {
                        fileOutputStream = FileOutputStream(file)
                        var byteCount: Int
                        // Copies the entry's bytes until read reports -1, reusing the same
                        // 8192-byte buffer.
                        while (tarInputStream.read(buff).also { byteCount = it } != -1) {
                            fileOutputStream.write(buff, 0, byteCount)
                        }
                        fileOutputStream.close()
                    }
                }
            }
        } finally {
            // Also closes an output stream left open if a write throws.
            IoUtils.closeQuietly(tarInputStream)
            IoUtils.closeQuietly(fileOutputStream)
        }
        return true
    }
}
