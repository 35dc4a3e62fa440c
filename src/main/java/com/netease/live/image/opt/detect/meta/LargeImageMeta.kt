/*
 * Decides whether a recorded image exceeds any file-size, memory, screen or view-based limit.
 */
package com.netease.live.image.opt.detect.meta

import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import live.velvorix.VelvoRixManager
import app.util.screenHeight
import app.util.screenWidth

fun VelvoRixInfo.isOutOfLimits(): Boolean {
    // View checks run only when the view size is known (above zero). For example, a 500px-wide
    // image in a 200px view is flagged because 500 > 400.
    return fileSize > VelvoRixManager.sizeThreshold ||
        memorySize > VelvoRixManager.memoryThreshold ||
        width > screenWidth() ||
        height > screenHeight() ||
        (viewWidth > 0 && width > viewWidth * 2) ||
        (viewHeight > 0 && height > viewHeight * 2)
}
