/*
 * Decodes a bundle's .xz archive into the tar path of load type 1 and deletes the .xz file once
 * decoding succeeds. A non-zero decoder result returns 14 and leaves the .xz file in place.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.core.xz.XZUtils
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import rn.bundle.untar.BundlePaths
import java.io.File

/**
 * 解压缩bundle.xz文件
 */
class XzCacheLoader @JvmOverloads constructor(type: Int = -1) :
    AbstractCacheLoader(type) {
    override fun processBundle(bundle: BundleMetaInfo): Int {
        val ret: Int = XZUtils.xzDecode(
            BundlePaths.getXzFile(bundle),
            BundlePaths.getTarFilePath(1, bundle)
        )
        if (ret != 0) {
            return 14
        }
        val file = File(BundlePaths.getXzFile(bundle))
        if (file.exists()) file.delete()
        return 0
    }
}
