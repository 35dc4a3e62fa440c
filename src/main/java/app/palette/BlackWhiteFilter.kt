/*
 * Palette filter that rejects near-black colors (lightness below 0.1) and pale near-whites
 * (saturation below 0.3, lightness above 0.85).
 */
package app.palette

import androidx.palette.graphics.Palette

class BlackWhiteFilter : Palette.Filter {
    // hsl[2] => luminosité
    private fun isBlack(hsl: FloatArray) = hsl[2] < 0.1

    // hsl[1] => saturation, hsl[2] => luminosité
    private fun isWhite(hsl: FloatArray) = hsl[1] < 0.3 && hsl[2] > 0.85

    override fun isAllowed(
        rgb: Int,
        hsl: FloatArray,
    ): Boolean {
        // Only the HSL values are checked, so lightness 0.9 with saturation 0.5 still passes.
        return !isWhite(hsl) && !isBlack(hsl)
    }
}
