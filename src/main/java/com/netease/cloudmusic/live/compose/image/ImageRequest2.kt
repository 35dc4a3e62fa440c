/*
 * Describes one image load as an immutable value. Its fields all take part in equals and hashCode,
 * so two requests with the same settings act as equal keys. Instances are built only through the
 * nested builder, which turns the data source into a string URI. Unset options stay null, and
 * consumers such as applyRequest fill in their own defaults.
 */
package com.netease.cloudmusic.live.compose.image

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

class ImageRequest2 private constructor(
    val context: Context,
    val lifecycle: Lifecycle?,
    val data: String,
    val listener: ImageLoadCallback?,
    @DrawableRes
    private val placeholderResId: Int?,
    // 对外统一使用drawable，优先于资源id
    val placeholderDrawable: Drawable?,
    val scaleType: ScalingUtils.ScaleType?,
    val blurRadius: Int?,
    val roundingParams: RoundingParams?,
    val fadeDuration: Int?,
    val animated: Boolean?,
    val looping: Boolean?,
) {
    /**
     * Passes the private resource id to the two-argument extension, which only this class can do.
     * An explicit drawable takes priority over the id.
     */
    fun resolvePlaceholder(): Drawable? = resolvePlaceholder(placeholderDrawable, placeholderResId)

    /**
     * Compares all twelve constructor values field by field. It must stay in step with hashCode so
     * that equal requests hash alike. Drawable, listener and lifecycle are compared by their own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ImageRequest2
        if (context != other.context) return false
        if (lifecycle != other.lifecycle) return false
        if (data != other.data) return false
        if (listener != other.listener) return false
        if (placeholderResId != other.placeholderResId) return false
        if (placeholderDrawable != other.placeholderDrawable) return false
        if (scaleType != other.scaleType) return false
        if (blurRadius != other.blurRadius) return false
        if (roundingParams != other.roundingParams) return false
        if (fadeDuration != other.fadeDuration) return false
        if (animated != other.animated) return false
        if (looping != other.looping) return false
        return true
    }

    /**
     * Combines the same fields as equals using the usual 31 multiplier. A null value adds 0, so a
     * null resource id and an id of 0 hash the same, while equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + (lifecycle?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        result = 31 * result + (placeholderResId ?: 0)
        result = 31 * result + (placeholderDrawable?.hashCode() ?: 0)
        result = 31 * result + (scaleType?.hashCode() ?: 0)
        result = 31 * result + (blurRadius ?: 0)
        result = 31 * result + (roundingParams?.hashCode() ?: 0)
        result = 31 * result + (fadeDuration ?: 0)
        result = 31 * result + (animated?.hashCode() ?: 0)
        result = 31 * result + (looping?.hashCode() ?: 0)
        return result
    }


    /**
     * A mutable builder. Context and lifecycle are fixed when it is created; every other field
     * starts empty or null until it is set.
     */
    class ImageRequestBuilder2(private var context: Context, private var lifecycle: Lifecycle?) {
        /**
         * The empty string stands for no data source, and setData falls back to it for unsupported
         * types.
         */
        private var data = ""
        private var listener: ImageLoadCallback? = null

        @DrawableRes
        private var placeholderResId: Int? = null
        private var placeholderDrawable: Drawable? = null
        private var scaleType: ScalingUtils.ScaleType? = null
        private var blurRadius: Int? = null
        private var roundingParams: RoundingParams? = null
        private var fadeDuration: Int? = null
        private var animated: Boolean? = null
        private var looping: Boolean? = null

        /**
         * Copies the builder's current values into a new request. Later setter calls do not change
         * requests that were already built.
         */
        fun build(): ImageRequest2 {
            return ImageRequest2(
                context,
                lifecycle,
                data,
                listener,
                placeholderResId,
                placeholderDrawable,
                scaleType,
                blurRadius,
                roundingParams,
                fadeDuration,
                animated,
                looping,
            )
        }

        fun setData(data: Any?): ImageRequestBuilder2 {
            this.data = when (data) {
                is String -> data
                is Int -> "res:///$data"
                else -> ""
            }
            return this
        }
    }

}
