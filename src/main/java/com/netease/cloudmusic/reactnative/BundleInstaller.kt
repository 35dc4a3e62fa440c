/*
 * Installs a downloaded bundle tar for a load type by unpacking it into the module's unpack
 * directory and then moving the tar to the install location. BundleUntarHelper decides per module
 * whether the tar is read directly into an LBF target or extracted entry by entry.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import app.util4.FileUtils2
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import java.io.File

/**
 * 安装bundle
 */
class BundleInstaller @JvmOverloads constructor(private val loadType: Int = 0) : BundleDownloadStrategy() {
    override fun processBundle(bundle: BundleMetaInfo): Int {
        val tarFile = File(BundlePaths.getTarFilePath(loadType, bundle))
        val tarDir = BundlePaths.getUnpackDir(loadType, bundle.getModuleName())
        //解压tar
        val helper = BundleUntarHelper
        val direct = helper.shouldReadTar(bundle.getModuleName())
        val success: Boolean
        success = if (direct) {
            helper.untarToLbf(
                tarDir,
                tarFile.getAbsolutePath(),
                BundlePaths.getTargetTarFile(bundle.getModuleName(), bundle.getVersion()).getAbsolutePath(),
                bundle.getModuleName(),
                1
            )
        } else {
            FileUtils2.extractEntries(tarDir, tarFile.getAbsolutePath())
        }
        // Fails when extraction reported failure or the tar is gone. The direct path returns 15
        // and the entry-extraction path returns 2. Otherwise the method returns 0 after the move.
        if (!tarFile.exists() || !success) {
            if (direct) {
                return 15
            }
            return 2
        }
        tarFile.renameTo(BundlePaths.getInstallDir(loadType, bundle.getModuleName()))
        return 0
    }
}
