/*
 * Paints one cell of a four-column grid: a filled shape rounded only at the grid's outer corners,
 * with divider lines on the right and bottom. setSegment chooses the radii from the index and a
 * last-row flag, and onBoundsChange also marks the path stale. draw rebuilds the path lazily,
 * fills it, then adds the dividers. Cells in the fourth column skip the right divider and last-row
 * cells skip the bottom one, so the grid's outer edges stay free of lines.
 */
package ui.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import res.ColorRes
import app.util4.DisplayUtils

class CornerBorderDrawable(
    context: Context
) : Drawable() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val path = Path()
    /**
     * This starts false, so the path stays empty until setSegment runs or the bounds change.
     */
    private var pathDirty = false
    /**
     * There are eight values, an x and y radius for each corner in top-left, top-right,
     * bottom-right, bottom-left order, as Path.addRoundRect expects.
     */
    private var radii = FloatArray(RADII_COUNT)
    /**
     * By default the cell is a middle cell: all radii are zero and both dividers are drawn.
     */
    private var segmentIndex = 1
    private var lastSegment = false

    init {
        fillPaint.color =
            context.resources.getColor(ColorRes.gridCellFill)
        fillPaint.style = Paint.Style.FILL

        strokePaint.color = context.resources.getColor(ColorRes.gridCellDivider)
        strokePaint.strokeWidth = DisplayUtils.dpToPxFloat(1f)
        strokePaint.style = Paint.Style.STROKE
    }

    /**
     * Rebuilds the path only after setSegment has changed the radii or the bounds have changed.
     */
    private fun updatePath() {
        if (pathDirty) {
            path.reset()
            // rect copies the integer bounds into floats, because addRoundRect takes a RectF.
            rect.set(bounds)
            path.addRoundRect(rect, radii, Path.Direction.CW)
            pathDirty = false
        }
    }

    /**
     * Sets the cell's place in a four-column grid. Cell 0 rounds its top-left corner and cell 3 its top-right one;
     * in the last row the first and fourth columns also round their bottom corner.
     */
    fun setSegment(index: Int, last: Boolean) {
        this.segmentIndex = index
        this.lastSegment = last
        // Branches are tried in order, so index 0 and index 3 take the first two even though they
        // also pass the modulo tests. For example, index 8 with last true matches 8 % 4 == 0 and
        // rounds only the bottom-left corner. Index 7 with last false falls to else and keeps
        // square corners.
        when {
            index == 0 -> {
                radii = if (last) {
                    floatArrayOf(
                        RADIUS,
                        RADIUS,
                        0f,
                        0f,
                        0f,
                        0f,
                        RADIUS,
                        RADIUS
                    )
                } else {
                    floatArrayOf(
                        RADIUS,
                        RADIUS,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
            }

            index == 3 -> {
                radii = if (last) {
                    floatArrayOf(
                        0f,
                        0f,
                        RADIUS,
                        RADIUS,
                        RADIUS,
                        RADIUS,
                        0f,
                        0f
                    )
                } else {
                    floatArrayOf(
                        0f,
                        0f,
                        RADIUS,
                        RADIUS,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
            }

            index % 4 == 0 && last -> {
                radii = floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    RADIUS,
                    RADIUS
                )
            }

            index % 4 == 3 && last -> {
                radii = floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    RADIUS,
                    RADIUS,
                    0f,
                    0f
                )
            }

            else -> {
                radii = floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f
                )
            }
        }
        // The path is only marked stale here; invalidateSelf requests the draw that rebuilds it.
        pathDirty = true
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        updatePath()
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // Lines are centred on their coordinate, so insetting them by half the stroke width keeps
        // the whole line inside the bounds.
        val strokeWidth = strokePaint.strokeWidth / 2f
        // The fill goes first so that the dividers paint over it.
        canvas.drawPath(path, fillPaint)
        if (segmentIndex % 4 != 3) {
            // draw stroke at right
            canvas.drawLine(width - strokeWidth, 0f, width - strokeWidth, height, strokePaint)
        }
        if (!lastSegment) {
            // draw stroke at bottom
            canvas.drawLine(0f, height - strokeWidth, width, height - strokeWidth, strokePaint)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        pathDirty = true
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(
        colorFilter: ColorFilter?
    ) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // 0 is PixelFormat.UNKNOWN, so the drawable declares neither opaque nor translucent.
        return 0
    }

    companion object {
        /**
         * This is computed once when the companion object is initialised and is shared by every
         * instance.
         */
        val RADIUS = DisplayUtils.dpToPxFloat(11f)
        const val RADII_COUNT = 8
    }
}
