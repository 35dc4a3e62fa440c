/*
 * Holds an optional VIP record for Moshi, with a check for its presence.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipInfoVo(
    val vipInfo: VipInfoSimpleDto?
)

fun VipInfoVo.hasVipInfo(): Boolean {
    return vipInfo != null
}
