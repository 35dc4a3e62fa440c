/*
 * Mutable model holding a queue type, sort value and token string.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class ManageInviteModel : AbsModel() {
    var queueType: Int = 0
    var sort: Int = 0
    var agoraToken: String = ""
}
