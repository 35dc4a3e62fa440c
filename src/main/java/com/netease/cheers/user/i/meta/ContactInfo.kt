/*
 * Pairs a Profile with optional contact extras and derives online state from two timestamps
 * through isRecentlyOnline. toProfile copies a MiddleUserInfo into a Profile and parses its
 * properties JSON to fill userNo.
 */
package com.netease.cheers.user.i.meta

import app.ServiceFacade
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.contact.MiddleUserInfo
import java.util.Calendar

data class ContactInfo(
    val userInfo: Profile,

    val bizExtInfo: BizContactExt? = null
) : INoProguard {

    var lastOnlineTime: Long = 0

    var lastOfflineTime: Long = 0

    val online: Boolean
        get() = isRecentlyOnline(lastOnlineTime, lastOfflineTime)
}

fun isRecentlyOnline(lastOnlineTime: Long, lastOfflineTime: Long): Boolean {
  // A positive online time with no offline time means the user is still online; lastOnlineTime is
  // not used in any other case.
  if (lastOnlineTime > 0 && lastOfflineTime == 0L) {
    return true
  }

  val now = Calendar.getInstance()
  val nowMill = now.timeInMillis
  now.set(Calendar.HOUR_OF_DAY, 0)
  now.set(Calendar.MINUTE, 0)
  now.set(Calendar.SECOND, 0)
  now.set(Calendar.MILLISECOND, 0)
  val todayMill = now.timeInMillis

  val milliSecs = nowMill - lastOfflineTime
  // An offline time ahead of the clock counts as online.
  if (milliSecs < 0) return true
  // At 10:00, an offline time of 09:57 is 3 minutes ago, so the result is true, while 09:54 gives
  // false. At 00:02, an offline time of 23:59 the day before gives false because it is before
  // midnight.
  return lastOfflineTime >= todayMill && milliSecs < 5 * 60 * 1000
}

fun MiddleUserInfo.toProfile(): Profile {
  val userId = this.userId
  val imAccid = this.imAccId
  val nickname = this.nickname
  val avatar = this.avatarImgUrl
  val age = this.age
  val gender = this.gender
  val birthday = this.birthday
  val registerDate = this.registerTime
  val isRealMan = this.realMan
  val signature = this.signature ?: ""
  val constellation = this.constellation ?: ""

  var properties: Properties? = null
  if (!this.properties.isNullOrEmpty()) {
    // A missing service or any parse failure leaves properties null, so userNo becomes empty.
    try {
      val adapter =
        ServiceFacade.getService(INetworkService::class.java)?.moshi?.adapter(Properties::class.java)
      properties = adapter?.fromJson(this.properties!!)
    } catch (e: Throwable) {
      // ignored
    }
  }
  val userNo = properties?.userNo ?: ""

  return Profile(
    userId = userId,
    imAccId = imAccid,
    nickname = nickname,
    avatarImgUrl = avatar,
    age = age,
    gender = gender,
    birthday = birthday,
    registerTime = registerDate,
    realMan = isRealMan,
    signature = signature,
    constellation = constellation,
    userNo = userNo
  )
}
