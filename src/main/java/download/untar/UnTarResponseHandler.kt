/*
 * Post-processes a successful download of a gzip-compressed tar archive. transform decompresses
 * the archive and extracts each tar entry into a cache directory. At the same time,
 * CacheTeeInputStream saves the decompressed tar stream to a temporary file. On success, the
 * returned copy points at that file and carries the extraction directory under the extra key
 * unTarPath. On an exception, the extraction directory is deleted and a failed response is
 * returned.
 */
package download.untar

import org.kamranzafar.jtar.TarInputStream
import app.util2.IoUtils
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.DownloadInterceptor
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream

class UnTarResponseHandler(
    private val keyGen: KeyGenerator,
    private val fileStore: FileStore
) : DownloadInterceptor {

    /**
     * Un-gzips [existingFilePath] into [targetFile] while extracting the tar content into [dest].
     */
    @Throws(Exception::class)
    private fun extractArchive(existingFilePath: String, targetFile: File, dest: String): Boolean {
        var archive: TarInputStream? = null
        var output: FileOutputStream? = null
        try {
            // The tee sits between gzip and tar, so targetFile receives the decompressed tar bytes
            // as the tar reader pulls them.
            archive = TarInputStream(
                CacheTeeInputStream(GZIPInputStream(FileInputStream(existingFilePath), 8192), targetFile)
            )
            val buffer = ByteArray(8192)
            val destRoot = File(dest).canonicalFile
            var entry = archive.nextEntry
            while (entry != null) {
                val fileToCreate = File(dest, entry.name)
                // Entries must stay inside the destination directory
                val canonicalFile = fileToCreate.canonicalFile
                // For example, dest /data/x with entry ../y resolves to /data/y and is rejected.
                // The separator suffix also stops a sibling such as /data/xy from passing the
                // prefix test.
                if (canonicalFile != destRoot && !canonicalFile.path.startsWith(destRoot.path + File.separator)) {
                    throw IOException("Entry ${entry.name} is outside of $dest.")
                }
                // A directory entry creates itself, while a file entry only needs its parent
                // folder.
                val parent = if (entry.isDirectory) fileToCreate else fileToCreate.parentFile
                if (!parent.exists()) {
                    val result = parent.mkdirs()
                    if (!result) {
                        throw IOException("Directory $parent not exist and make failed.")
                    }
                }
                if (!entry.isDirectory) {
                    output = FileOutputStream(fileToCreate)
                    var length = archive.read(buffer)
                    while (length != -1) {
                        output.write(buffer, 0, length)
                        length = archive.read(buffer)
                    }

                    // Each file is closed before the next entry is read; the finally block covers
                    // a file left open by a failed read.
                    output.close()
                }
                entry = archive.nextEntry
            }
        } finally {
            IoUtils.close(archive)
            IoUtils.close(output)
        }
        // This is reached only after every entry has been written; any failure leaves through an
        // exception instead.
        return true
    }

    override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
        // Runs only when the request asks for both unzip and untar and the download succeeded.
        return request.unTar && request.unZip && response.success
    }

    override fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse {
        val key = keyGen.generateKey(request)
        val unGzipFile = fileStore.createFile(key, CacheDir.UnzipDir.path, StorageType.TMP)
        val unGzipFilePath = unGzipFile.absolutePath

        val unTarFile = fileStore.getCacheFile(key, CacheDir.UntarDir.path, StorageType.TMP)
        val unTarFilePath = unTarFile.absolutePath

        return try {
            val archivePath = response.filePath
            val success = extractArchive(archivePath, unGzipFile, unTarFilePath)
            if (success) {
                // Callers find the extracted tree under unTarPath, while filePath now names the
                // decompressed tar file.
                response.extra["unTarPath"] = unTarFilePath
                response.copy(
                    filePath = unGzipFilePath,
                )
            } else {
                File(unGzipFilePath).deleteRecursively()
                File(unTarFilePath).deleteRecursively()
                response.copy(success = false, message = "UnTar failed")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Removes partially extracted entries; the thrown error itself is kept on the failed
            // response.
            File(unTarFilePath).deleteRecursively()
            response.copy(success = false, exception = e, message = "UnTar exception")
        }
    }

}
