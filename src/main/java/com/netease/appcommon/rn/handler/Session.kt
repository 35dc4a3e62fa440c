/*
 * Describes one session with identity, display and unread fields. Its companion holds the type
 * codes and a shared query callback.
 */
package com.netease.appcommon.rn.handler

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

/**
 * When displayMessage is omitted it becomes an empty string, but an explicit null is still
 * allowed.
 */
@JsonClass(generateAdapter = true)
data class Session(
        val sessionId: String,
        val moyiId: String?,
        val nickName: String?,
        val remarkName: String?,
        val avatarUrl: String?,
        val sessionType: Int,
        val unreadCount: Int,
        val age: Int,
        val gender: Int,
        val realMan: Int,
        val displayMessage: String? = ""
) : KAbsModel() {
    companion object {
        const val SESSION_TYPE_UNKNOWN = 0
        const val SESSION_TYPE_MEMBER = 1// 成员
        const val SESSION_TYPE_OPERATION = 2// 运营
        const val SESSION_TYPE_OFFICIAL = 4// 官方
        const val SESSION_TYPE_FAMILY = 8
        const val SESSION_TYPE_ROBOT = 22// 机器人

        /**
         * Shared by every instance and null until something assigns it, so callers must check it
         * before invoking.
         */
        var queryMessage: (() -> List<Session>)? = null// 消息查询回调
    }
}
