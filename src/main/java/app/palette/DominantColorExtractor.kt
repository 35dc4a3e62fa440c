package app.palette

import android.annotation.SuppressLint
import android.graphics.Bitmap

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette

import app.log2.DebugLog

import okhttp3.internal.toHexString

object DominantColorExtractor {
    /**
     * Limite la luminosité (HSL) de la couleur à 0.9f au maximum.
     */
    @ColorInt
    fun clampLightness(
        @ColorInt color: Int,
    ): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)

        DebugLog.logDebug("hsl color", hsl.toList().toString())

        // hsl[2] => lightness (0.0-1.0)
        // On ne garde jamais plus de 0.9f
        hsl[2] = hsl[2].coerceAtMost(0.9f)

        // Reconstituer la couleur modifiée
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * Méthode commune pour extraire la couleur prédominante
     * dans une image (Bitmap). On applique un "clampLightness".
     *
     * @param excludeBlackWhiteColor si true, le filtre Palette.Filter exclut blanchatre et noirâtre
     */
    fun dominantColor(
        bitmap: Bitmap,
        excludeBlackWhiteColor: Boolean = true,
    ): Int {
        val customFilter = if (excludeBlackWhiteColor) BlackWhiteFilter() else null

        // 1) Tentative : filtres par défaut retirés, filtre personnalisé éventuel
        val palette =
            Palette
                .from(bitmap)
                .maximumColorCount(16)
                .clearFilters()
                .addFilter(customFilter)
                .generate()

        val dominantSwatch = palette.dominantSwatch
        if (dominantSwatch != null) {
            return clampLightness(dominantSwatch.rgb)
        }

        // 2) Fallback : palette sans aucun filtre
        val defaultPalette =
            Palette
                .from(bitmap)
                .maximumColorCount(16)
                .clearFilters()
                .generate()

        // 0 is the value when even the unfiltered palette has no dominant swatch.
        @ColorInt val defaultColor = defaultPalette.getDominantColor(0)
        return clampLightness(defaultColor)
    }

    /**
     * Conversion integer -> hex (au moins 2 chiffres)
     */
    @SuppressLint("MagicNumberError")
    fun toPaddedHex(color: Int): String {
        // Pads to two digits, so 0x5 gives "05". Colors with alpha already give eight digits.
        var result = color.toHexString()
        while (result.length < 2) {
            result = "0$result"
        }
        return result
    }
}
