package com.netease.live.im.contact

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.im.AbsMessage

/**
 * One contact of the middle/im/contact/list response: the user, the business extension as a JSON
 * string and the online state. The last and dummy messages are not part of the response; they are
 * filled in locally from the IM history.
 */
class LorbeRen(
    var userInfo: MiddleUserInfo? = null,
    var contactId: String = userInfo?.imAccId ?: "",
    var bizExtInfo: String? = null,
    var lastOnlineTime: Long = 0L,
    var lastOfflineTime: Long = 0L,
    var followInfo: FollowInfo? = null,
    /**
     * Birthday as "yyyy-MM-dd" text.
     */
    var birthday: String? = null
) : INoProguard {
    @Transient
    var lastMessage: AbsMessage? = null

    @Transient
    var dummyMessage: AbsMessage? = null
}
