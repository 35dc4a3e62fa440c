/*
 * Holds one contact in the on-disk cache, serialized through Moshi's generated adapter.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.cloudmusic.INoProguard
import com.netease.live.im.contact.list.meta.BasicInfo
import com.squareup.moshi.JsonClass

/**
 * single contact cache
 *
 * @see BasicInfo
 */
@JsonClass(generateAdapter = true)
data class ContactCache(
    val sessionId: String,
    val basicInfo: BasicInfo,
    val content: String,
    val lastTime: Long,
    val received: Boolean
) : INoProguard {
    /**
     * Declared outside the constructor and starts at 0.
     */
    var type: Int = 0
}
