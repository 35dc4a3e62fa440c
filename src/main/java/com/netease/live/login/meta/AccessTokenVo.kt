/*
 * Holds a third-party access token response, with every field nullable and defaulting to null;
 * expireIn is kept as a String.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.KAbsModel

data class AccessTokenVo(
    val openId: String? = null,
    val unionId: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val expireIn: String? = null,
    val scope: String? = null
) :
    KAbsModel()
