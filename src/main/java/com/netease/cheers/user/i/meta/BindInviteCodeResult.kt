/*
 * Moshi model holding a nullable target user id and a nullable type number.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindInviteCodeResult(
    val targetUserId: String?,

    val type: Int?,
)
