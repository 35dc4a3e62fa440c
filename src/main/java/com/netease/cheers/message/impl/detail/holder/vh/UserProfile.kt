/*
 * Holds a chat partner's profile as mutable fields and builds a one-line summary from them. The
 * summary starts with the age from the birthday, then adds height, weight, job and city, each
 * joined by a middle dot. Each of these is skipped when it is zero, empty or null.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.text.TextUtils
import app.media.TimeUtils
import com.netease.cheers.user.i.meta.LocationDto
import com.netease.cloudmusic.INoProguard

class UserProfile : INoProguard{

    var avatarImgUrl = ""
    var birthday = 0L
    var gender = 0
    var age = ""
    var height = 0L
    var weight = 0L
    var signature : String? = null
    var locationDto: LocationDto? = null
    fun getContent() : String{
        val sb = StringBuilder()
        sb.append("${TimeUtils.getAgeByBirthday(birthday)}岁")
        if (height > 0) {
            sb.append("·${height}cm")
        }
        if (weight > 0) {
            sb.append("·${weight}kg")
        }
        if (!job.isNullOrEmpty()) {
            sb.append("·${job}")
        }
        val city = locationDto?.city
        if (!TextUtils.isEmpty(city)) {
            sb.append("·${city}")
        }
        return sb.toString()
    }
    var job : String? = null
    var album: Array<PhotoIM>? = null
    var commonFeature : IMCardCommonFeature? = null

    /**
     * Only gender code 1 counts as male, so the default 0 and any other value return false.
     */
    fun isMale() : Boolean {
        return gender == 1
    }
}
