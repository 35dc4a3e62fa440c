/*
 * Draws its text, and optionally a rounded or circular outline or fill, with gradients tilted 30
 * degrees instead of normal TextView rendering. Size changes and most setters call
 * updateBorderGradient, which measures the content area, builds the border gradient and text
 * baseline, then calls updateTextGradient. That method builds the text gradient and copies the
 * text size onto a separate, center-aligned paint. onDraw uses these precomputed values whenever
 * the content width is positive and normal drawing is off, and otherwise falls back to standard
 * drawing. Text changes only mark the text gradient stale, so it is rebuilt at the next custom
 * draw.
 */
package com.netease.cloudmusic.ui.textview

import android.content.Context
import android.util.AttributeSet
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.tan
import app.util4.pressStateScaleAndAlpha
import app.util4.dpToPx

/**
 * 七彩文字TextView
 */
@SuppressLint("IllegalNamingError")
open class RainbowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var drawBorder = false
    private var drawNormal = false
    private var borderPending = false
    val borderWidth = 0f
    private var cornerRadius = 0f
    /**
     * Content width: view width minus horizontal padding. Before layout it is zero or negative,
     * which keeps onDraw on the default path.
     */
    private var gradientWidth = 0
    private var borderGradient: LinearGradient? = null
    private var textGradient: LinearGradient? = null
    private var gradientTop = 0f
    private var gradientBottom = 0f
    /**
     * Baseline y that centers the text vertically in the whole view height.
     */
    private var textBaseline = 0f
    /**
     * Center alignment lets drawText take the horizontal midpoint as its x.
     */
    private val textPaint = Paint().apply { textAlign = Paint.Align.CENTER }
    private val borderPaint = Paint()
    private var drawFill = false
    private var drawNormalText = false
    private var gradientOffset = 0f
    private var gradientDirty = false
    protected val gradientColors = intArrayOf()
    protected val gradientFillColors = intArrayOf()
    protected val textGradientColors = intArrayOf()

    private var clickAnimate = false

    private val mRect by lazy { Rect() }
    private val mRectf by lazy { RectF() }

    open var textColors = intArrayOf()

    /**
     * Starts as the same array object as gradientColors. setBorder and setDrawFill replace it.
     */
    open var borderColors = gradientColors

    private val textBounds = Rect()
    private var textWidth = 0
    private var slantOffset = 0f
    private var textLeft = 0f

    /**
     * Places a gradient across the measured text box, rising from lower left to upper right at 30
     * degrees. Text 100px wide gives a slant of about 57.7px, split evenly above and below the
     * content's vertical middle. Fewer than two colors leave no text gradient.
     */
    private fun updateTextGradient() {
        val heightText = height - paddingTop - paddingBottom
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        textWidth = textBounds.right - textBounds.left
        // 渐变方向倾斜 30 度
        slantOffset =
            (textWidth * tan(Math.toRadians(30.0))).toFloat()
        // Integer division drops the half pixel: a content width of 201 with text 100 wide gives
        // 50.
        textLeft = ((gradientWidth - textWidth) / 2).toFloat()
        gradientBottom = heightText / 2f + slantOffset / 2
        gradientTop = heightText / 2f - slantOffset / 2
        textGradient = if (textColors.size < 2) null else LinearGradient(
            textLeft,
            gradientBottom,
            textLeft + textWidth,
            gradientTop,
            textColors,
            null,
            Shader.TileMode.CLAMP
        )
        // Until a content width exists, the paint keeps its previous shader and size, yet the
        // dirty flag is still cleared below.
        if (gradientWidth > 0) {
            textPaint.shader = if (drawNormalText) null else textGradient
            textPaint.textSize = paint.textSize
        }
        gradientDirty = false
    }

    /**
     * Makes the border gradient span the content width at a 30-degree tilt. gradientOffset extends
     * the gradient above and below the content so the diagonal stays at 30 degrees. For example,
     * width 200 and height 40 give 200·tan30 ≈ 115.5 and an offset of about 37.7.
     */
    private fun updateBorderGradient(h: Int) {
        val w = width - paddingLeft - paddingRight
        val heightC = h - paddingTop - paddingBottom
        gradientWidth = w
        gradientOffset =
            ((gradientWidth * tan(Math.toRadians(30.0)) - heightC) / 2.0).toFloat()
        borderGradient = if (borderColors.size < 2) null else LinearGradient(
            0f + paddingLeft,
            heightC + gradientOffset + paddingTop,
            gradientWidth.toFloat() + paddingLeft,
            paddingTop - gradientOffset,
            borderColors,
            null,
            Shader.TileMode.CLAMP
        )
        // fontMetrics.top is negative, so subtracting half of top plus bottom moves the baseline
        // below the middle. With top -40 and bottom 10 the baseline is h/2 + 15.
        textBaseline = h / 2 - paint.fontMetrics.top / 2 - paint.fontMetrics.bottom / 2
        // Runs last because the text gradient depends on the gradientWidth set above.
        updateTextGradient()
    }

    private var roundRadius = 0f

    private fun refreshGradients() {
        updateBorderGradient(height)
        invalidate()
    }

    fun setDrawNormal(drawNormal: Boolean) {
        this.drawNormal = drawNormal
        refreshGradients()
    }

    fun setDrawBorder(drawBorder: Boolean) {
        // Takes effect at the next draw. It also gates setBorder, so it must be turned on before
        // border colors are set.
        this.drawBorder = drawBorder
    }

    fun setDrawFill(drawFill: Boolean) {
        this.drawFill = drawFill
        // Fill mode swaps in the fill palette and white text. Turning it off does not restore the
        // previous colors.
        if (drawFill) {
            borderColors = gradientFillColors
            textColors = intArrayOf(Color.WHITE, Color.WHITE)
        }
        refreshGradients()
    }

    fun setDrawNormalText(drawNormalText: Boolean) {
        this.drawNormalText = drawNormalText
        textPaint.shader = if (drawNormalText) null else textGradient
        refreshGradients()
    }

    fun setClickAnimate(clickAnimate: Boolean) {
        this.clickAnimate = clickAnimate
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Checked only on attach, so setClickAnimate must be called before the view is attached.
        if (clickAnimate) {
            pressStateScaleAndAlpha()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Without a positive content width, or with drawNormal set, TextView draws normally and
        // every gradient is ignored.
        if (gradientWidth > 0 && !drawNormal) {
            canvas.save()
            if (drawBorder) {
                borderPaint.style = if (drawFill) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
                borderPaint.strokeWidth = borderWidth
                borderPaint.shader = borderGradient
                // The outline rect is the clip bounds inset by padding and half the stroke, so the
                // stroke stays inside the padded area.
                canvas.getClipBounds(mRect)
                mRectf.set(mRect)
                mRectf.left += paddingLeft + borderWidth / 2
                mRectf.top += paddingTop + borderWidth / 2
                mRectf.right -= paddingRight + borderWidth / 2
                mRectf.bottom -= paddingBottom + borderWidth / 2
                // A positive cornerRadius wins. Otherwise half the view height is passed through
                // dpToPx.
                roundRadius = if (cornerRadius > 0) cornerRadius else dpToPx(height / 2.toFloat()).toFloat()
                // The square test uses the rect before insetting, and the circle's diameter is the
                // inset width.
                if (mRect.width() == mRect.height()) { // 正圆
                    canvas.drawCircle(
                        mRectf.centerX(), mRectf.centerY(), mRectf.width() * 0.5f, borderPaint
                    )
                } else { // 圆角矩形
                    canvas.drawRoundRect(mRectf, roundRadius, roundRadius, borderPaint)
                }
            }
            // Text changes only set the flag, so the text gradient is rebuilt here just before the
            // text is drawn with it.
            if (gradientDirty) updateTextGradient()
            // Because textPaint is center aligned, this x is the view's horizontal center. The
            // whole text is drawn as one line.
            canvas.drawText(
                text.toString(),
                (gradientWidth + paddingLeft + paddingRight).toFloat() / 2,
                textBaseline,
                textPaint
            )
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBorderGradient(h)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Only marks the text gradient stale, with no immediate rebuild or redraw.
        gradientDirty = true
    }

    fun setBorder(@ColorInt colors: IntArray) {
        // Ignored unless border drawing is already on.
        if (drawBorder) {
            this.borderColors = colors
            borderPending = true
            refreshGradients()
        }
    }

    fun setTextGradientColors(@ColorInt colors: IntArray) {
        this.textColors = colors
        refreshGradients()
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Keeps the separate paint's size in step, since the custom path draws with textPaint
        // rather than the view's paint.
        textPaint?.textSize = paint.textSize
    }

    fun setTextPaintAlpha(alpha: Int) {
        // The alpha affects only the custom-drawn text, and the refresh invalidates so the change
        // shows.
        textPaint.alpha = alpha
        refreshGradients()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        textPaint?.typeface = paint.typeface
    }

}
