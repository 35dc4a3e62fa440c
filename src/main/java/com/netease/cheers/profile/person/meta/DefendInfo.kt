/*
 * A guarding user's id, nickname, avatar URL and guard days, defaulting to zero or empty.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class DefendInfo(
    val userId: Long = 0,
    val nickName: String = "",
    val avatarImgUrl: String = "",
    val guardDays: Long = 0
) : AbsModel()
