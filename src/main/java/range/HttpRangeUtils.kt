/*
 * Parses an HTTP Range header into a ByteRange, maps that range onto a file's byte positions, and
 * formats timestamps as HTTP dates. parseRange returns null for any header it rejects, so
 * resolveRange should only be called on a non-null result.
 */
package range

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

/**
 * 格式化为 HTTP 日期格式
 */
fun formatHttpDate(lastModifiedTimestamp: Long): String {
    // Drops the millisecond part, so 1500 ms formats the same as 1000 ms.
    val timestampInSeconds = (lastModifiedTimestamp / 1000) * 1000
    val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    return dateFormat.format(Date(timestampInSeconds))
}

/**
 * 请求范围解析
 *
 * 解析从 HTTP 请求中获取的 Range 请求信息
 */
fun parseRange(rangeHeader: String?): ByteRange? {
    // 空值和空字符串
    val trimmedHeader = rangeHeader?.trim().takeIf { !it.isNullOrEmpty() } ?: return null

    // 必须以 "bytes=" 开头
    if (!trimmedHeader.startsWith("bytes=")) {
        return null
    }

    // 获取范围部分
    val rangePart = trimmedHeader.substringAfter("bytes=").trim()
    if (rangePart.isEmpty()) {
        return null
    }

    // 不支持多范围
    if (rangePart.contains(',')) {
        return null
    }

    // 范围必须包含 '-'
    val splitParts = rangePart.split('-', limit = 2)
    if (splitParts.size != 2) {
        return null
    }


    val startStr = splitParts[0].trim()
    val endStr = splitParts[1].trim()

    return when {
        // 情况 1: start-end 都存在
        startStr.isNotEmpty() && endStr.isNotEmpty() -> {
            val start = startStr.toLongOrNull() ?: return null
            val end = endStr.toLongOrNull() ?: return null
            if (start < 0) {
                return null
            }
            if (end < 0) {
                return null
            }
            if (start > end) {
                return null
            }
            ByteRange(start, end)
        }

        // 情况 2: start-
        startStr.isNotEmpty() && endStr.isEmpty() -> {
            val start = startStr.toLongOrNull() ?: return null
            if (start < 0) {
                return null
            }
            ByteRange(start, null)
        }

        // 情况 3: -end
        startStr.isEmpty() && endStr.isNotEmpty() -> {
            val end = endStr.toLongOrNull() ?: return null
            // A zero-length suffix such as "bytes=-0" is rejected, while "bytes=-200" becomes
            // ByteRange(null, 200).
            if (end <= 0) {
                return null
            }
            ByteRange(null, end)
        }

        else -> null
    }
}

/**
 * 解析范围到实际的起始和结束位置
 *
 * 参数：
 * - totalFileSize: 文件总大小（字节）
 */
fun ByteRange.resolveRange(totalFileSize: Long): Pair<Long, Long> {
    // With totalFileSize 1000, lastByte is 999: (0, 499) stays (0, 499), (500, 2000) becomes (500,
    // 999), and a start of 1500 is pulled down to 999.
    val lastByte = totalFileSize - 1
    return when {
        // 情况 1: start-end 都存在
        startByte != null && endByte != null -> {
            Pair(min(startByte, lastByte), min(endByte, lastByte))
        }

        // 情况 2: start-
        startByte != null && endByte == null -> {
            Pair(min(startByte, lastByte), lastByte)
        }

        // 情况 3: -end
        startByte == null && endByte != null -> {
            // The suffix form counts back from the end: 200 gives (800, 999), and 5000 exceeds the
            // file, so max keeps the start at 0.
            Pair(max(0L, totalFileSize - endByte), lastByte)
        }

        else -> {
            // The both-null state, which parseRange never returns, throws IllegalStateException.
            error("RangeInfo 状态非法：$this")
        }
    }
}
