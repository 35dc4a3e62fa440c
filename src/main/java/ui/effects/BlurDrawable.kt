package ui.effects

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min

/**
 * Blurs bitmaps for views that draw a frosted copy of what lies under them.
 */
object BlurDrawable {

    private const val RADIUS = 8

    /**
     * A new bitmap of the same size holding [src] box-blurred (a horizontal then a vertical pass
     * of [RADIUS] px on each side); [src] is left as it is.
     */
    @JvmStatic
    fun blur(src: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        boxPass(pixels, tmp, w, h, 1, w)
        boxPass(tmp, pixels, h, w, w, 1)
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Averages each pixel with its neighbours along lines of [len] pixels [step] apart. */
    private fun boxPass(from: IntArray, to: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val lo = max(0, i - RADIUS)
                val hi = min(len - 1, i + RADIUS)
                for (j in lo..hi) {
                    val c = from[base + j * step]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = hi - lo + 1
                to[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
