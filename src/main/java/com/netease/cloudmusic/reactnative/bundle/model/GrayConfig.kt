/*
 * Serializable value pair of nullable gray mode and gray scale strings, both defaulting to null.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 灰度配置
 *
 */

data class GrayConfig(
    val grayMode: String? = null,
    val grayScale: String? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000085L
    }
}
