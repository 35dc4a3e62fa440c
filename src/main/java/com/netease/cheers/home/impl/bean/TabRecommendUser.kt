/*
 * Holds a recommended user's profile with every field defaulted, plus two mutable labels and an
 * avatar thumbnail URL.
 */
package com.netease.cheers.home.impl.bean

import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable
import app.util4.ImageUrlUtils

@JsonClass(generateAdapter = true)
data class TabRecommendUser(
    val userId: Long = 0L,
    val nickname: String? = null,
    val avatar: String? = null,
    val description: String? = null,
    val tags: List<String>? = null,
    val signature: String? = null,
    val age: String? = null,
    val constellation: String? = null,
    val gender: Int? = null,
    val imAccId: String? = null,
) : Serializable, INoProguard {

    /**
     * These are declared outside the constructor, so bizType and tabName are left out of equals,
     * hashCode, copy and toString.
     */
    var bizType: String = ""

    var tabName: String = ""

    /**
     * Derived once from avatar at construction and skipped by Java serialization.
     */
    @Transient
    val formatAvatar = ImageUrlUtils.resizeThumbnail(avatar, AvatarImage.PRIMARY_SIZE, AvatarImage.PRIMARY_SIZE)

}
