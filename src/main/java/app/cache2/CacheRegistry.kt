/*
 * Builds, on first use, a table from string keys to CacheDir paths and answers lookups from it.
 * The roots come from the app's external cache and files directories, falling back to folders
 * under the resolved SD card root when those are null, and named subfolders hang off the cache
 * root. Initialisation reads AppContext.context, which must already be usable.
 */
package app.cache2

import android.os.Environment
import app.AppContext
import java.io.File

object CacheRegistry {

    private val dirs = hashMapOf<String, CacheDir>()

    init {
        val application = AppContext.context
        val sdcardRoot = resolveSdcardRoot()
        val cached = application.externalCacheDir?.absolutePath ?: sdcardRoot + File.separator +"Cache" + File.separator + "Publish"
        val filed = application.getExternalFilesDir("")?.absolutePath ?: sdcardRoot + File.separator +"File" + File.separator + "Publish"

        // Key "SdcardRoot" 返回SD卡的根目录
        dirs["SdcardRoot"] = CacheDir(sdcardRoot)
        // Key "External" 返回外部存储目录
        dirs["External"] = CacheDir(application.externalCacheDir?.parent ?: sdcardRoot)
        // Key "Cache" 返回缓存目录
        dirs["Cache"] = CacheDir(cached)
        //Key "ExternalFile" 返回文件目录
        dirs["ExternalFile"] = CacheDir(filed)

        // Each subfolder is keyed by its own name, so getPath("Image") gives <cache root>/Image.
        addDir(cached, "Gift")
        addDir(cached, "nim")
        addDir(cached, "Image")
        addDir(cached, "Music")
        addDir(cached, "Pnp")
        addDir(cached, "Log")
        addDir(cached, "Crop")
        addDir(cached, "Video")
        addDir(cached, "Audio")
        addDir(cached, "Apk")
        addDir(sdcardRoot, "Chat")
    }

    private fun addDir(prefix: String, dir: String) {
        dirs[dir] = CacheDir(prefix + File.separator + dir)
    }

    private fun resolveSdcardRoot(): String {
        val root = Environment.getExternalStorageDirectory().path
        val documents = AppContext.context.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)
        if (documents != null && documents.size > 1 && documents[1] != null) {
            val second = documents[1]
            if (root + File.separator == second!!.absolutePath + File.separator) {
                return root
            }
        }
        // Unless the second documents directory equals the storage root, two fixed folder names
        // are appended to the root.
        return root + File.separator + "examplecorp" + File.separator + "publish"
    }

    fun clearAll() {
        for ((_, value) in dirs.entries) {
            value.recreate()
        }
    }

    fun getPath(key: String): String {
        // An unknown key yields the four-letter text "null", not a Kotlin null.
        return dirs[key]?.path ?: "null"
    }
}
