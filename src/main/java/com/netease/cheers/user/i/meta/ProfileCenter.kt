/*
 * Wraps a nullable Profile and optional side sections of one user into a single model, which the
 * companion get operators build from a profile or a uid. Read-through properties return "", 0 or
 * false when their source object is null, and their setters then do nothing.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileCenter(
    var userBase: Profile? = null
) : KAbsModel() {

    companion object {
        const val serialVersionUID = -1213726860107328493L
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        /**
         * ProfileCenter[profile] sets only userBase, so every section below starts null.
         */
        operator fun get(userBase: Profile?): ProfileCenter {
            return ProfileCenter(userBase)
        }

        /**
         * ProfileCenter["42"] builds Profile("42") and wraps it.
         */
        operator fun get(uid: String): ProfileCenter {
            return get(Profile(uid))
        }
    }

    val accId: String get() = userBase?.imAccId ?: ""
    val age: Int get() = userBase?.age ?: 0

    var avatarImgUrl: String
        get() = userBase?.avatarImgUrl ?: ""
        set(value) {
            // The value is dropped when userBase is null, so the getter still returns "".
            userBase?.avatarImgUrl = value
        }

    val city: String get() = location?.city ?: ""
    val gender: Int? get() = userBase?.gender

    var inBlacklist: Boolean
        get() = (userRelation?.inBlackList ?: false)
        set(value) {
            userRelation?.inBlackList = value
        }

    var nickName: String
        get() = userBase?.nickname ?: ""
        set(value) {
            userBase?.nickname = value
        }

    val nickname: String get() = userBase?.nickname ?: ""
    var userId: String
        get() = userBase?.userId ?: ""
        set(value) {
            userBase?.userId = value
        }
    var userNo: String
        get() = userBase?.userNo ?: ""
        set(value) {
            userBase?.userNo = value
        }

    /**
     * Anything not male counts here: gender 0, 2 or null gives true, whereas isRealFemale needs 2.
     */
    val isFemale: Boolean get() = userBase?.gender != GENDER_MALE
    val isMe: Boolean get() = userBase?.isMe ?: false
    val isRealFemale: Boolean get() = userBase?.gender == GENDER_FEMALE
    val isRealMale: Boolean get() = userBase?.gender == GENDER_MALE
    /**
     * Properties declared in the body are left out of the data-class equals, hashCode and copy, so
     * only userBase counts there.
     */
    var location: Location? = null
    var album: List<Album>? = null
    var translateSetting = -1
    var locationExtVo: LocationExt? = null
    var userState: UserState? = null
    var loginStatus: LoginStatus? = null
    var userInfo: UserInfo? = null
    var userRelation: UserRelation? = null
    var onlineStatusDto: OnlineStatusDto? = null
    var locationDto: LocationDto? = null
    var userInfos: List<UserInfos>? = null
    var taggingUserInfo: UserLabelsInfo? = null
    var userExtInfo: UserExtInfo? = null
}
