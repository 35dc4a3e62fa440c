/*
 * Maps a bundle's state to a code: state 2 gives 5, a demoted bundle gives 6, and anything else
 * gives 0.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

class BundleStateHandler : BundleDownloadStrategy() {

    override fun handle(bundle: BundleMetaInfo): Int {
        return when {
            bundle.state == 2 -> 5
            bundle.isDemote -> 6
            else -> 0
        }
    }
}
