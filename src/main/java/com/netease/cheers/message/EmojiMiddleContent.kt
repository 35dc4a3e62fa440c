/*
 * Nested emoji media details, where every value is a nullable string.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter, and missing keys decode to null.
 */
@JsonClass(generateAdapter = true)
data class EmojiMiddleContent(val type: String? = null, val thumbnailUrl: String? = null, val animationUrl: String? = null, val randomItemThumbnailIndex: String? = null, val randomItemThumbnailUrl: String? = null): KAbsModel()
