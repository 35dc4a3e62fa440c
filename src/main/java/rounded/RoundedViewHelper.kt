package rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import resources.Styleable

/**
 * Clips a view's drawing to rounded corners. A null useRadii rounds all four corners; otherwise
 * useRadii[i] says whether corner i (top-left, top-right, bottom-right, bottom-left) is rounded.
 */
class RoundedViewHelper(view: View, private val radius: Int, private val useRadii: BooleanArray? = null) {

    private val path = Path()
    private val rect = RectF()
    private var target: View? = view

    init {
        // Layouts skip onDraw by default, and the clip is set there so the children drawn after
        // it are clipped too.
        if (radius > 0) {
            view.setWillNotDraw(false)
            view.invalidate()
        }
    }

    /**
     * Clips the canvas to the rounded bounds of the view; the clip stays for the rest of this
     * draw pass.
     */
    fun draw(canvas: Canvas) {
        val view = target ?: return
        if (radius <= 0 || view.width == 0 || view.height == 0) {
            return
        }
        val r = radius.toFloat()
        val radii = FloatArray(8) { index ->
            if (useRadii == null || useRadii.getOrElse(index / 2) { false }) r else 0f
        }
        rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.clipPath(path)
    }

    fun onDraw(canvas: Canvas) {
        draw(canvas)
    }

    /**
     * Stops clipping the given view and redraws it without rounded corners.
     */
    fun release(view: View) {
        if (target === view) {
            target = null
        }
        view.invalidate()
    }

    companion object {
        @JvmStatic
        fun create(radius: Int, view: View): RoundedViewHelper {
            return RoundedViewHelper(view, radius)
        }

        @JvmStatic
        fun create(view: View, context: Context, attrs: AttributeSet?): RoundedViewHelper {
            return onParseStyledAttributes(view, context, attrs)
        }

        /**
         * Reads the cornerRadius attribute of the view's XML; a missing one gives 0, which clips
         * nothing.
         */
        @JvmStatic
        fun onParseStyledAttributes(view: View, context: Context, attrs: AttributeSet?): RoundedViewHelper {
            val array = context.obtainStyledAttributes(attrs, Styleable.RoundedFrameLayout, 0, 0)
            val radius = array.getDimensionPixelSize(Styleable.RoundedFrameLayout_cornerRadius, 0)
            array.recycle()
            return RoundedViewHelper(view, radius)
        }
    }
}
