/*
 * Holds a token, its expireTime and a role defaulting to 2.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class TokenModel: AbsModel() {

    var token = ""

    var expireTime = 0L

    var role = 2
}
