/*
 * Helpers that connect ImageRequest2 and Android drawables to Compose and Fresco. They resolve
 * placeholders, convert drawables to Painters, normalize layout sizes and copy request settings
 * onto a Drawee hierarchy.
 */
package com.netease.cloudmusic.live.compose.image

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import painter.DrawablePainter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeHolder

/**
 * Throws IllegalStateException instead of returning null when the id cannot be resolved.
 */
fun Context.loadDrawable(@DrawableRes resId: Int): Drawable =
    AppCompatResources.getDrawable(this, resId) ?: error("Invalid resource ID: $resId")

fun ImageRequest2.resolvePlaceholder(
    placeholderDrawable: Drawable?,
    @DrawableRes placeholderResId: Int?
): Drawable? {
    // An explicit drawable wins. A resource id of 0 counts as absent, so the result is null when
    // neither input is usable.
    return placeholderDrawable
        ?: placeholderResId.takeIf { it != 0 }?.let { context.loadDrawable(it) }
}

/**
 * The cutoff is half a pixel, so any side that would round to 0 does not count as positive.
 */
private fun Size.isPositive(): Boolean =
    width >= 0.5f && height >= 0.5f

/**
 * Bitmap and color drawables get lightweight Compose painters. Any other drawable is mutated
 * first, so its state changes do not spread to other drawables that share its constant state.
 */
fun Drawable.toPainter(): Painter = when (this) {
    is BitmapDrawable -> BitmapPainter(bitmap.asImageBitmap())

    is ColorDrawable -> ColorPainter(Color(color))

    else -> DrawablePainter(mutate())
}

/**
 * Unspecified passes through unchanged. A positive size keeps its finite sides and turns infinite
 * ones into unspecified, so (100, Infinity) becomes (100, Unspecified). A size with any side below
 * 0.5 gives null.
 */
fun Size.normalizeSize(): Size? = when {
    this == Size.Unspecified -> this
    isPositive() -> Size(
        if (width.isInfinite() || width.isNaN()) Size.Unspecified.width else width,
        if (height.isInfinite() || height.isNaN()) Size.Unspecified.height else height
    )
    else -> null
}

/**
 * Only a GenericDraweeHierarchy is configured; any other hierarchy is left as it is. An unset fade
 * becomes 0 and an unset scale type becomes CENTER_CROP. Only the placeholder drawable is applied,
 * not the resource id.
 */
fun DraweeHolder<*>.applyRequest(request: ImageRequest2){
    // set hierarchy
    val hierarchy = hierarchy
    if (hierarchy is GenericDraweeHierarchy) {
        hierarchy.setPlaceholderImage(request.placeholderDrawable)
        hierarchy.fadeDuration = request.fadeDuration ?: 0
        hierarchy.roundingParams = request.roundingParams
        hierarchy.setActualImageScaleType(request.scaleType ?: ScalingUtils.ScaleType.CENTER_CROP)
    }
}
