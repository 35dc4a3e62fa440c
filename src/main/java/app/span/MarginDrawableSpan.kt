package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Draws [drawable] (with the bounds the caller set) in place of the spanned text, with extra space
 * before and after it, centred on the text line.
 */
class MarginDrawableSpan(
    private val drawable: Drawable,
    private val marginLeft: Int = 0,
    private val marginRight: Int = 0
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            // A drawable taller than the font grows the line evenly above and below.
            val extra = (bounds.height() - fontHeight).coerceAtLeast(0) / 2
            fm.ascent = fontFm.ascent - extra
            fm.descent = fontFm.descent + extra
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return marginLeft + bounds.width() + marginRight
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val bounds = drawable.bounds
        val fontFm = paint.fontMetricsInt
        // Centre of the text line, measured from the baseline y.
        val centerY = y + (fontFm.descent + fontFm.ascent) / 2
        canvas.save()
        canvas.translate(x + marginLeft, (centerY - bounds.height() / 2).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
