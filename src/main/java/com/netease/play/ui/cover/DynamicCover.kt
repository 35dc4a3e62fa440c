/*
 * Holds one cover's URL, optional titles, background and a size flag.
 */
package com.netease.play.ui.cover

data class DynamicCover(
    val url: String = "",
    val title: CoverTitle? = null,
    val subTitle: CoverTitle? = null,
    val background: String? = "",
    val specifiedSizeUrl: Boolean = false
)
