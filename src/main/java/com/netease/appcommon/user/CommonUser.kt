/*
 * Mutable user model with id, nickname, avatar URL, age, gender and birthday; the thumbnail loader
 * reads the avatar URL through its accessor.
 */
package com.netease.appcommon.user

import com.netease.cloudmusic.common.framework.KAbsModel

data class CommonUser(
    var userId: String = "",
    var nickname: String = "",
    var avatarImgUrl: String = "",

    var age: Int = 0,
    var gender: Int = 0,
    var birthday: Long = 0
) : KAbsModel() {

    fun getCurrentAvatarImgUrl() = avatarImgUrl
}
