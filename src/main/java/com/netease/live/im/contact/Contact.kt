/*
 * Models one recent-conversation entry (unread count, pinning, times), converted to and from JSON
 * by ContactJsonAdapter.
 */
package com.netease.live.im.contact

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Contact constructor(
    val id: String,
    val contact: RecentContact? = null,
    val unreadCount: Int = 0,
    val top: Boolean = false,
    val topTime: Long = 0,
    val time: Long = 0
) {
    /**
     * Declared outside the constructor, so the data-class equals, hashCode and copy ignore it, and
     * copy resets it to P2P.
     */
    var type: SessionTypeEnum = SessionTypeEnum.P2P
}
