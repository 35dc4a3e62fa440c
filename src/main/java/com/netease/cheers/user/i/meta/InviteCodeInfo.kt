/*
 * Holds invite-code display flags, the invite code and a type, all nullable, with a
 * Moshi-generated adapter.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InviteCodeInfo(
    val showInviteCode: Boolean?,

    val showBindInviteCode: Boolean?,

    /**
     * 邀请码
     */
    val inviteCode: String?,

    val type: Int?,
)
