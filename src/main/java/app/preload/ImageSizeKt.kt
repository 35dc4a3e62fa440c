/*
 * Positive size gives a square, else width and height, with 0 for a missing side.
 */
package app.preload

import android.util.Size
import com.netease.cloudmusic.live.webcache.meta.ImageConfig

fun ImageConfig.toSize() = when {
    size != null && size > 0 -> Size(size, size)
    width != null -> Size(width, height ?: 0)
    height != null -> Size(0, height)
    else -> null
}
