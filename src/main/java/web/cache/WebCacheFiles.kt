/*
 * Maps cached web resources to paths under basePath. App resources live in basePath/appID/resID,
 * shared ones in basePath/common/resID, and each keeps a tar under tar/resVersion in its folder. A
 * resource counts as valid only when both its folder and that tar exist. Opening returns null for
 * missing files, and clearing deletes folders recursively through deleteDir.
 */
package web.cache

import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class WebCacheFiles(private val basePath: String) {
    fun resourcePath(appID: String, resID: String): String {
        // For example, basePath "/c", appID "a" and resID "r" give "/c/a/r".
        return basePath + "/" + appID + "/" + resID
    }

    fun commonPath(resID: String): String {
        return basePath + "/common" + "/" + resID
    }

    fun tmpPath(resId: String): String {
        return basePath + "/tmp" + "/" + resId
    }

    /**
     * With no appID the common folder is used. For example, resID "r" and version "3" give
     * "/c/common/r/tar/3" when basePath is "/c".
     */
    fun tarPath(resInfo: WebResInfo?): String? {
        if (resInfo == null || resInfo.resID == null) return null

        val appID = resInfo.appID
        val folder = if (appID != null) {
            resourcePath(appID, resInfo.resID)
        } else {
            commonPath(resInfo.resID)
        }
        return folder + File.separator + "tar" + File.separator + resInfo.resVersion
    }

    fun tarExists(resInfo: WebResInfo?): Boolean {
        // A null info or null resID yields no path, so the result is false.
        return run {
            tarPath(resInfo)?.let {
                File(it).exists()
            }
        } ?: false
    }

    fun resourceExists(resInfo: WebResInfo?): Boolean {
        if (resInfo == null || resInfo.resID == null) return false

        val appID = resInfo.appID
        val folder = if (appID != null) {
            resourcePath(appID, resInfo.resID)
        } else {
            commonPath(resInfo.resID)
        }
        return File(folder).exists()
    }

    /**
     * A cached resource is usable only when both its unpacked folder and its tar (kept as the base
     * for diff updates) are on disk.
     */
    fun isResourceValid(resInfo: WebResInfo?): Boolean {
        return resourceExists(resInfo) && tarExists(resInfo)
    }

    private fun openStream(filePath: String): InputStream? {
        try {
            val file = File(filePath)
            // A missing file yields null instead of an exception; FileNotFoundException is still
            // caught because the file may be unreadable or may vanish after the check.
            return (if (file.exists()) {
                FileInputStream(file)
            } else {
                null
            })
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    fun openCommonFile(filePath: String): InputStream? {
        return openStream("$basePath/common/$filePath")
    }

    fun openAppFile(appID: String, filePath: String): InputStream? {
        return openStream("$basePath/$appID/$filePath")
    }

    fun clearAll() {
        deleteDir(basePath)
    }

    fun clearApp(appID: String) {
        val appFolder = basePath + File.separator + appID
        deleteDir(appFolder)
    }

    fun clearResource(appID: String, resId: String) {
        val filePath = resourcePath(appID, resId)
        deleteDir(filePath)
    }

    fun clearCommon(resId: String) {
        val filePath = commonPath(resId)
        deleteDir(filePath)
    }

    companion object {
        /**
         * Deletes [filePath] recursively; when [retainFile] is given, that child is kept
         * and the directory itself is not removed.
         */
        fun deleteDir(filePath: String, retainFile: String? = null): Boolean {
            val file = File(filePath)
            if (!file.exists()) {
                return true
            }
            if (file.isDirectory) {
                val children = file.list()
                children?.let {
                    for (child in it) {
                        val fullChild = filePath + File.separator + child
                        // retainFile is compared with the full child path built above, so it must
                        // be spelled the same way. Recursive calls pass null, so only a direct
                        // child can be retained.
                        if (fullChild != retainFile && !deleteDir(fullChild, null)) {
                            return false
                        }
                    }
                }

            }
            // When retainFile is given, the folder is never deleted and true is returned, even if
            // no child matched.
            return retainFile != null || file.delete()
        }

    }

}
