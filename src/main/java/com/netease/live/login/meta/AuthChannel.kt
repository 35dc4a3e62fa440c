/*
 * Maps each authorization channel to an integer code, and fromCode returns UNKNOWN for any
 * unmatched code, for example 7.
 */
package com.netease.live.login.meta

/**
 * 授权登录渠道
 *
 */
enum class AuthChannel(val code: Int) {

    UNKNOWN(-1),

    PHONE(1),

    GOOGLE(2),

    FB(3),

    APPLE(4),

    WECHAT(5),

    QQ(6);

    companion object {

        fun fromCode(code: Int): AuthChannel {
            return values().find { it.code == code } ?: UNKNOWN
        }

    }

}
