/*
 * Maps a ChatSession2 to a BasicInfo, keeping only its dirty flag and last update time and setting
 * every other field to zero.
 */
package com.netease.live.im.contact.v2.actor

import im.session2.ChatSession2
import com.netease.live.im.contact.list.meta.BasicInfo

fun ChatSession2.toBasicInfo(): BasicInfo {
    return this.buildBasicInfo()
}

private fun ChatSession2.buildBasicInfo(): BasicInfo {
    return BasicInfo(
        0,
        isDirty,
        lastUpdateTime,
        0L,
        0
    )
}
