package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

data class ContactInfo(
    val userInfo: Profile,

    val bizExtInfo: BizContactExt? = null
) : INoProguard {

    /**
     * Body properties stay out of equals, hashCode and copy; a copy resets them to 0.
     */
    var lastOnlineTime: Long = 0

    var lastOfflineTime: Long = 0

    val online: Boolean
        get() = isRecentlyOnline(lastOnlineTime, lastOfflineTime)
}
