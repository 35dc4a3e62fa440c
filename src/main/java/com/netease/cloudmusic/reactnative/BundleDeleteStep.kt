/*
 * Removes an installed bundle's directory, for the configured load type, during cache cleanup.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import rn.bundle.untar.BundlePaths

internal class BundleDeleteStep @JvmOverloads constructor(
    private val loadType: Int = 0,
    type: Int = -1
) : AbstractCacheLoader(type) {

    /**
     * Always returns 0. It first tries a direct delete when the directory exists, then passes the
     * path to BundlePaths.deletePath.
     */
    override fun deleteBundle(bundle: BundleMetaInfo): Int {
        val currentBundleDir = BundlePaths.getBundleDir(loadType, bundle.moduleName)
        if (currentBundleDir.exists()) {
            currentBundleDir.delete()
        }
        BundlePaths.deletePath(currentBundleDir.path)
        return 0
    }

}
