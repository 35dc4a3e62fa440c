package com.netease.cloudmusic.nim

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.play.nim.aidl.NimTransObj
import util.toStringOrNull

/**
 * Missing nickName or avatar become "". The extension maps are a copy of extras without uid,
 * beacon, accid, token and pid, and obj.extras itself is left unchanged.
 */
fun EnterChatRoomData.fillRoomData(obj: NimTransObj) {
    val extras = obj.extras
    val nickName = extras["nickName"].toStringOrNull()
    val avatar = extras["avatar"].toStringOrNull()

    // a copy of the extras without the keys that are not passed to the chat room
    val extensionMap = extras.toMutableMap()
    extensionMap.apply {
        remove("uid")
        remove("beacon")
        remove("accid")
        remove("token")
        remove("pid")
    }

    setNick(nickName ?: "")
    setAvatar(avatar ?: "")

    setExtension(extensionMap)
    setNotifyExtension(extensionMap)
}
