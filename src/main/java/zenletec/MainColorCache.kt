/*
 * Stores one main-color string per image on disk, keyed by the first resource id of a Fresco cache
 * key, in `<resourceId>.text` inside one of 100 hash bucket directories. Reads, saves, removals
 * and clears run on a Fresco local-storage-read executor. A shared lock serializes file reads, the
 * rename that publishes a save, deletions and the full clear. fetchColor reports through
 * MainColorCallback via TaskCallbackAdapter.
 */
package zenletec

import app.imagecolor.ImageMainColorManager
import bolts.Task
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.CacheKeyUtil
import com.facebook.common.file.FileUtils
import com.facebook.drawee.backends.pipeline.Fresco
import app.AppContext
import java.io.File
import java.util.concurrent.Executor
import kotlin.math.abs

class MainColorCache {
    private var fileRootPath: String? = null
    private var colorCachePath: String? = null
    /**
     * Taken from Fresco's pipeline config at construction, so Fresco must be initialized first;
     * save, remove and clear do nothing when it is null.
     */
    var executor: Executor? = Fresco.getImagePipeline().config.executorSupplier.forLocalStorageRead()
        private set
    /**
     * Held around each read, publishing rename, delete and clear, so these never interleave.
     */
    private val lock = Object()

    /**
     * 文件锁 保证文件读写原子性
     */
    private fun readColorFile(cacheKey: CacheKey): String? {
        // Any exception, such as a bad key or I/O error, yields null, which reaches the callback
        // as failure.
        return runCatching {
            val resourceId = CacheKeyUtil.getFirstResourceId(cacheKey)
            val resourceDir = getResourceDir(resourceId)
            val value = synchronized(lock) {
                val file = File(resourceDir, "$resourceId.text")
                ImageMainColorManager.logDebug("开始读取主色信息磁盘文件： resourceId $resourceId ${file.absolutePath}")
                MainColorUtil.readFromFile(file)
            }
            value
        }.getOrNull()
    }

    fun fetchColor(cacheKey: CacheKey, callback: MainColorCallback) {
        // Reads on the executor; TaskCallbackAdapter maps a null result, from a missing file or a
        // caught error, to onFailure.
        Task.call({ readColorFile(cacheKey) }, executor)
            .continueWith(
                TaskCallbackAdapter(callback)
            )
    }

    private fun resolveCacheDir(): String {
        val externalFilesDir = AppContext.context.getExternalFilesDir("Cache" + File.separator + "ImageColorCache")
        // Recomputed on each call: the app's external files dir Cache/ImageColorCache, else the
        // root given to setFileRootPath plus ImageColorCache.
        colorCachePath = externalFilesDir?.absolutePath ?: fileRootPath + File.separator + "ImageColorCache"
        return colorCachePath!!
    }

    private fun getResourceDir(resourceId: String): File {
        val hashDir = getHashDir(resourceId)
        return File(hashDir)
    }

    // 进行哈希分散
    private fun getHashDir(resourceId: String): String {
        // Bucket 0 to 99 from the id's hash; e.g. hashCode -1234 gives -34, so bucket 34.
        val r = abs(resourceId.hashCode() % 100).toString()
        return resolveCacheDir() + File.separator + r
    }

    private fun getResourceFile(resourceId: String): File {
        return File(getHashDir(resourceId) + File.separator + resourceId + ".text");
    }


    private fun saveColor(resourceId: String, mainColor: String) {
        val resourceDir = getResourceDir(resourceId)
        if (!resourceDir.exists()) {
            MainColorUtil.ensureDirectory(resourceDir)
        }
        // Data goes to a temp file outside the lock, so the lock covers only the short rename that
        // publishes it.
        val tempFile = MainColorUtil.createTempFile(resourceDir, resourceId)
        MainColorUtil.writeToFile(mainColor, tempFile)
        // An empty mainColor writes zero bytes; that temp file is deleted and any earlier cached
        // file stays.
        if (tempFile.length() > 0) {
            synchronized(lock) {
                val newFile = File(resourceDir, "$resourceId.text")
                FileUtils.rename(tempFile, newFile)
                ImageMainColorManager.logDebug("主色信息重命名： ${newFile.absolutePath} $mainColor")
            }
        } else {
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }

    }

    // 保存主色信息
    fun saveMainColor(cacheKey: CacheKey, mainColor: String) {
        // Any exception from key lookup, directory or temp file creation, writing or renaming is
        // caught here and only logged.
        executor?.execute {
            try {
                val currentTimeMillis = System.currentTimeMillis()
                val resourceId = CacheKeyUtil.getFirstResourceId(cacheKey)
                saveColor(resourceId, mainColor)
                ImageMainColorManager.logDebug(
                    "主色信息写入磁盘成功 " +
                            " const: ${System.currentTimeMillis() - currentTimeMillis}" +
                            " resourceId: ${resourceId} " +
                            mainColor
                )
            } catch (e: Throwable) {
                ImageMainColorManager.logDebug(
                    "主色信息写入磁盘失败： ${cacheKey.uriString} " +
                            "error: ${e.message}"
                )
            }
        }

    }




    fun removeColor(resourceId: String) {
        executor?.execute {
            try {
                // Removes just the color file; its bucket directory stays.
                val resourceFile = getResourceFile(resourceId)
                synchronized(lock) {
                    if (resourceFile.exists()) {
                        ImageMainColorManager.logDebug("删除主色信息磁盘文件： $resourceId${resourceFile.absolutePath}")
                        resourceFile.delete()
                    }
                }
            } catch (e: Throwable) {
                // 忽略
            }
        }
    }

    fun setFileRootPath(fileRootPath: String) {
        this.fileRootPath = fileRootPath
    }

    fun clearAll() {
        executor?.execute {
            try {
                // Deletes the whole cache directory, every bucket included.
                val file = File(resolveCacheDir())
                synchronized(lock) {
                    if (file.exists()) {
                        ImageMainColorManager.logDebug("清空主色磁盘文件 file${file.absolutePath}")
                        file.deleteRecursively()
                    }
                }
            } catch (e: Throwable) {

            }
        }
    }

    companion object
}
