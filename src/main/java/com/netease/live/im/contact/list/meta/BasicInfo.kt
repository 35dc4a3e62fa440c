package com.netease.live.im.contact.list.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

/**
 * 存放基础信息
 */
@JsonClass(generateAdapter = true)
data class BasicInfo(
        var unreadCount: Int,
        var top: Boolean,
        var topTime: Long,
        var time: Long,
        var lastUnreadCount: Int = 0
) : INoProguard
