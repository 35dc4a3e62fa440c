/*
 * Immutable image sizing settings: the three ignore flags default to true and roundSize defaults
 * to 10.
 */
package com.netease.cloudmusic.image

import com.netease.cloudmusic.INoProguard

data class ImageLoadSizeConfig(
    val ignoreResize: Boolean = true,
    val ignoreQuality: Boolean = true,
    val ignoreDensity: Boolean = true,
    val roundSize: Int = 10
): INoProguard
