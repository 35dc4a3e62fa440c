/*
 * Builds phone-login request parameters: the two factories set the type for one-pass or code
 * login, and toMap flattens every field into strings.
 */
package com.netease.live.login.meta

data class PhoneRequestParams(
    val type: Int? = PHONE_LOGIN_TYPE_UNKNOWN,
    // 一键登录
    val accessToken: String? = "",
    // 验证码登录
    val code: String? = "",
    val mobile: String? = "",
    val verifyCode: String? = "",
    val yidunToken: String? = ""
) {
    companion object {
        const val PHONE_LOGIN_TYPE_OPE_PASS = 1
        const val PHONE_LOGIN_TYPE_PHONE_NUM = 2
        const val PHONE_LOGIN_TYPE_UNKNOWN = 0

        /**
         * Sets only type, yidunToken and accessToken; the other fields keep their empty defaults.
         */
        fun toOnePass(yidunToken: String, accessToken: String) = PhoneRequestParams(
            PHONE_LOGIN_TYPE_OPE_PASS,
            yidunToken = yidunToken,
            accessToken = accessToken
        )

        /**
         * The code argument defaults to "86"; accessToken and yidunToken stay empty.
         */
        fun toPhoneNum(mobile: String, verifyCode: String, code: String = "86") =
            PhoneRequestParams(
                PHONE_LOGIN_TYPE_PHONE_NUM,
                mobile = mobile,
                verifyCode = verifyCode,
                code = code
            )
    }

    /**
     * All six keys are always present; toString turns a null field into the text "null".
     */
    fun toMap(): Map<String, String> {
        return mapOf(
            "type" to type.toString(),
            "accessToken" to accessToken.toString(),
            "yidunToken" to yidunToken.toString(),
            "code" to code.toString(),
            "mobile" to mobile.toString(),
            "verifyCode" to verifyCode.toString()
        )
    }

}
