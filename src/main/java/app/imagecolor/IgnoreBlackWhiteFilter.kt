/*
 * Palette filter that rejects near-black colours (lightness under 0.1) and pale near-white ones
 * (saturation under 0.3 with lightness over 0.85). The hsl array holds hue, saturation and
 * lightness.
 */
package app.imagecolor

import androidx.palette.graphics.Palette

/**
 * 过滤黑白色的过滤器
 */
class IgnoreBlackWhiteFilter : Palette.Filter{


    private fun isTooDark(hsl: FloatArray): Boolean {
        val lum = hsl[2]
        return lum < 0.1
    }

    private fun isWhitish(hsl: FloatArray): Boolean {
        val sat = hsl[1]
        val lum = hsl[2]
        return sat < 0.3 && lum > 0.85
    }

    override fun isAllowed(rgb: Int, hsl: FloatArray): Boolean {
        return !isWhitish(hsl) && !isTooDark(hsl)
    }



}
