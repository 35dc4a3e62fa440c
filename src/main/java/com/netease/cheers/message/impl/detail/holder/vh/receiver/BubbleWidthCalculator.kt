/*
 * Maps a voice clip's length in seconds to a bubble width in pixels, between 20% and 50% of screen
 * height.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import app.util4.DisplayUtils

object BubbleWidthCalculator {

    /**
     * @param second 时长
     * @return 语音长度（单位 px）
     */
    fun getBubbleWidth(second: Long) : Int {
        var width : Int;
        val maxWidth : Double = DisplayUtils.getScreenHeight() * 0.5
        val minWidth : Double = DisplayUtils.getScreenHeight() * 0.2
        val hasWidth : Double = (maxWidth - minWidth)
        // Below 11 s, each second adds 5% of the range, so 10 s gives min plus half. From 11 s on,
        // each second past 10 adds 1%, so 60 s already reaches the maximum and 61–119 s are
        // clamped to it.
        width = if (second <= 0) {
            minWidth.toInt()
        }else if (second < 11) {
            (second * hasWidth * 0.05 + minWidth).toInt()
        }else if (second < 120) {
            ((second - 10) * hasWidth * 0.01 + (0.5 * hasWidth + minWidth)).toInt()
        } else {
            maxWidth.toInt()
        }
        // keep the width within [minWidth, maxWidth]
        if (width < minWidth) {
            width = minWidth.toInt()
        } else if (width > maxWidth) {
            width = maxWidth.toInt()
        }
        return width
    }
}
