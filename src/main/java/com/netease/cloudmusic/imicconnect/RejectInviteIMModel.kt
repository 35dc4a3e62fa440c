/*
 * Mutable model with action, channel, String userId, nullable MicUser, Long inviteUserId and
 * server time.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class RejectInviteIMModel: AbsModel() {

    var action = 0

    var channel = ""

    var userId = ""

    var user: MicUser? = null

    var inviteUserId = 0L

    var serverTime = 0L
}
