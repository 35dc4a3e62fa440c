/*
 * Profile menu entry with an icon, an optional colour pair and a count text starting at "0".
 */
package com.netease.cheers.profile.profileindex.meta

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.netease.cloudmusic.INoProguard

data class MineProfileItem(
    val type: MineProfileItemType?,
    val title: String?,
    @DrawableRes val icon: Int?,
    @ColorRes var startColor: Int? = null,
    @ColorRes var endColor: Int? = null,
    val desc: String? = null,
    var count: String = "0"
) : INoProguard {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these two.
     */
    var content: String = ""
    var dailyEarn: String = ""
}
