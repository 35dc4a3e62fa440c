/*
 * Wraps one nullable expireTime value that Moshi handles through VipInfoSimpleDtoJsonAdapter.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipInfoSimpleDto(
    val expireTime: Long?
)
