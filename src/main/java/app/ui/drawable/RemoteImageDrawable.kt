/*
 * A Drawable that shows a placeholder and, on top of it, an image loaded from a URL. load closes
 * any previous image and starts an ImageLoader request; the success callback wraps the result in a
 * centre-cropping ScaleTypeDrawable that takes on the current bounds, alpha and colour filter.
 * state serves as the children's callback and remembers the alpha and colour filter so images that
 * arrive later match them, and loadGeneration makes only the newest request's result stick.
 */
package app.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.util4.StringUtils
import com.facebook.drawee.drawable.ScaleTypeDrawable
import com.facebook.drawee.drawable.ScalingUtils
import drawable.CloseableDrawableWrapper
import java.io.Closeable
import loading.DrawableCallback
import androidx.core.graphics.drawable.WrappedDrawable
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import app.util2.IoUtils

class RemoteImageDrawable(private val context: Context) : Drawable() {
    private var loadedDrawable: Drawable? = null
    private var placeholder: GradientDrawable? = null
    private val state: DrawableCallback = DrawableCallback(this)
    /**
     * Incremented by each load call; a result whose captured generation differs is stale.
     */
    private var loadGeneration = 0

    fun load(url: String?) {
        // Unwraps the ScaleTypeDrawable so the underlying image can be closed if it is Closeable.
        val image = (loadedDrawable as? ScaleTypeDrawable)?.drawable ?: loadedDrawable
        if (image is Closeable) {
            IoUtils.close(image)
        }
        loadedDrawable = null
        val generation = ++loadGeneration
        // A blank or null URL leaves only the placeholder drawn.
        if (!StringUtils.isNotBlank(url)) {
            return
        }
        ImageLoader.getInstance()
            .load(
                ImageRequest2.create(1)
                    .setUrl(url)
                    .setListener(object : ImageRequestListener(context) {
                        override fun onLoadSuccess(request: ImageRequest2, drawable: Drawable?) {
                            if (generation != this@RemoteImageDrawable.loadGeneration) {
                                // Stale results are closed rather than shown, since a newer load
                                // superseded them.
                                if (drawable is Closeable) {
                                    IoUtils.close(drawable)
                                }
                                return
                            }
                            val d = drawable
                            if (d is WrappedDrawable) {
                                (d.wrappedDrawable as CloseableDrawableWrapper).bitmap2
                            }
                            val ssdRaw = ScaleTypeDrawable(d, ScalingUtils.ScaleType.CENTER_CROP)
                            ssdRaw.setCallback(this@RemoteImageDrawable.state)
                            ssdRaw.bounds = bounds
                            ssdRaw.alpha = state.alpha
                            ssdRaw.colorFilter = state.colorFilter

                            this@RemoteImageDrawable.loadedDrawable = ssdRaw
                            // Requests a redraw through this drawable's callback so the new image
                            // appears.
                            invalidateSelf()
                        }
                    })
            )
    }

    fun setPlaceholder(placeholder: GradientDrawable?) {
        this.placeholder = placeholder
        this.placeholder?.callback = state
        this.placeholder?.bounds = bounds
        this.placeholder?.colorFilter = state.colorFilter
        this.placeholder?.alpha = state.alpha
    }

    override fun draw(canvas: Canvas) {
        // Placeholder is drawn first so the loaded image covers it.
        placeholder?.draw(canvas)
        loadedDrawable?.draw(canvas)
    }

    override fun getIntrinsicHeight(): Int {
        // No size of its own: intrinsic size is whatever bounds it was given, 0 before any are
        // set.
        return bounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        loadedDrawable?.bounds = bounds
        placeholder?.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        loadedDrawable?.alpha = alpha
        placeholder?.alpha = alpha
        // Stored so images loaded after this call get the same alpha.
        state.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        loadedDrawable?.colorFilter = colorFilter
        placeholder?.colorFilter = colorFilter
        state.colorFilter = colorFilter
    }
}
