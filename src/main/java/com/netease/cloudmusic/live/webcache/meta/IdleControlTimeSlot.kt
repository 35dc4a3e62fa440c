package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonClass

/**
 * 单个时间段配置
 */
@JsonClass(generateAdapter = true)
data class IdleControlTimeSlot(
    val start: String,
    val end: String,
    val percent: Int = 0
)
