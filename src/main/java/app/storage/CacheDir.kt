/*
 * Wraps one directory path and recreates it as a directory, first deleting any non-directory file
 * found at that path.
 */
package app.storage

import java.io.File

class CacheDir(private val path: String) {
    fun ensureDirectory() {
        val dir = File(path)
        if (!dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    fun getPath(): String = path
}
