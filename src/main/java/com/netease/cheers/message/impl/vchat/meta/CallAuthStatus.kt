/*
 * Holds a call-permission result as a numeric code and an optional message; the companion lists
 * three code values to compare against.
 */
package com.netease.cheers.message.impl.vchat.meta

import com.netease.cloudmusic.common.framework.AbsModel

class CallAuthStatus(
    val code: Int,
    val message: String?
) : AbsModel() {
    companion object {
        const val CODE_NOT_SUFFICIENT_FUNDS = 10003
        const val CODE_ACCOUNT_BANNED = 10004
        const val CODE_IN_BLACKLIST = 10008

    }

    override fun toString(): String {
        return "CallAuthStatus(code=$code, message=$message)"
    }


}
