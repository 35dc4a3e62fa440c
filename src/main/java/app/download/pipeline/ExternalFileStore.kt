/*
 * Maps a key, an optional name and an optional storage type to a File under a base folder on
 * external storage, then deletes, returns or recreates that path. Every public operation first
 * resolves its path through resolveFile, so all of them share one layout: baseDir/key, then an
 * optional type folder, then an optional name. They differ only in what they do with the resolved
 * file afterwards.
 */
package app.download.pipeline

import android.os.Environment
import app.download2.deleteIfExists
import app.download2.ensureFile
import app.download2.recreateDirectory
import app.download2.recreateFile
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.StorageType
import java.io.File

/**
 * Default [FileStore] implementation backed by external storage.
 *
 * @param baseDir Base folder used as the root for all downloads.
 */
class ExternalFileStore (
    private val baseDir: String = Environment.getExternalStorageDirectory().path +
            File.separator + "acme"
) : FileStore {

    /** Resolve a sub-path relative to [baseDir], applying the optional [fileType] namespace. */
    private fun resolveFile(key: String, name: String?, fileType: StorageType?): File {
        // When both are set, the type folder sits between key and name; for example, key "a", type
        // CACHE and name "x" give baseDir/a/cache/x, with the folder name lowercased by
        // subDirectory.
        val file = File(baseDir, key)
        return when {
            name != null && fileType != null -> File(file.subDirectory(fileType), name)
            name != null                     -> File(file, name)
            fileType != null                 -> file.subDirectory(fileType)
            else                             -> file
        }
    }

    override fun remove(key: String, name: String?, fileType: StorageType?): Boolean {
        return resolveFile(key, name, fileType).deleteIfExists()
    }

    override fun getFile(key: String, name: String?, fileType: StorageType?, createAuto: Boolean): File {
        val file = resolveFile(key, name, fileType)
        // A file is created only when createAuto is true; otherwise the path is returned whether
        // or not it exists.
        if (createAuto) file.ensureFile()
        return file
    }

    override fun getCacheFile(key: String, name: String?, fileType: StorageType?): File {
        val file = resolveFile(key, name, fileType)
        // Unlike getFile, the resolved path is handed to recreateDirectory, so callers get it back
        // as a directory.
        file.recreateDirectory()
        return file
    }

    override fun createFile(key: String, name: String?, fileType: StorageType?): File {
        val file = resolveFile(key, name, fileType)
        file.recreateFile()
        return file
    }
}
