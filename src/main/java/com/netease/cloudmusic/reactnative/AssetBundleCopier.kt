/*
 * Copies a module's JS bundle from the app's packaged assets to its on-disk bundle path, acting as
 * a download strategy that needs no network. download() runs copyAssetBundle and turns its boolean
 * into a result code. The copy first wipes the directory at BundlePaths.rootDir(1), recreates the
 * target file's parent directories and then streams the asset across in 8 KB chunks.
 */
package com.netease.cloudmusic.reactnative

import app.AppContext
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import rn.bundle.untar.BundlePaths
import app.util4.FileUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class AssetBundleCopier : BundleDownloadStrategy() {
    private fun copyAssetBundle(bundle: BundleMetaInfo): Boolean {
        var ret = true
        // Any earlier copy under rootDir(1) is removed first, which is why the parent directories
        // have to be recreated on the next line.
        FileUtils2.deleteRecursively(File(BundlePaths.rootDir(1)))
        val bundleFile = File(BundlePaths.getBundleFilePath(bundle))
        FileUtils2.createParentDirectories(bundleFile, false)
        var bufferedInputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            if (!bundleFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                bundleFile.createNewFile()
            }
            bufferedInputStream = AppContext.getApplication().assets.open(BundlePaths.assetPath(bundle.moduleName))
            val buffer = ByteArray(1024 * 8)
            fileOutputStream = FileOutputStream(bundleFile)
            // read() returns -1 at end of stream; only `length` bytes of each read are written,
            // because the last chunk is usually shorter than the buffer.
            var length = bufferedInputStream.read(buffer)
            while (length != -1) {
                fileOutputStream.write(buffer, 0, length)
                length = bufferedInputStream.read(buffer)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset or an I/O error, is reported with the module
            // name and makes the result false; a partly written file stays on disk.
            ret = false
            ReactNativeReporter.logOfflineBundlePackageError(bundle.moduleName, e.message ?: "")
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so an error closing the output stream still
            // lets the input stream close.
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                bufferedInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ret
    }

    override fun download(bundle: BundleMetaInfo): Int {
        // Returns 0 when the copy succeeded and 9 when it failed.
        return if (copyAssetBundle(bundle)) 0 else 9
    }
}
