/*
 * Collects files and non-empty directories under their paths inside a zip, then writes them all
 * into one archive through FileUtils2.zipFiles. Entries keep insertion order, and a repeated zip
 * path replaces the earlier source while keeping its place.
 */
package app.log

import android.util.Pair
import app.util4.FileUtils2
import java.io.File
import java.io.IOException

class ZipBuilder {
    private val entries = LinkedHashMap<String, File>()

    /**
     * Ignores a null source, a blank zip path, a missing source and a directory whose listing is
     * null or empty, and does not report any of them.
     */
    fun addFile(zipPath: String?, srcFile: File?) {
        if (srcFile == null) {
            return
        }
        if (zipPath.isNullOrBlank()) {
            return
        }
        if (!srcFile.exists()) {
            return
        }
        if (srcFile.isFile) {
            entries[zipPath] = srcFile
            return
        }

        if (srcFile.isDirectory) {
            if (srcFile.list()?.isNotEmpty() == true) {
                entries[zipPath] = srcFile
            }
            return
        }
    }

    fun addPath(zipPath: String?, srcPath: String?) {
        if (srcPath.isNullOrBlank()) {
            return
        }
        addFile(zipPath, File(srcPath))
    }

    // 根据entries内文件map为新的压缩包，若存在先删除后更新
    fun writeZip(path: String?): File? {
        if (path.isNullOrBlank()) {
            return null
        }
        val zipFile = File(path)
        // Any file already at the path is deleted first, and an IOException while zipping makes
        // the method return null.
        if (zipFile.exists()) {
            zipFile.delete()
        }
        try {
            // Each pair holds the source file first and its path inside the zip second.
            val files = ArrayList<Pair<File, String>>(entries.size)
            for ((key, value) in entries) {
                files.add(android.util.Pair.create(value, key))
            }
            FileUtils2.zipFiles(files, zipFile)
            return zipFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun hasEntries(): Boolean {
        return entries.isNotEmpty()
    }

}
