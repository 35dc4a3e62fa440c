/*
 * Describes a module's gray bundle: an optional level, version ranges and gray settings. Only
 * moduleName is required.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 灰度bundle信息
 */
data class BundleGrayInfo(
    val level: String? = null,
    val moduleName: String,
    val versionList: List<BundleVersionInfo>? = null,
    val grayConfig: GrayConfig? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90004767L
    }
}
