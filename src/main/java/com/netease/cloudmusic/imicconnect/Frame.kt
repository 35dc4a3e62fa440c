/*
 * Model pairing an optional static image URL with an optional animated one.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

data class Frame(
    val staticImgUrl: String? = null,
    val dynamicImgUrl: String? = null
) : AbsModel()
