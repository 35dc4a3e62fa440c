/*
 * Holds three display strings for a tag category, each defaulting to empty.
 */
package com.netease.cheers.profile.meta

data class TagClassificationVo(
    val typeLogogram: String = "",
    val typeBackgroundColor: String = "",
    val typeFontColor: String = ""
)
