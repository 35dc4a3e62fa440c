/*
 * Mutable model holding an action code, Agora room number and token, admin type and server time.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class MicManagementIMModel: AbsModel() {

    var action = 0

    var agoraRoomNo = 0L //声网房间id

    var agoraToken = "" //声网token

    var adminType = 0

    var serverTime = 0L

    /**
     * Omits adminType and serverTime.
     */
    override fun toString(): String {
        return "action=" + action + "_" +
                "agoraRoomNo=" + agoraRoomNo + "_" +
                "agoraToken=" + agoraToken
    }
}
