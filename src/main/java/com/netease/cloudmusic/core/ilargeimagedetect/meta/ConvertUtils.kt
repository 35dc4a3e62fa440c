/*
 * Converts byte counts to 1024-based KB or MB, rounded to two decimals.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.meta

object ConvertUtils {

    private const val MB = 1024 * 1024
    private const val KB = 1024

    fun bytesToMb(size: Int): Float {
        return roundToTwoDecimals(size.toFloat() / MB)
    }

    fun bytesToKb(size: Int): Float {
        return roundToTwoDecimals(size.toFloat() / KB)
    }

    /**
     * Scales by 100, rounds, then divides back: 1.2345 becomes 123.45, rounds to 123, and returns
     * 1.23.
     */
    fun roundToTwoDecimals(size: Float): Float {
        return Math.round(size * 100) / 100.0f
    }

}
