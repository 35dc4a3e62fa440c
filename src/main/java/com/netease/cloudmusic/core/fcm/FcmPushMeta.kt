/*
 * Extends PushMeta with a badge count, resource URLs and passthrough key-value data.
 */
package com.netease.cloudmusic.core.fcm

import com.netease.cloudmusic.push.PushMeta

class FcmPushMeta : PushMeta() {
    var badge: Int = 0
    var resUrls: List<String> = emptyList()
    var passthroughMap: Map<String, String> = emptyMap()

    val type: String
        get() {
            // Gives an empty string when the passthrough map has no "type" entry.
            return passthroughMap["type"] ?: ""
        }
}
