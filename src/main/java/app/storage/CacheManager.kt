/*
 * Builds, on first access, a map from key names to directories under the external storage root,
 * the app's external cache and files dirs, and its internal files dir. ensureAllDirs creates them
 * all on disk, and getDirPath looks up a path by key.
 */
package app.storage

import android.os.Environment
import app.AppContext
import java.io.File

object CacheManager {
    private val cacheDirs = HashMap<String, CacheDir>()

    init {
        val context = AppContext.getContext()
        val storageRoot = getStorageRoot()
        // With no external cache dir, falls back to a Cache folder under the storage root; the
        // subfolders added below go under whichever path was chosen.
        val cachePath = context.externalCacheDir?.absolutePath ?: (storageRoot + File.separator + "Cache")

        cacheDirs["SdcardRoot"] = CacheDir(storageRoot)
        cacheDirs["External"] = CacheDir(context.externalCacheDir?.parent ?: storageRoot)
        cacheDirs["Cache"] = CacheDir(cachePath)
        cacheDirs["ExternalFile"] = CacheDir(context.getExternalFilesDir("")?.absolutePath ?: (storageRoot + File.separator + "File"))

        addDir(cachePath, "Gift")
        addDir(cachePath, "nim")
        addDir(cachePath, "Image")
        addDir(cachePath, "Music")
        addDir(cachePath, "Pnp")
        addDir(cachePath, "Log")
        addDir(cachePath, "Crop")
        addDir(cachePath, "Video")
        addDir(cachePath, "oom")
        addDir(cachePath, "diagnose")
        addDir(cachePath, "network")

        addDir(storageRoot, "Laike")

        val internalFile = context.filesDir.absolutePath
        addDir(internalFile, "AudioVideo")
        addDir(internalFile, "StackTrace")
    }

    private fun addDir(root: String, path: String) {
        cacheDirs[path] = CacheDir(root + File.separator + path)
    }

    private fun getStorageRoot(): String {
        val sdcardRoot = Environment.getExternalStorageDirectory().path
        val externalDocuments = AppContext.getContext().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)
        // Uses the storage root itself only when the second Documents files dir has the same path,
        // with a separator appended to both before comparing; otherwise uses an app folder beneath
        // it.
        return if (externalDocuments != null &&
            externalDocuments.size > 1 &&
            externalDocuments[1] != null &&
            (sdcardRoot + File.separator) == (externalDocuments[1].absolutePath + File.separator)
        ) {
            sdcardRoot
        } else {
            sdcardRoot + File.separator + "examplecorp" + File.separator + "laike"
        }
    }

    fun ensureAllDirs() {
        for (entry in cacheDirs.entries) {
            entry.value.ensureDirectory()
        }
    }

    /**
     * An unknown key gives the literal string "null", not a Kotlin null.
     */
    fun getDirPath(key: String): String = cacheDirs[key]?.getPath() ?: "null"
}
