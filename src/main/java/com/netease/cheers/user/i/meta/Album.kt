/*
 * Immutable album picture record serialized by a generated Moshi adapter; every field has a
 * default.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Album(
    val picId: Long = 0,
    val userId: Long = 0,
    val sortIndex: Int = 0,
    val nosKey: String = "",
    val imgUrl: String = ""
) : KAbsModel()
