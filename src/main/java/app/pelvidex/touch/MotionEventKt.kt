/*
 * Returns the screen X or Y of a given pointer index.
 */
package app.pelvidex.touch

import android.os.Build
import android.view.MotionEvent

fun MotionEvent.getPointerRawX(pointer: Int): Float {
    // API 29 and above can read per-pointer raw coordinates directly; if the call throws, the
    // result is 0.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        runCatching {
            getRawX(pointer)
        }.getOrDefault(0f)
    } else runCatching {
        getX(pointer)
    }.getOrDefault(0f) + (rawX - x)
}

fun MotionEvent.getPointerRawY(pointer: Int): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        runCatching {
            getRawY(pointer)
        }.getOrDefault(0f)
    } else runCatching {
        getY(pointer)
    }.getOrDefault(0f) + (rawY - y)
}
