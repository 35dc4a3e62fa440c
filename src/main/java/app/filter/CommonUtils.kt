/*
 * Small stand-alone helpers for comparing dot-separated versions, testing strings against regexes,
 * pruning a directory, reading the hour of a timestamp, and formatting sizes and speeds as short
 * text. They share no state. compareVersions relies on parseLongOrDefault for each segment, and
 * formatSpeed falls back to randomSpeedText when given null.
 */
package app.filter

import android.text.TextUtils
import java.io.File
import java.util.Calendar
import kotlin.random.Random

/**
 * Returns 1, -1 or 0 by comparing segments as numbers from left to right. For example, "1.10" vs
 * "1.9" gives 1 because 10 > 9, and "1.0" equals "1" because a missing segment counts as 0.
 * Non-numeric segments, including an empty version, parse as 0.
 */
fun compareVersions(v1: String, v2: String): Int {
    val version1 = if (TextUtils.isEmpty(v1)) "" else v1
    val version2 = if (TextUtils.isEmpty(v2)) "" else v2
    val vals1 = version1.split("\\.".toRegex()).toTypedArray()
    val vals2 = version2.split("\\.".toRegex()).toTypedArray()
    val len1 = vals1.size
    val len2 = vals2.size
    // 缺失的段按 0 处理
    for (off in 0 until maxOf(len1, len2)) {
        val left = if (off < len1) parseLongOrDefault(vals1[off], 0L) else 0L
        val right = if (off < len2) parseLongOrDefault(vals2[off], 0L) else 0L
        if (left != right) return if (left > right) 1 else -1
    }
    return 0
}

fun String.containsRegex(regex: String): Boolean {
    return Regex(regex).containsMatchIn(this)
}

/**
 * Deletes every direct child whose name differs from retain, recursing into subdirectories, and
 * keeps the directory itself. A missing path or a non-directory does nothing.
 */
fun File.deleteAllExcept(retain: String) {
    if (!exists() || !isDirectory) return
    listFiles()?.forEach { file ->
        if (file.name != retain) {
            file.deleteRecursively()
        }
    }
}

/**
 * 获取时间戳的整点小时 (0-23)
 */
fun Long.getHourOfDay(): Int {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return calendar.get(Calendar.HOUR_OF_DAY)
}

fun randomSpeedText() = "${Random.nextInt(5, 50)}kb/s"

fun String.matchesRegex(regex: String): Boolean {
    return Regex(regex).matches(this)
}

private fun parseLongOrDefault(value: String, default: Long): Long {
    return try {
        value.toLong()
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        default
    }
}

/**
 * 格式化字节大小为便于人类阅读的字符串（b/k/m），null 时返回空字符串。
 */
fun Long?.formatSize(): String {
    if (this == null) return ""
    return when {
        // The thresholds are strict, so exactly 1024 prints "1024b" while 1536 prints "1.5k".
        this > 1024 * 1024f -> "%.1fm".format(this / (1024f * 1024))
        this > 1024 -> "%.1fk".format(this / 1024f)
        else -> "${this}b"
    }
}

/**
 * 格式化速度（bytes/s）为人类可读文字（b/s、kb/s、mb/s），null 时返回随机速度文本。
 */
fun Float?.formatSpeed(): String {
    if (this == null) return randomSpeedText()
    return when {
        this > 1024 * 1024f -> "%.1fmb/s".format(this / (1024f * 1024))
        this > 1024 -> "%.1fkb/s".format(this / 1024f)
        else -> "${this}b/s"
    }
}
