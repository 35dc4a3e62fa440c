/*
 * Holds a user's profile as Moshi-generated JSON data, with helpers that read gender, account
 * status and whether the profile is the logged-in user's. Its update method merges a newer copy of
 * the same user into this instance.
 */
package com.netease.cheers.user.i.meta

import app.ext.getStringSafe
import app.login4.LoginManager
import res.StringRes2
import app.util3.DateFormats
import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class Profile(
    var userId: String = "",
    var imAccId:String="",
    var nickname: String = "",//昵称
    var avatarImgUrl: String = "",//头像
    var age: Int = 0,//年龄
    var gender: Int = 0,//性别:0 未知 1男 2女
    var birthday: Long = 0L,
    @Json(name = "initTime")
    var registerTime: Long = 0,
    var realMan:Int=0,
    var language:String= Locale.getDefault().country,
    var signature: String = "",
    var constellation: String? = "",
    var userNo: String = "",
    var avatarImgNosKey: String? = "",
    var province: String = "",
    var city: String = "",
    var status: Int = 1,//0 初始化; 1 正常状态;2 已注销；
    var beautyScore: Float = 0F,
    var album: List<Album>? = null,
    var height: Int = 0,
    var weight: Int = 0,
    var vipInfo : VipInfoVo? = null
) : KAbsModel() {
    companion object {
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        const val STATUS_INIT = 0
        const val STATUS_NORMAL = 1
        const val STATUS_CANCELED = 2
    }

    fun getBirthdayStr(): String {
        return with(DateFormats) { dotDate.formatMillis(birthday) }
    }

    /**
     * Only gender 2 makes this false, so unknown (0) counts as male here, and isFemale likewise
     * treats 0 as female. Use the isReal checks for exact matches.
     */
    val isMale: Boolean
        get() = gender != GENDER_FEMALE

    val isRealMale:Boolean
    get() = (gender == GENDER_MALE)
    val isFemale: Boolean
        get() = gender != GENDER_MALE

    val isRealFemale:Boolean
        get() = gender == GENDER_FEMALE

    /**
     * Exact matches decide the label, so gender 0 or any value other than 1 and 2 gives the
     * unknown string.
     */
    val genderStr: String get(){
        if(isRealMale) {
            return getStringSafe(StringRes2.genderMale)
        }else if(isRealFemale) {
            return getStringSafe(StringRes2.genderFemale)
        }else{
            return getStringSafe(StringRes2.genderUnknown)
        }
    }
    val isMe: Boolean
        get() = userId == LoginManager.getUserId()

    val isDeleted: Boolean
        get() = status == STATUS_CANCELED

    /**
     * Ignores null or a profile with a different userId. For the same user, it copies only a
     * non-empty nickname and avatar URL and leaves every other field as it was.
     */
    fun update(value: Profile?) {
        value ?: return
        if (this.userId != value.userId) return
        if (value.nickname.isNotEmpty()) {
            nickname = value.nickname
        }
        if (value.avatarImgUrl.isNotEmpty()) {
            avatarImgUrl = value.avatarImgUrl
        }
    }
}
