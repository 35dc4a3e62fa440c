/*
 * Groups the home page's function items and tab items into two nullable lists, both null by
 * default.
 */
package com.netease.cheers.home.impl.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HomePageConfig(
    val functionItems: List<HomeFunctionItem>? = null,
    val tabItems: List<HomeTabItem>? = null
) : Serializable, INoProguard
