/*
 * Describes one linked login account as decoded from JSON, and maps its accountType to the icon,
 * button text, unbound icon and display name that the binding list shows. Each mapper recognises
 * only types 12, 11 and 1, and returns null for any other type.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import app.AppContext
import com.squareup.moshi.JsonClass
import res.DrawableRes2
import res.StringRes2

/**
 * 绑定信息
 */
@Keep
@JsonClass(generateAdapter = true)
data class SimpleLoginBindInfo(
    val accountName: String? = null,
    val mobile: Mobile? = null,
    val accountType: Int = 0,
    val sort: Int = 0,
    val isShadowed: Int = 0,
    var bind: Boolean = false
) {
    /**
     * 绑定账户item icon资源图片
     */
    fun drawable(): Int? {
        // Type 12 yields the Google icon, 11 the Facebook icon and 1 the mobile icon, so callers
        // must handle null for any other type.
        return when (accountType) {
            12 -> DrawableRes2.bind_google
            11 -> DrawableRes2.bind_fb
            1 -> DrawableRes2.bind_mobile
            else -> null
        }
    }

    /**
     * 绑定账户item unbind按钮显示的文本
     */
    fun bindTextRes(): Int? {
        // Type 1 gets a change label rather than an unbind label, while types 12 and 11 each get
        // their own unbind text.
        return when (accountType) {
            12 -> StringRes2.text_unbind
            11 -> StringRes2.text_unbind_facebook
            1 -> StringRes2.text_change
            else -> null
        }
    }

    /**
     * 绑定账户item icon资源图片
     */
    fun unbindDrawable(): Int? {
        return when (accountType) {
            12 -> DrawableRes2.bind_unbind_google
            11 -> DrawableRes2.bind_unbind_fb
            1 -> DrawableRes2.bind_unbind_mobile
            else -> null
        }
    }

    /**
     * 绑定的名称
     */
    fun name(): String? {
        // Google and Facebook are fixed strings, but the mobile name is read from resources
        // through the app context, so it follows the current locale at call time.
        return when (accountType) {
            12 -> "Google"
            11 -> "Facebook"
            1 -> AppContext.getContext().getString(
                StringRes2.text_mobile
            )

            else -> null
        }
    }
}
