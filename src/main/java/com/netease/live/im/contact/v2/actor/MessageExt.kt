/*
 * Tells whether this message is at least as new as old.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.cloudmusic.im.AbsMessage

fun AbsMessage.isNewerOrSame(old: AbsMessage?): Boolean {
    val oldTime = old?.time ?: 0L
    val time = this.time
    // A matching uuid returns true regardless of time; a null old counts as time 0.
    return if (old?.uuid == uuid) {
        true
    } else {
        oldTime <= time
    }
}
