/*
 * Maps a session type name sent by bridge callers to the SDK's SessionTypeEnum. Matching is
 * case-sensitive, and any unrecognized name yields SessionTypeEnum.None.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

fun parseSessionType(type: String): SessionTypeEnum {
    return when (type) {
        "System" -> SessionTypeEnum.System
        "SUPER_TEAM" -> SessionTypeEnum.SUPER_TEAM
        "P2P" -> SessionTypeEnum.P2P
        "Ysf" -> SessionTypeEnum.Ysf
        "Team" -> SessionTypeEnum.Team
        "ChatRoom" -> SessionTypeEnum.ChatRoom
        else -> SessionTypeEnum.None
    }
}
