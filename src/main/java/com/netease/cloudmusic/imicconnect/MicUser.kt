/*
 * Mutable user record: id, nickname, gender, avatar URL, admin flag and two nullable Frame values.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class MicUser: AbsModel() {

    var userId: Long = 0

    var nickname: String = ""

    var gender = 0

    var avatarImgUrl: String = ""

    var headFrame: Frame? = null

    var title: Frame? = null

    var admin = false
}
