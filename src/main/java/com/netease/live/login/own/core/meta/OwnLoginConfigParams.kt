/*
 * Wraps one AbsLoginConfig so it can be compared, hashed and printed. Equality and hash come
 * entirely from the wrapped config's own equals and hashCode.
 */
package com.netease.live.login.own.core.meta

import com.netease.live.login.meta.AbsLoginConfig

class OwnLoginConfigParams(
    val loginInfoConfig: AbsLoginConfig
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OwnLoginConfigParams) return false

        // Two wrappers are equal exactly when their configs are equal, which matches hashCode
        // below.
        if (loginInfoConfig != other.loginInfoConfig) return false

        return true
    }

    override fun hashCode(): Int {
        return loginInfoConfig.hashCode()
    }

    override fun toString(): String {
        return "OwnLoginConfigParams(loginInfoConfig=$loginInfoConfig)"
    }


}
