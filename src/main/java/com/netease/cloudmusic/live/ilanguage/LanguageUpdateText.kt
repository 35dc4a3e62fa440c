/*
 * Three text fields, title, content and confirm, each empty when missing from the JSON read by
 * Moshi's generated adapter.
 */
package com.netease.cloudmusic.live.ilanguage

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguageUpdateText(
    val title: String = "",
    val content: String = "",
    val confirm: String = ""
) : KAbsModel()
