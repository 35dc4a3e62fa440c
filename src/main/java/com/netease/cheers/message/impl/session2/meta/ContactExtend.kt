/*
 * Contact extension data for a session: profile, optional biz extras, online and offline times,
 * and follow info.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.user.i.meta.BizContactExt
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.isRecentlyOnline
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.contact.FollowInfo
import com.netease.live.im.contact.list.meta.ExtendInfo

/**
 * Built either from a LorbeRen or from fields cached in a RecentContact extension map.
 */
class ContactExtend(
    sessionId: String,
    val userInfo: Profile,
    val bizExtInfo: BizContactExt? = null,
    var lastOnlineTime: Long = 0L,
    var lastOfflineTime: Long = 0L,
    var followInfo: FollowInfo? = null
) : ExtendInfo(sessionId), INoProguard {

    /**
     * Computed on every read from the two times, so updating either var changes it at once.
     */
    val online: Boolean
        get() = isRecentlyOnline(lastOnlineTime, lastOfflineTime)
}
