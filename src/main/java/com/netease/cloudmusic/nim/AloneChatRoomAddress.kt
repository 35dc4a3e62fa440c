package com.netease.cloudmusic.nim

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

/**
 * 独立直播间属性
 */
@JsonClass(generateAdapter = true)
data class AloneChatRoomAddress(
    val addr: List<String>,

    @Deprecated("极高概率在未来作废，请不要使用")
    val yunxinCode: Int = 200,

    @Deprecated("极高概率在未来作废，请不要使用")
    val yunxinErrorDesc: String = "",

    // chat id
    val accId : String?= "",

    val uid: Long = 0L,

    val token: String? = "",
): INoProguard
