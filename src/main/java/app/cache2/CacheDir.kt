/*
 * Holds one fixed directory path and makes sure a directory exists there on request.
 */
package app.cache2

import java.io.File

class CacheDir(private val pathPrefix: String) {

    val path: String
        get() = pathPrefix

    fun recreate() {
        // 新建目录
        val dir = File(pathPrefix)
        // Only a non-directory at the path is deleted; an existing directory keeps its contents.
        if (!dir.isDirectory()) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}
