/*
 * Holds user profile fields read from JSON by its Moshi adapter; every field is nullable and
 * defaults to an empty string, or zero for sex.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WechatUserInfo(
    val openid: String?="",
    val nickname: String?="",
    val sex: Int?=0,
    val province: String?="",//地区信息
    val city: String?="",//地区信息
    val unionid: String?="",//微信平台缓存唯一标识
    val country: String?="",
    val headimgurl: String?=""//微信上面的头像地址
) : KAbsModel()
