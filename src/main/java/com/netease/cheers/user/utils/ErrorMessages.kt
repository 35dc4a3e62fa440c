/*
 * Turns numeric server error codes into user-facing text taken from string resources through the
 * application context. Bind-phone and phone-login errors share one private mapper, which differs
 * only in which default text it picks; SMS errors have their own table. In both tables a listed
 * code always replaces any message the caller passed. For an unlisted code, the caller's message
 * is kept when it is non-null, and otherwise a default resource text is used.
 */
package com.netease.cheers.user.utils

import app.AppContext
import res.StringRes2

class ErrorMessages {
    companion object {


        private fun getMsg(str: String, code: Int): String {
            return str
        }


        /**
         * 获取文案
         * @param id 文案资源id
         */
        private fun getString(id: Int): String {
            // Resolves the text through the AppContext singleton, so it needs that instance to be
            // available at call time.
            return AppContext.getInstance().getString(id)
        }


        /**
         * 获取绑定号码错误的文案
         */
        fun obtainBindPhoneErrorMsg(code: Int, msg: String? = null): String {
            // Passes isLogin false, which selects bindPhoneErrorDefault for code 4404 and for
            // unlisted codes with no message.
            return obtainCommonLoginOrBindPhoneErrorMessage(code, msg, false)
        }


        /**
         * 获取常规登陆错误的文案
         */
        fun obtainPhoneLoginErrorMsg(code: Int, msg: String? = null): String {
            // Passes isLogin true, which selects loginErrorDefault in the same two cases.
            return obtainCommonLoginOrBindPhoneErrorMessage(code, msg, true)
        }


        /**
         * 验证短信错误的文案
         */
        fun obtainSmsErrorMsg(code: Int, msg: String? = null): String {
            // Starts from the caller's message; each listed code below overwrites it.
            var innerMsg = msg
            when (code) {
                411 -> {
                    innerMsg = getMsg(getString(StringRes2.smsError411), code)
                }
                412 -> {
                    innerMsg = getMsg(getString(StringRes2.smsError412), code)
                }
                413 -> {
                    innerMsg = getMsg(getString(StringRes2.smsError413), code)
                }
                // Codes 414 through 419 reuse the 412 text, so users see the same message for all
                // of them.
                414, 415, 416, 417, 418, 419 -> {
                    innerMsg = getMsg(getString(StringRes2.smsError412), code)
                }
                422 -> {
                    // For code 422, the SMS table uses the error635 text.
                    innerMsg = getMsg(getString(StringRes2.error635), code)
                }
                602 -> innerMsg = getMsg(getString(StringRes2.smsError602), code)
                2002 -> {
                    innerMsg = getMsg(getString(StringRes2.error2002), code)

                }
                else -> {
                    // The caller's message survives only here. For example, code 500 with "x"
                    // returns "x", and code 500 with null returns smsErrorDefault.
                    if (innerMsg == null) {
                        innerMsg = getMsg(getString(StringRes2.smsErrorDefault), code)
                    }
                }
            }

            // Every branch leaves innerMsg non-null, so it fits the String return type.
            return innerMsg
        }


        /**
         * 获取登录或绑定号码错误的文案
         */
        private fun obtainCommonLoginOrBindPhoneErrorMessage(
                code: Int,
                msg: String? = null,
                isLogin: Boolean
        ): String {
            var innerMsg = msg
            when (code) {
                // The 412, 413 and 422 texts in this table are different resources from those in
                // the SMS table.
                304 -> innerMsg = getMsg(getString(StringRes2.error304), code)
                635 -> innerMsg = getMsg(getString(StringRes2.error635), code)
                2002 -> innerMsg = getMsg(getString(StringRes2.error2002), code)
                // Code 4404 shows the default text for login or binding even when the caller
                // supplied a message.
                4404 -> {
                    innerMsg = getMsg(
                            getString(
                                    if (isLogin) {
                                        StringRes2.loginErrorDefault
                                    } else {
                                        StringRes2.bindPhoneErrorDefault
                                    }
                            ),
                            20
                    )
                }
                11003 -> {
                    innerMsg = getMsg(getString(StringRes2.error11003), code)
                }
                412 -> {
                    innerMsg = getMsg(getString(StringRes2.error412), code)
                }
                413 -> {
                    innerMsg = getMsg(getString(StringRes2.error413), code)
                }
                422 -> {
                    innerMsg = getMsg(getString(StringRes2.error422), code)
                }
                423 -> {
                    innerMsg = getMsg(getString(StringRes2.error423), code)
                }
                else -> {
                    // For example, obtainPhoneLoginErrorMsg(500, null) gives loginErrorDefault,
                    // while obtainBindPhoneErrorMsg(500, "x") gives "x".
                    if (innerMsg == null) {
                        innerMsg = getMsg(
                                getString(
                                        if (isLogin) {
                                            StringRes2.loginErrorDefault
                                        } else {
                                            StringRes2.bindPhoneErrorDefault
                                        }
                                ),
                                code
                        )
                    }
                }
            }
            return innerMsg

        }

    }
}
