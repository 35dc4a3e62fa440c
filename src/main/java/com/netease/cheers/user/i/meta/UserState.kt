/*
 * Holds four follow and blacklist flags, each defaulting to false, which Moshi reads and writes
 * through UserStateJsonAdapter.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserState(
     var inBlackList: Boolean = false,
     var inBlacklist: Boolean = false,
     var follow: Boolean = false,
     var followTa: Boolean = false
) : KAbsModel()
