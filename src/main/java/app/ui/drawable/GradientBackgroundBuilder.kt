/*
 * Builds a GradientDrawable background from up to three colours, an angle, a centre percentage and
 * four corner radii. build treats a colour of 0 as unset and chooses a three-colour gradient, a
 * two-colour gradient or a solid fill by which colours are present, returning null when colorStart
 * is 0. Every drawable it returns gets the same corner radii.
 */
package app.ui.drawable

import android.graphics.drawable.GradientDrawable

class GradientBackgroundBuilder(
    private val colorStart: Int,
    private val colorMid: Int,
    private val colorEnd: Int,
    private val angle: Int,
    private val centerPercent: Int,
    private val radiusTopLeft: Float,
    private val radiusTopRight: Float,
    private val radiusBottomLeft: Float,
    private val radiusBottomRight: Float
) {

    private fun toOrientation(angle: Int): GradientDrawable.Orientation {
        // Keeps negative angles in range, e.g. -30 gives 330, which maps to BR_TL.
        val mod = ((angle % 360) + 360) % 360 // 归一化到 [0, 360)

        // Each 45-degree sector maps to one orientation, so 90 gives LEFT_RIGHT and 100 still
        // does.
        return when (mod) {
          in 0..44 -> GradientDrawable.Orientation.BOTTOM_TOP
          in 45..89 -> GradientDrawable.Orientation.BL_TR
          in 90..134 -> GradientDrawable.Orientation.LEFT_RIGHT
          in 135..179 -> GradientDrawable.Orientation.TL_BR
          in 180..224 -> GradientDrawable.Orientation.TOP_BOTTOM
          in 225..269 -> GradientDrawable.Orientation.TR_BL
          in 270..314 -> GradientDrawable.Orientation.RIGHT_LEFT
          in 315..359 -> GradientDrawable.Orientation.BR_TL
            else -> GradientDrawable.Orientation.BOTTOM_TOP// 理论上 unreachable
        }
    }


    fun build(): GradientDrawable? {

        return when {
          colorStart != 0 && colorMid != 0 && colorEnd != 0 -> {
            val orientation = toOrientation(angle)
            val gradient = GradientDrawable(orientation, intArrayOf(colorStart, colorMid, colorEnd))
            // 设置渐变中心
            val centerY = if( centerPercent <=0) {
              0.5f // 默认 50%
            } else {
              // e.g. 30 gives 0.3f; values over 100 are not clamped and give a centre past 1.
              centerPercent / 100f // 转换为 0~1 范围
            }
            gradient.setGradientCenter(centerY , centerY)
            applyCornerRadii(gradient)
          }

          colorStart != 0 && colorMid != 0 -> {
            val orientation = toOrientation(angle)
            val gradient = GradientDrawable(orientation, intArrayOf(colorStart, colorMid))
            applyCornerRadii(gradient)
          }

          colorStart != 0 -> {
            val drawable = GradientDrawable()
            drawable.setColor(colorStart)
            applyCornerRadii(drawable)
          }

          else -> null
        }
    }

    private fun applyCornerRadii(drawable: GradientDrawable): GradientDrawable {
        // GradientDrawable expects x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        val radii =
            floatArrayOf(
                radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft)
        drawable.cornerRadii = radii
        return drawable
    }
}
