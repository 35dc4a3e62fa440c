/*
 * Login parameters from a third-party channel, which toMap turns into string entries for a
 * request.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.KAbsModel

data class ThirdPartyLoginParam(
    val openId: String?,
    val accessToken: String?,
    val channel: AuthChannel,
) : KAbsModel() {

    fun toMap(): Map<String, String> {
        return mapOf(
            "openId" to openId.toString(),
            "accessToken" to accessToken.toString(),
            "snsType" to channel.code.toString()
        )
    }

    companion object {
        @Suppress("unused")
        const val SNS_TYPE_UNKNOWN = 0
        const val SNS_TYPE_WECHAT = 1
        const val SNS_TYPE_QQ = 2
    }
}
