/*
 * Immutable model of a nickname and an avatar image URL, both empty strings by default.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * @param nickname 用户昵称
 * @param avatarImgUrl 头像图片url
 */
data class OccupiedUser(
    val nickname: String = "",
    val avatarImgUrl: String = "",
) : AbsModel() {
    override fun toString(): String {
        return "{ nickname: $nickname, avatarImgUrl: $avatarImgUrl }"
    }
}
