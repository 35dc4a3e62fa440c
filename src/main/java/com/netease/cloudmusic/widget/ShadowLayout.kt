/*
 * Paints one rounded rectangle with a shadow layer in onDraw, behind the children, inset from the
 * view bounds to leave room for the shadow's blur and offset. Only onSizeChanged recomputes the
 * rectangle, so a change to shadowRadius, dx or dy moves it only at the next size change.
 * shadowColor and cornerRadius are read at each draw.
 */
package com.netease.cloudmusic.widget

import android.util.AttributeSet
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.FrameLayout
import kotlin.math.abs

/*
* 有阴影，有圆角的布局
**/
open class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var shadowColor: Int = 0
    var shadowRadius = 0f
    var cornerRadius = 0f
    var dx = 0f
    var dy = 0f
    private var shadowPaint: Paint = Paint()
    private var shadowRect: RectF = RectF()

    override fun onDraw(canvas: Canvas) {
        if (!isInEditMode) {
            // Skipped in the layout editor's preview, which then draws the rectangle without a
            // shadow.
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor)
        }
        canvas.drawRoundRect(
            shadowRect,
            cornerRadius,
            cornerRadius,
            shadowPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shadowRect.set(
            shadowRadius,
            shadowRadius,
            (w - shadowRadius), (h - shadowRadius)
        )
        // Either sign shrinks the rectangle by |dy| at the top and at the bottom. E.g. h=100,
        // shadowRadius=8 and dy=-4 give top 12 and bottom 88.
        if (dy > 0) {
            shadowRect.top += dy
            shadowRect.bottom -= dy
        } else if (dy < 0) {
            shadowRect.top += abs(dy)
            shadowRect.bottom -= abs(dy)
        }
        if (dx > 0) {
            shadowRect.left += dx
            shadowRect.right -= dx
        } else if (dx < 0) {
            shadowRect.left += abs(dx)
            shadowRect.right -= abs(dx)
        }
    }
}
