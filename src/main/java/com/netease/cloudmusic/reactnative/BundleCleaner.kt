/*
 * Removes a bundle's installed files for one load type: the bundle file, the patch directory
 * (recursively when it is a directory) and the diff file named by its diff MD5. Absent targets are
 * skipped.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import rn.bundle.untar.BundlePaths
import java.io.File

/**
 * 删除相关安装的包
 */
class BundleCleaner @JvmOverloads constructor(private val loadType: Int = 0) : BundleDownloadStrategy() {
    override fun processBundle(bundle: BundleMetaInfo): Int {
        val file = BundlePaths.getBundleFile(loadType, bundle)
        if (file.exists()) file.delete()
        val patchDir = BundlePaths.getPatchDir(loadType, bundle)
        if (patchDir.exists()) {
            NeteaseMusicUtils.deleteFile(patchDir, patchDir.isDirectory())
        }
        val diff = File(BundlePaths.getDiffDir(loadType) + bundle.getDiffFileMd5())
        if (diff.exists()) diff.delete()
        // Returns 0 whether or not anything was deleted.
        return 0
    }
}
