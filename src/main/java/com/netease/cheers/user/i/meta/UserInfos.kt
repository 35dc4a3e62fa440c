/*
 * Model for one piece of profile content. Every field is optional and defaults to null, so an
 * instance can be built from JSON holding any subset of keys.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfos(
    val content: String? = null, // 信息内容
    val literatureInfo: LiteratureInfo? = null,
    val picNosKey: String? = null,
    val picUrl: String? = null,
    val type: Int? = null,
    val labelLibraryInfo: List<LabelLibraryInfo>? = null
) : KAbsModel() {
    /**
     * These are Int codes 1 to 8 for type. Nothing in this class checks that type holds one of
     * them.
     */
    companion object {
        const val TYPE_INTRODUCTION_CONTENT = 1 // 介绍
        const val TYPE_MOVIE_CONTENT = 2        // 电影
        const val TYPE_BOOK_CONTENT = 3         // 书
        const val TYPE_LIFE_STATUS_CONTENT = 4  // 生活状态
        const val TYPE_JOIN_HANDS_CONTENT = 5
        const val TYPE_ABOUT_ME = 6   // 关于我
        const val TYPE_MY_EXPECTATION = 7   // 期望
        const val TYPE_MY_FAVORITE = 8   // 收藏
    }
}
