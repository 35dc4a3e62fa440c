/*
 * Holds one user's profile for Moshi JSON conversion. Every constructor field has a default, so
 * the language field takes the device locale's country code, read when each instance is created.
 */
package com.netease.live.im.contact

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * Moshi generates this class's adapter at compile time. City, province and properties are declared
 * in the body, so the data-class equals, hashCode, copy and toString ignore them.
 */
@JsonClass(generateAdapter = true)
data class MiddleUserInfo(
    var userId: String = "",
    var imAccId: String = "",

    /**
     * 用户名
     */
    var nickName: String = "",

    /**
     * 用户昵称
     */
    var nickname: String = "",

    var avatarImgUrl: String = "",

    var avatarImgNosKey: String? = "",
    var age: Int = 0,
    var gender: Int = 0,
    var birthday: Long = 0L,
    var registerTime: Long = 0L,
    var realMan: Int = 0,
    var language: String = Locale.getDefault().country,
    var realPersonGender: Int = 0,
    var signature: String? = "",
    var constellation: String? = "",
    var status: Int = 1,
) : INoProguard {
    /**
     * 城市
     */
    var city: String? = null

    /**
     * 省
     */
    var province: String? = null

    //额外属性
    var properties: String = ""
}
