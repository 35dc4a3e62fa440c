/*
 * Mutable model of a mic invite message: room number, admin type, phone-binding flag, a MicUser,
 * server time and target user ids.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class InviteMicIMModel : AbsModel() {
    var agoraRoomNo: Long = 0
    var adminType: Int = 0
    var hasBindPhone = false
    var user: MicUser? = null
    var serverTime: Long = 0
    var toUserList: List<Long> = listOf()
}
