/*
 * Bundles token-cache flags and limits as private values with defaults, and gains equality and
 * copy from being a data class.
 */
package com.netease.live.login.meta

data class UrsTokenCacheConfiguration(
    private val enableSMSLogin: Boolean = false,
    private val enableBindPhone: Boolean = false,
    private val tokenExpireTime: Long = DEFAULT_EXPIRE_TIME,//单位毫秒
    private val reuseLimit: Int = REUSE_LIMIT
) {
    companion object {
        /**
         * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
         */
        const val DEFAULT_EXPIRE_TIME = 10 * 60 * 1000L
        const val REUSE_LIMIT = 5
    }
}
