package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * @param language 生效的国际化语言
 * @param name 内容名称
 * @param enableUserNos 命中用户UID
 */
@JsonClass(generateAdapter = true)
data class WebAppRule(
        val language: String,
        val name: String,
        val enableUserNos: String?
) : Serializable, INoProguard
