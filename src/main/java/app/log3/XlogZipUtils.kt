/*
 * Builds and removes zip archives of xlog output inside the LogWrapper xlog directory, acting only
 * after LogWrapper is initialized. zipXlogFilesWithPrefix walks each per-process subdirectory and
 * copies files whose names start with a prefix into <xlogDir>/<zipFileName>.zip, under a folder
 * named after that subdirectory. deleteXlogZipFile removes that same path, and both report
 * failures to the statistics service instead of throwing.
 */
package app.log3

import app.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class XlogZipUtils {

    companion object {
        /**
         * Turns process names into flat folder names, e.g. "app.x:push" becomes "app_x_push".
         */
        private fun normalizeDirectoryName(dir: String): String {
            return dir.replace(".", "_").replace(":", "_")
        }


        /**
         * Builds the same path as zipXlogFilesWithPrefix, so the same zipFileName removes that
         * archive; nothing happens unless the xlog dir is a directory.
         */
        fun deleteXlogZipFile(zipFileName: String) {
            if (LogWrapper.isInitialized()) {
                try {
                    LogWrapper.getXlogDir()?.let {
                        val dir = File(it)
                        if (dir.isDirectory) {
                            val zipFilePath = "$it${File.separator}$zipFileName.zip"
                            File(zipFilePath).delete()
                        }
                    }
                } catch (e: Exception) {
                    ServiceFacade.getService(IStatistic::class.java)?.logDevBI("XlogZipUtils", "error", "deleteXlogZipFile fail, zipFileName: $zipFileName, exception: $e")
                }
            }
        }

        fun zipXlogFilesWithPrefix(prefix: String, zipFileName: String) {
            if (LogWrapper.isInitialized()) {
                try {
                    LogWrapper.getXlogDir()?.let {
                        val dir = File(it)
                        if (dir.isDirectory) {
                            // The archive lives in xlogDir itself and only subdirectories are
                            // walked, so it never packs itself; an existing archive of that name
                            // is overwritten.
                            val zipFilePath = "$it${File.separator}$zipFileName.zip"
                            val output = File(zipFilePath)
                            val fileOutputStream = FileOutputStream(output)
                            val zipOutputStream = ZipOutputStream(fileOutputStream)
                            var completed = false
                            try {
                            // One 4096-byte buffer is reused for every file copy.
                            val buffer = ByteArray(4096)
                            val subDirs = dir.listFiles()
                            subDirs?.forEach { subDir ->
                                if (subDir.isDirectory) {
                                    val subDirName = normalizeDirectoryName(subDir.name) + File.separator
                                    // A directory entry is written even when no file matches, so
                                    // every subdirectory appears in the archive.
                                    val directoryEntry = ZipEntry(subDirName)
                                    zipOutputStream.putNextEntry(directoryEntry)
                                    zipOutputStream.closeEntry()
                                    val files = subDir.listFiles()
                                    // Only regular files directly inside the subdirectory are
                                    // copied; nested folders are not descended.
                                    files?.filter { it.name.startsWith(prefix) && it.isFile }?.forEach { file ->
                                        val zipEntry = ZipEntry(normalizeDirectoryName(subDir.name) + File.separator + file.name)
                                        val inputStream = FileInputStream(file)
                                        try {
                                            zipOutputStream.putNextEntry(zipEntry)
                                            var readCount: Int
                                            // read returns -1 at end of file and each chunk is
                                            // written with its real length, e.g. a 10000-byte file
                                            // goes as 4096, 4096 and 1808.
                                            while (inputStream.read(buffer).also { readCount = it } != -1) {
                                                zipOutputStream.write(buffer, 0, readCount)
                                            }
                                        } finally {
                                            // The input is closed even if writing fails, before
                                            // the exception reaches the outer handler.
                                            inputStream.close()
                                        }
                                        zipOutputStream.closeEntry()
                                    }
                                }
                            }

                            zipOutputStream.flush()
                            // Closing the zip stream writes the archive's central directory and
                            // closes fileOutputStream; completed is set only after that.
                            zipOutputStream.close()
                            completed = true
                            } finally {
                                // On any failure the partial archive is closed and deleted, then
                                // the exception reaches the catch below.
                                if (!completed) {
                                    fileOutputStream.close()
                                    output.delete()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    ServiceFacade.getService(IStatistic::class.java)?.logDevBI("XlogZipUtils", "error", "zipXlogFilesWithPrefix fail, prefix: $prefix, zipFileName: $zipFileName, exception: $e")
                }
            }
        }
    }
}
