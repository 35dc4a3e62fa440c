/*
 * Holds a bind-interception record that can be serialized through Moshi and through Java
 * Serializable. Its source and bindType defaults come from constants in the companion object.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Moshi generates the adapter, so JSON without title, source, bonusInfo or bindType falls back to
 * the defaults; for example, a missing source gives -1.
 */
@JsonClass(generateAdapter = true)
@Keep
data class InterceptBind(
    val userId: String,
    val type: String,
    val msg: String,
    val canSkip: Boolean,
    var title: String = "",
    var source: Int = Source_Unknow,
    var bonusInfo: String = "",
    var bindType: String = Bind_Init,
) : Serializable {
    companion object {
        const val Source_Unknow = -1
        const val Source_Login_Bind = 1
        const val Source_Weak = 2
        const val Source_Strong = 3

        const val Bind_Init = "bindInit"
        const val Bind_Gift_Get = "bindGiftGet"
        const val Bind_Done = "bindDone"
        const val Bind_Gift_Sent = "bindGiftSent"


        const val RECHARGE = "recharge"
        const val RECHARGE_AGAIN = "recharge_again"
        const val CREDIT_CHANGE = "credit_change"
        const val INTIMACY = "intimacy"
        const val LEVEL_UP = "level_up"
    }
}
