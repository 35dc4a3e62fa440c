package com.netease.appcommon.widget

import android.os.Build
import android.view.MotionEvent

internal fun MotionEvent.getRawXCompat(pointerIndex: Int): Float {
    // In devices running Android 9 Pie and below we need to use compatible methods
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return getRawX(pointerIndex)
    }

    // If getX throws, as for an out-of-range index, 0 is used instead.
    val pointerCoordinatesX = runCatching { getX(pointerIndex) }.getOrNull() ?: 0F
    // Adds the primary pointer's screen offset (rawX - x) to this pointer's view-local x.
    return rawX - x + pointerCoordinatesX
}

internal fun MotionEvent.getRawYCompat(pointerIndex: Int): Float {
    // In devices running Android 9 Pie and below we need to use compatible methods
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return getRawY(pointerIndex)
    }

    val pointerCoordinatesY = runCatching { getY(pointerIndex) }.getOrNull() ?: 0F
    return rawY - y + pointerCoordinatesY
}
