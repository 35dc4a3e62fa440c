/*
 * Holds an online flag plus last online and offline times, with online defaulting to false.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginStatus(
    val online: Boolean = false,
    val lastOnlineTime: Long,
    val lastOfflineTime: Long
) : KAbsModel()
