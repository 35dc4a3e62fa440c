/*
 * Pairs a nullable bind flag with a nullable inviteCode.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class InviteCodeMeta(
    val bind: Boolean?,
    val inviteCode: String?
) : AbsModel()
