/*
 * Integer error codes for sign-in failures, kept in the interface's companion so callers write
 * AuthErrorCode.NAME. QQ, WeChat, Google and click-rate codes run from 70000 to 70007, and
 * ONE_PASS codes are 60000 and 60001.
 */
package com.netease.live.login.own.core.meta

interface AuthErrorCode {
    companion object {
        const val ERROR_CODE_WECHAT_NOT_INSTALLED = 70000
        const val ERROR_CODE_QQ_TOKEN_INVALID: Int = 70001
        const val ERROR_CODE_QQ_AUTH_CANCEL: Int = 70002
        const val ERROR_CODE_CLICK_TOO_FAST: Int = 70003
        const val ERROR_CODE_WECHAT_ACCESS_CODE_UNKNOWN_ERROR: Int = 70004

        const val ERROR_CODE_WECHAT_USER_INFO_CODE_UNKNOWN_ERROR: Int = 70005

        const val ERROR_CODE_GOOGLE_ACCESS_CODE_UNKNOWN_ERROR: Int = 70006

        const val ERROR_CODE_GOOGLE_ACCESS_RESULT_UNKNOWN_ERROR: Int = 70007

        const val ERROR_CODE_ONE_PASS_PRE_ERROR: Int = 60000
        const val ERROR_CODE_ONE_PASS_LOGIN_ERROR: Int = 60001

    }
}
