/*
 * Carries the appid, secret and code for an authorization-code token request, and turns them into
 * string parameters.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WechatAccessTokenRequest(
    val appid: String?,
    val secret: String?,
    val code: String,
) : KAbsModel() {

    /**
     * A null appid or secret becomes an empty string. grant_type is always "authorization_code"
     * and is not a property, so the JSON adapter never writes it.
     */
    fun toMap(): Map<String, String> {
        return mapOf(
            "appid" to (appid ?: ""),
            "secret" to (secret ?: ""),
            "code" to code,
            "grant_type" to "authorization_code")
    }
}
