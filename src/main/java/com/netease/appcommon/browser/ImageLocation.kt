/*
 * Immutable, serializable record of a width, height, localX and localY.
 */
package com.netease.appcommon.browser

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ImageLocation(
    val width: Int,
    val height: Int,
    val localX: Int,
    val localY: Int
) : INoProguard, Serializable
