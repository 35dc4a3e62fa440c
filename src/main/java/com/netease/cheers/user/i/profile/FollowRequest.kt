/*
 * Describes one follow or unfollow request by id, with optional business JSON attached.
 */
package com.netease.cheers.user.i.profile

import com.netease.cloudmusic.INoProguard
import org.json.JSONObject

class FollowRequest(
    val id: String,
    val follow: Boolean = true,
    val type: Int = 1,
    var hash: Int = 0
) : INoProguard {
    var bizInfo: JSONObject? = null
}
