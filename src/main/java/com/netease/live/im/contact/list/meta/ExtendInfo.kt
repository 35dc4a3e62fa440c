package com.netease.live.im.contact.list.meta

import com.netease.cloudmusic.INoProguard

/**
 * Extra information attached to a session, such as the contact's profile. updateTime starts at
 * creation, so freshly loaded info counts as newer than info rebuilt from the disk cache (which
 * sets it to 0).
 */
open class ExtendInfo(val sessionId: String) : INoProguard {
    var updateTime: Long = System.currentTimeMillis()
}
