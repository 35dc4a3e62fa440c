/*
 * Model with a Float informationRatio and a Boolean realMan, read and written as JSON through
 * Moshi.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserExtInfo(
    var informationRatio: Float,
    var realMan: Boolean,
) : KAbsModel()
