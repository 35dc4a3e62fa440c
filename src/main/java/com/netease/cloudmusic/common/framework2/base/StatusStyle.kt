package com.netease.cloudmusic.common.framework2.base

import android.view.ViewGroup

/**
 * 每个状态对应的样式
 */
class StatusStyle(
    var colorRes: Int,
    var textRes: Int,
    val minHeight: Int = 0,
    var emptyDrawableRes: Int = 0,
    var marginTop: Int = 0,
    var imgWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var imgHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
)
