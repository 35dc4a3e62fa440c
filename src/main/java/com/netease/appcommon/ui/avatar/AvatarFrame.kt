/*
 * Model holding optional static and dynamic image URLs for an avatar frame.
 */
package com.netease.appcommon.ui.avatar

import com.netease.cloudmusic.common.framework.AbsModel

data class AvatarFrame(
    val staticImageUrl: String? = null,
    val dynamicImageUrl: String? = null
) : AbsModel()
