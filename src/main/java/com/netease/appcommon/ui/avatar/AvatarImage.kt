/*
 * Avatar view that fills the hooks of AbsAvatarImage with its own size bucketing, placeholder
 * choice, decorators and optional rounded corners. onLegacyInit fills the placeholder table that
 * getPlaceholderRes searches, so it must run before any placeholder lookup. onAfterAttrs reads the
 * shape attribute into shape. Both the corner rounding and the badge decorator read that value,
 * and setLayoutParams reapplies the rounding so it follows the current size.
 */
package com.netease.appcommon.ui.avatar

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import app.avatar.AvatarLevelDecorator
import app.avatar.AvatarShapeDecorator
import avatarkit.PlaceholderSize
import avatar.decoration.DrawableAvatarDecoration
import avatar.decoration.PressOverlayDecoration
import com.facebook.drawee.generic.RoundingParams
import com.netease.appservice.network.retrofit.OssImageInterceptor
import com.netease.cloudmusic.avatar.AbsAvatarImage
import res.DrawableIds
import res.StyleableIds
import kotlin.math.roundToInt

class AvatarImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsAvatarImage(context, attrs, defStyleAttr) {

    /**
     * Ordered from largest to smallest. Being lateinit, reading it before onLegacyInit runs
     * throws.
     */
    private lateinit var placeholderSize: Array<PlaceholderSize>
    /**
     * Read from the shape attribute with default 0; a value of 1 rounds every corner with a radius
     * of 20% of size.
     */
    var shape: Int = 0

    companion object {
        /**
         * Read once from the interceptor config when the companion is first loaded.
         */
        val PRIMARY_SIZE: Int = OssImageInterceptor.config.size
    }

    override fun onLegacyInit() {
        placeholderSize = arrayOf(
            PlaceholderSize(DrawableIds.avatarPlaceholder90, 90f),
            PlaceholderSize(DrawableIds.avatarPlaceholder60, 60f),
            PlaceholderSize(DrawableIds.avatarPlaceholder40, 40f),
            PlaceholderSize(DrawableIds.avatarPlaceholder20, 20f))
    }

    // Buckets the size in dp to 5, 10 or a multiple of 10, then scales it by the density
    override fun computeBucketSize(size: Int, dm: DisplayMetrics): Int {
        val result = size / dm.density
        val bucket = if (result <= 5f) 5 else if (result <= 10f) 10 else (result / 10f).roundToInt() * 10
        // At 1.5, 30dp gives 45. Example: 75px at density 2 is 37.5dp, which rounds to 40 and
        // returns 80.
        return (bucket * dm.density).roundToInt()
    }

    // Picks the placeholder whose size is closest to the requested one
    override fun getPlaceholderRes(style: Int, size: Int): Int {
        var bestMatch = 0
        var dltSize = Integer.MAX_VALUE
        for (i in 0 until placeholderSize.size) {
            val delt = Math.abs(size - placeholderSize[i].size)
            // Using <= means a tie goes to the later, smaller entry: a size of 50 is 10 from both
            // 60 and 40, so the 40 placeholder wins.
            if (delt <= dltSize) {
                dltSize = delt
                bestMatch = i
            }
        }
        return placeholderSize[bestMatch].resId
    }

    /**
     * The style value is used directly as the size.
     */
    override fun getStyleSize(style: Int): Int = style
    override fun createBorderDecorator(): DrawableAvatarDecoration<out AbsAvatarImage> {
        return AvatarLevelDecorator(this, 6)
    }

    override fun createBadgeDecorator(): PressOverlayDecoration {
        // Receives shape as it is at the time of the call, so a later change to shape does not
        // reach an already-built decorator.
        return AvatarShapeDecorator(this, 2, shape)
    }

    override fun onAfterAttrs(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, StyleableIds.AvatarImage);
        shape = ta.getInt(StyleableIds.AvatarImage_shape, 0)
        if (shape == 1) {
            // For example, a size of 100 gives a corner radius of 20.
            val radius = size * 0.2f
            hierarchy.roundingParams = RoundingParams.fromCornersRadii(radius, radius, radius, radius)
        }
        ta.recycle()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // The rounding is recomputed here because new layout params can change size, and the
        // radius must track it.
        if (shape == 1) {
            val radius = size * 0.2f
            hierarchy.roundingParams = RoundingParams.fromCornersRadii(radius, radius, radius, radius)
        }
    }
}
