/*
 * Request model that pairs an account type and an operation code with optional social and URS
 * tokens; type and operate default to -1.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class SnsOperateRequest(
    val type: Int = -1,
    val operate: Int = -1,
    var middleType: MiddleLoginType = MiddleLoginType.UNKNOWN,
    var snsToken: SnsToken? = null,
    var ursToken: String = "",
) : AbsModel()
