package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * Reply to a seat-queue request. agoraToken is null unless the reply lets the user speak at once.
 */
class RequestModel : AbsModel() {
    var agoraToken: String? = null
}
