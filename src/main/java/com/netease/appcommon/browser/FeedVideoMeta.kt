/*
 * Mutable data model for one feed video: size, duration, cover and video URLs and keys, cover
 * dimensions and position, all defaulting to null, plus two play-state flags; Moshi generates its
 * adapter.
 */
package com.netease.appcommon.browser

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedVideoMeta(
    var size: Long? = null,
    var duration: Long? = null,
    var coverImgUrl: String? = null,
    var coverImgNosKey: String? = null,
    var videoUrl: String? = null,
    var videoNosKey: String? = null,
    var coverImgWidth: Int? = null,
    var coverImgHeight: Int? = null,
    var position: Int? = null,

    var showLoading: Boolean = false,
    var playWhenStart: Boolean = true,
) : KAbsModel()
