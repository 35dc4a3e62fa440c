/*
 * Moshi-mapped QQ access-token reply whose property names match the JSON keys. Every field is
 * nullable, so missing keys decode as null.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import android.text.TextUtils
import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QQAccessTokenInfo(
    val access_token: String?, val expires_in: String?, val msg: String?, val openid: String?,
    val pay_token: String?, val pf: String?, val pfkey: String?, val ret: Int?
) : KAbsModel() {
    /**
     * True when access_token is neither null nor empty; expiry, ret and msg are not checked.
     */
    fun isAccessTokenValid(): Boolean {
        return !TextUtils.isEmpty(access_token)
    }
}
