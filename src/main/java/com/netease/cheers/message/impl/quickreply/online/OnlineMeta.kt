/*
 * Holds one user's online status: the id, an online flag, and the latest offline and online times.
 */
package com.netease.cheers.message.impl.quickreply.online

import com.netease.cloudmusic.INoProguard

data class OnlineMeta(
    /** 用户ID. */
    var userId: String? = "",
    /** 是否在线. */
    var online: Boolean = false,
    /** 最新下线时间. */
    val latestOfflineTime: Long = 0L,
    /** 最新上线时间. */
    val latestOnlineTime: Long = 0L
) : INoProguard
