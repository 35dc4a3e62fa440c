/*
 * Describes one login option by account type, sort order, and shadow and fold flags. The companion
 * object holds the account-type codes and maps a code to a display name.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import resources.R
import app.AppContext
import java.io.Serializable

/**
 *
 * @param accountType 1: 手机号, 11：facebook, 12：google, 13: wechat, 115: quick login, 16: apple
 */
@JsonClass(generateAdapter = true)
data class LoginMethod(
    val accountType: Int = 0,
    val sort: Int = 0,
    val isShadowed: Int = 0,
    var isFold: Int = 0,
) : INoProguard, Serializable {
    companion object {
        const val ACCOUNT_TYPE_PHONE = 1

        const val ACCOUNT_TYPE_FACEBOOK = 11

        const val ACCOUNT_TYPE_GOOGLE = 12

        const val ACCOUNT_TYPE_WECHAT = 13

        const val ACCOUNT_TYPE_QUICK: Int = 115

        const val ACCOUNT_TYPE_APPLE: Int = 16

        /**
         * Phone gives a localized app string, and Facebook and Google give fixed names. Every
         * other code, including WeChat, quick and Apple, gives an empty string.
         */
        fun getName(accountType: Int): String {
            return when (accountType) {
                ACCOUNT_TYPE_PHONE -> AppContext.getInstance().getString(R.string.accountPhonenumber)
                ACCOUNT_TYPE_FACEBOOK -> "Facebook"
                ACCOUNT_TYPE_GOOGLE -> "Google"
                else -> ""
            }
        }
    }
}
