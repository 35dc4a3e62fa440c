/*
 * Moves a bundle's unpacked directory into its per-version install location and reports the
 * outcome as an integer code.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import rn.bundle.untar.BundlePaths

/**
 * 将资源文件夹移动到指定的目录
 */
internal class BundleInstallStep @JvmOverloads constructor(
    private val loadType: Int = 0
) : BundleDownloadStrategy() {

    /**
     * Returns 0 on success and 10 if the old target cannot be removed; a missing target counts as
     * removed. Returns 11 if the target cannot be recreated, and 12 if the source directory is
     * missing or the rename fails.
     */
    override fun handle(bundle: BundleMetaInfo): Int {
        val currentBundleDir = BundlePaths.getBundleDir(loadType, bundle.moduleName)
        val targetBundleFolder = BundlePaths.getVersionBundleDir(bundle.moduleName, bundle.version, false)
        if (targetBundleFolder.deleteRecursively().not()) {
            return 10
        }
        if (targetBundleFolder.mkdirs().not()) {
            return 11
        }
        return if (currentBundleDir.exists()) {
            val renameTo = currentBundleDir.renameTo(targetBundleFolder)
            if (renameTo) {
                0
            } else {
                12
            }
        } else {
            12
        }
    }
}
