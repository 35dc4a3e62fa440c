/*
 * Holds a user's relation counts and flags for Moshi's generated adapter; every property defaults
 * to zero or false, and the first four counts and both flags are mutable.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserRelation(
    var friendCount: Int = 0,
    var followCount: Int = 0,
    var fansCount: Int = 0,
    var guardCount: Int = 0,
    val viewCount: Int = 0,
    val viewDelta: Int = 0,
    val newFansCount: Int = 0,
    var inBlackList: Boolean = false,
    var follow: Boolean = false,
) : KAbsModel() {
    companion object {
        const val serialVersionUID = -1078667051647514632L
    }
}
