/*
 * Adds optional minimum and maximum version names to BundleMetaInfo.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

data class BundleVersionInfo(
    val maxVersionName: String? = null,
    val minVersionName: String? = null
) : BundleMetaInfo() {
    companion object {
        private const val serialVersionUID = -90000015L
    }

    /**
     * Appends the parent's toString, so inherited fields also appear in the output.
     */
    override fun toString(): String =
        "BundleVersionInfo(maxVersionName=$maxVersionName, minVersionName=$minVersionName) ${super.toString()}"
}
