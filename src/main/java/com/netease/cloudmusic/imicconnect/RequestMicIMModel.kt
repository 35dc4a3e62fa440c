/*
 * Mutable model with action, channel, String userId, sort, nullable MicUser and server time.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class RequestMicIMModel: AbsModel(){

    var action = 0

    var channel = ""

    var userId = ""

    var sort = 0

    var user: MicUser? = null

    var serverTime = 0L

}
