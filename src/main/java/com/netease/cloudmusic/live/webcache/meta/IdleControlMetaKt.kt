/*
 * Shared bounds and parsing of "HH:mm" slot strings into minutes since midnight, the scale
 * matchSlotAt compares against.
 */
package com.netease.cloudmusic.live.webcache.meta

// 常量定义
internal const val PERCENT_MIN = 0
internal const val PERCENT_MAX = 100

private const val MAX_HOUR = 23

private const val MAX_MINUTE = 59

internal const val MINUTES_PER_HOUR = 60

private const val TIME_PARTS_COUNT = 2

/**
 * 将时间字符串转换为总分钟数
 */
internal fun String.toMinutes(): Int? {
    val parts = this.split(":")
    if (parts.size != TIME_PARTS_COUNT) return null

    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null

    // For example, "09:30" gives 570, while "24:00" fails this range check and gives null.
    if (hour !in 0..MAX_HOUR || minute !in 0..MAX_MINUTE) return null

    return hour * MINUTES_PER_HOUR + minute
}
