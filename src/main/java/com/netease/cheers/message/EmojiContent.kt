/*
 * Emoji payload whose nested content holds the media details of the emoji.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter, and JSON keys that are absent decode to null.
 */
@JsonClass(generateAdapter = true)
data class EmojiContent(val packageName: String? = null, val itemId: Int? = null, val itemName: String? = null, val content: EmojiMiddleContent? = null): KAbsModel()
