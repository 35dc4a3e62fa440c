/*
 * Moshi model of a nullable code string, a nullable show flag and a nullable type.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInviteCodeResult(
    val code: String?,

    //是否显示码
    val showInviteCode: Boolean?,

    val type: Int?,
)
