/*
 * Holds one banner entry read from JSON: three required fields, four text fields that default to
 * empty, and integer codes grouped by where the banner is used.
 */
package biz.jalbeno

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerInfo(
    val bannerId: String,
    val type: Int,
    val position: Int,
    val picture: String = "",
    val description: String = "",
    val content: String = "",
    val subContent: String = ""
) : INoProguard {
    companion object {
        //------------ 直播 --------------------------
        // 推荐列表横幅轮播
        const val LIVE_ROOM_RECOMMEND = 1

        //------------ 首页 --------------------------

        // WEB直链
        const val WEB_AD = 2
        /**
         * Values 1 and 2 repeat the codes above, so only the group a code is read in decides its
         * meaning.
         */
        const val HOMEPAGE_TOP = 1
        const val HOMEPAGE_MIDDLE = 2
        const val HOMEPAGE_IM = 3
        const val HOMEPAGE_USER = 4
    }
}
