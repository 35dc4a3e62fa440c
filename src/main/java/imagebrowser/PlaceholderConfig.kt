/*
 * Holds the drawables and scale types for load placeholders and failures, plus whether donut
 * progress is shown; it is applied to each new view holder.
 */
package imagebrowser

import android.graphics.drawable.Drawable
import com.facebook.drawee.drawable.ScalingUtils

class PlaceholderConfig(
	val needDonutProgress: Boolean,
	val placeholderImage: Drawable,
	val placeholderImageScaleType: ScalingUtils.ScaleType,
	val failureImage: Drawable,
	val failureImageScaleType: ScalingUtils.ScaleType,
)
