/*
 * Serializable code-and-message result of a call permission check, with named codes for
 * insufficient funds, blacklisting and a restricted account.
 */
package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class CallAuthStatus(val code: Int, val message: String?) : INoProguard, Serializable {
    override fun toString(): String {
        return "CallAuthStatus(code=$code, message=$message)"
    }

    companion object {
        //余额不足
        const val CODE_NOT_SUFFICIENT_FUNDS = 10003

        //黑名单
        const val CODE_IN_BLACKLIST = 10008

        //账号受限
        const val CODE_ACCOUNT_BANNED = 10004
    }
}
