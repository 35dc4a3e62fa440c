/*
 * Holds a token response whose defaults make absent fields empty, zero or a 200 errcode; a profile
 * can be attached after construction.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.netease.live.login.meta.MiddleThirdPartyProfile
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WechatAccessTokenInfo(
    // 接口调用凭证
    val access_token: String? = "",
    // access_token接口调用凭证超时时间
    val expires_in: Int? = 0,
    // 普通用户的标识
    val openid: String? = "",
    // 用户刷新access_token
    val refresh_token: String? = "",
    // 用户授权的作用域
    val scope: String? = "",
    val unionid: String? = "",
    val errcode: Int? = 200,
    val errmsg: String? = "",
) : KAbsModel() {
    /**
     * This is not a constructor parameter, so equals, hashCode, copy and toString ignore it, and
     * it is only ever set after the object exists.
     */
    var threePartyProfile: MiddleThirdPartyProfile? = null
    /**
     * A body without errcode or errmsg counts as success through the defaults 200 and "". An
     * explicit null errmsg also passes, but an explicit null errcode fails.
     */
    val isDataSuccess: Boolean
        get() = errcode == 200 && errmsg.isNullOrEmpty()
}
