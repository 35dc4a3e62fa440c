/*
 * Holds two optional lists of module names, embedded and pre-downloaded bundles, and supports the
 * in operator.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 预下载内置bundle
 */
data class BundleConfig(
    val embeddedBundleList: List<String>?,
    val preDownBundleList: List<String>?
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000111L
    }

    /**
     * True if the name is in either list; a null list never matches, so two null lists give false.
     */
    operator fun contains(moduleName: String): Boolean {
        return embeddedBundleList?.contains(moduleName) == true || preDownBundleList?.contains(
            moduleName
        ) == true
    }
}
