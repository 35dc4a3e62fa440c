/*
 * Online status record with four nullable properties, all defaulting to null, mapped by a
 * generated Moshi adapter.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineStatusDto(
  val latestOnlineTime: Long? = null,
  val onlineFlag: Boolean? = null,
  val todayOnlineTime: Long? = null,
  val userId: Long? = null
): KAbsModel()
