/*
 * Patches a module's installed bundle with a downloaded binary diff, writes the result to the
 * download-type unzip tar path, and returns 0 on success or 4 on failure.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.utils.BsdiffPatcher
import java.io.File
import rn.bundle.untar.BundlePaths
import app.util4.FileUtils2

class BundlePatchTask : BundleDownloadStrategy() {
    override fun applyPatch(bundle: BundleMetaInfo): Int {
        // 0 selects the download type
        val targetPath = BundlePaths.getUnzipTarFile(0, bundle)
        // The patcher writes to targetPath, so its parent directory has to exist before the patch
        // call.
        BundlePaths.ensureDirectory(targetPath.substringBeforeLast(File.separator))
        val result = try {
            BsdiffPatcher().patch(
                    BundlePaths.getBundleFile(bundle.moduleName).absolutePath,
                    BundlePaths.getPatchPath(bundle),
                    BundlePaths.getUnzipTarFile(0, bundle))
        } catch (t: Throwable) {
            t.printStackTrace()
            // A throw becomes a null result, which is then reported as failure code 4, the same as
            // an empty or missing output file.
            null
        }
        // 4: patching failed
        return if (result == null || !FileUtils2.isNonEmptyFile(File(result))) 4 else 0
    }
}
