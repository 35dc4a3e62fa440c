/*
 * Describes a module's release bundle by name, with an optional level and version ranges. It has
 * no grayConfig.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 正式bundle信息
 */
data class BundleReleaseInfo(
    val level: String? = null,
    val moduleName: String,
    val versionList: List<BundleVersionInfo>? = null
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000123L
    }
}
