/*
 * Converts a LorbeRen into a ContactExtend. It fills the profile, the parsed biz extras, the
 * online and offline times and the follow info, and then sets birthday and age on the profile.
 */
@file:JvmName("ContactExtendKt")

package com.netease.cheers.message.impl.session2.meta

import app.media.TimeUtils
import com.netease.cheers.user.i.meta.BizContactExt
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.toProfile
import com.netease.live.im.contact.LorbeRen
import com.squareup.moshi.JsonAdapter
import java.text.SimpleDateFormat
import java.util.Locale

fun LorbeRen.toContactExtend(adapter: JsonAdapter<BizContactExt>): ContactExtend {
    // 1. 获取基本用户信息
    val profile = userInfo?.toProfile() ?: Profile()
    // 2. 获取交友扩展信息
    val ext = runCatching {
        // A JSON parse failure yields a null bizExtInfo instead of throwing.
        adapter.fromJson(bizExtInfo)
    }.getOrNull()
    // 3. 设置Middle信息
    val extend = ContactExtend(
        contactId,
        profile,
        ext,
        lastOnlineTime = lastOnlineTime,
        lastOfflineTime = lastOfflineTime,
        followInfo = followInfo
    )
    // 4. 设置其他信息
    val birthdayTime = runCatching {
        // Expects yyyy-MM-dd in the default locale. An unparsable or null value gives 0, and age
        // is still computed from that 0.
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday)?.time
    }.getOrNull() ?: 0L
    // extend.userInfo is the profile built above, so this writes into that same object.
    extend.userInfo.birthday = birthdayTime
    extend.userInfo.age = TimeUtils.getAgeByBirthday(birthdayTime)
    return extend
}
