/*
 * A Compose painter that sizes the drawable to the draw area on each draw and paints it onto the
 * native canvas. The drawable's callback turns its invalidations into Compose state: a counter
 * read while drawing forces a redraw, and the intrinsic size is read again so layout follows a
 * swapped inner drawable. The callback, visibility and animation follow remember and forget, so
 * invalidations reach a painter only after onRemembered. Scheduled frames run on the main looper.
 */
package painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * One handler is shared by every painter and is created without synchronization on first use.
 */
private val MAIN_HANDLER by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

/**
 * Draws an Android [Drawable] as a Compose [Painter]. The drawable's invalidations (animation
 * frames, a swapped inner drawable) trigger a redraw once the painter is remembered.
 */
open class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {

    // Read in onDraw, so each invalidation of the drawable redraws the painter.
    private var drawInvalidateTick by mutableIntStateOf(0)
    private var drawableIntrinsicSize by mutableStateOf(drawable.intrinsicSizeOrUnspecified())

    /**
     * A Drawable keeps its callback through a weak reference, so this field is what keeps the
     * callback alive.
     */
    private val callback = object : Drawable.Callback {
        override fun invalidateDrawable(d: Drawable) {
            drawInvalidateTick++
            drawableIntrinsicSize = drawable.intrinsicSizeOrUnspecified()
        }

        override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
            // The time is on the uptimeMillis clock, the same clock postAtTime uses.
            MAIN_HANDLER.postAtTime(what, time)
        }

        override fun unscheduleDrawable(d: Drawable, what: Runnable) {
            // This removes every pending post of the runnable, whichever drawable scheduled it.
            MAIN_HANDLER.removeCallbacks(what)
        }
    }

    init {
        // A drawable with an intrinsic size starts at that size until the first draw sets bounds.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        drawable.callback = callback
        // Restart is true, so animated drawables begin again from their first frame each time the
        // painter is remembered.
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    /**
     * A painter abandoned before it was remembered gets the same teardown as a forgotten one.
     */
    override fun onAbandoned() = onForgotten()

    override fun onForgotten() {
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        // The callback is cleared last, after stop and hide, so invalidations those two cause no
        // longer reach Compose.
        drawable.callback = null
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // For example, alpha 0.5 gives 127.5, which rounds to 128; the clamp keeps alphas outside
        // 0..1 within the drawable's range.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Drawable.setLayoutDirection exists only from API 23; below that, false tells Compose the
        // direction was not applied.
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable.setLayoutDirection(
                when (layoutDirection) {
                    LayoutDirection.Ltr -> android.view.View.LAYOUT_DIRECTION_LTR
                    LayoutDirection.Rtl -> android.view.View.LAYOUT_DIRECTION_RTL
                }
            )
        }
        return false
    }

    override val intrinsicSize: Size get() = drawableIntrinsicSize

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Observed so an invalidation redraws.
            drawInvalidateTick
            // Bounds follow the draw size on every frame, so a 100.4 by 49.6 area gives bounds of
            // 100 by 50.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            canvas.save()
            try {
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }
}

/**
 * A negative intrinsic width or height (no intrinsic size) gives [Size.Unspecified].
 */
private fun Drawable.intrinsicSizeOrUnspecified(): Size =
    if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
