/*
 * Draws a row of equally sized boxes with one typed character per box, in place of the normal
 * EditText rendering. Box count, sizes, drawables and color are read from styled attributes in
 * init. onMeasure may then shrink the gap or the box width to fit, and the draw helpers read those
 * adjusted fields. onDraw paints the boxes, then a cursor in the next empty box, then the
 * characters centered in their boxes; once the text fills every box the keyboard is hidden and
 * complete receives the code.
 */
package com.netease.cheers.user.page.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.runtime.internal.StabilityInferred

import app.log2.DebugLog

import app.util4.KeyboardUtils
import app.util4.dpFloat
import app.util4.dpToPxInt

import kotlin.math.max

import res.StyleableIds

/**
 * 功能：短信验证码输入
 */
@StabilityInferred(parameters = 0)
class SmsCodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /** 输入框的数量 */
    private var boxCount = 0

    /** Cursor宽度 */
    private var cursorWidth = 0

    /** Cursor高度 */
    private var cursorHeight = 0

    /** 每个输入框的宽度 */
    var rectWidth = 0

    /** 每个输入框的高度 */
    var rectHeight = 0

    /** 输入框之间的间距 */
    var innerPaddingWidth = 0

    /** 输入文字颜色 */
    private var textColor = currentTextColor

    /** 输入框的边框 */
    private var boxRect: Rect = Rect()

    /** 输入文字边框 */
    private var textBounds: Rect = Rect()

    /** 光标边框 */
    private var cursorRect: Rect = Rect()

    /** 输入框背景图 */
    var mRectDrawable: Drawable? = null

    /** 光标图片 */
    var mCursorDrawable: Drawable? = null

    /**
     * 输入完成回调
     * @see[key] 验证码
     * @see[boxCount] 验证码长度
     */
    var complete: ((key: String, boxCount: Int) -> Unit)? = null

    init {
        // Unset attributes fall back to the defaults below: 4 boxes, 20dp box and cursor height,
        // 22dp gap, 4dp cursor width and the widget's current text color.
        val array = context.obtainStyledAttributes(attrs, StyleableIds.smsCodeInputView)
        boxCount = array.getInteger(StyleableIds.smsCodeInputView_sci_code_length, 4)
        rectHeight = array.getDimension(StyleableIds.smsCodeInputView_sci_rect_height, 20.dpFloat).toInt()
        // Boxes are square: width follows height.
        rectWidth = rectHeight
        innerPaddingWidth = array.getDimension(StyleableIds.smsCodeInputView_sci_rect_padding_width, 22.dpFloat).toInt()
        mRectDrawable = array.getDrawable(StyleableIds.smsCodeInputView_sci_rect_background)
        cursorWidth = array.getDimension(StyleableIds.smsCodeInputView_sci_cursor_width, 4.dpFloat).toInt()
        cursorHeight = array.getDimension(StyleableIds.smsCodeInputView_sci_cursor_height, 20.dpFloat).toInt()
        mCursorDrawable = array.getDrawable(StyleableIds.smsCodeInputView_sci_cursor_background)
        textColor = array.getColor(StyleableIds.smsCodeInputView_sci_text_color, textColor)
        array.recycle()
    }

    /**
     * 绘制输入框
     */
    private fun drawBoxes(canvas: Canvas) {
        // Only right and bottom are set; left and top stay 0, so every box is drawn at the canvas
        // origin and the loop moves the canvas instead of the rectangle.
        boxRect.right = rectWidth
        boxRect.bottom = rectHeight

        val saveCount = canvas.saveCount
        canvas.save()

        for (i in 0 until boxCount) {
            mRectDrawable?.run {
                bounds = boxRect //输入框的位置和大小
                state = intArrayOf(android.R.attr.state_enabled)
                draw(canvas)
            }

            // Shifts the canvas one box plus one gap per iteration; restoreToCount below undoes
            // all the nested saves.
            val diff = boxRect.right + innerPaddingWidth //间距
            canvas.save()
            canvas.translate(diff.toFloat(), 0f)
        }

        canvas.restoreToCount(saveCount)
        canvas.translate(0f, 0f)
    }

    /**
     * 绘制光标
     */
    private fun drawCursor(canvas: Canvas) {
        val position = max(0, editableText.length)

        if (position >= boxCount) return //超过边界不绘制

        cursorRect.run {
            //设置cursor位置，垂直居中
            left = (rectWidth + innerPaddingWidth) * position + (rectWidth - cursorWidth) / 2
            top = (rectHeight - cursorHeight) / 2
            right = position * (innerPaddingWidth + rectWidth) + (rectWidth + cursorWidth) / 2
            bottom = (rectHeight + cursorHeight) / 2
        }

        //以focused状态绘制光标
        mCursorDrawable?.run {
            bounds = cursorRect
            state = intArrayOf(android.R.attr.state_focused)
            draw(canvas)
        }
    }

    /**
     * 绘制输入文字
     */
    private fun drawDigits(canvas: Canvas) {
        textBounds.right = rectWidth
        textBounds.bottom = rectHeight

        val saveCount = canvas.saveCount
        canvas.translate(0f, 0f)

        for (i in 0 until editableText.length) {
            val textStr = editableText[i].toString()

            val paint = paint

            paint.color = textColor

            paint.getTextBounds(textStr, 0, 1, textBounds)

            // Box start plus half the box width, minus the glyph's own center, centers the glyph
            // horizontally; e.g. i = 2 with 60px boxes and 22px gaps centers it on x = 194.
            val diff = (rectWidth + innerPaddingWidth) * i + rectWidth / 2 - textBounds.centerX()

            // The baseline sits half a glyph height below the canvas middle, so the glyph appears
            // vertically centered.
            val baseY = canvas.height / 2 + textBounds.height() / 2

            //绘制文字，diff定位x轴，baseY定位y轴
            canvas.drawText(textStr, diff.toFloat(), baseY.toFloat(), paint)
        }

        canvas.restoreToCount(saveCount)
    }

    /**
     * super.onDraw is not called, so these three passes are the only rendering; digits come last
     * so they paint over the boxes and the cursor.
     */
    override fun onDraw(canvas: Canvas) {
        setTextColor(textColor)

        drawBoxes(canvas)
        drawCursor(canvas)
        drawDigits(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = measuredWidth
        var measuredHeight = measuredHeight

        val specWidthSize = measuredWidth

        val contentWidth = rectWidth * boxCount + innerPaddingWidth * (boxCount - 1)

        // Example with 4 boxes of 60px and 22px gaps: the content width is 306; if only 280px is
        // measured, the 40px left after the boxes gives 10px gaps. The adjusted fields persist for
        // later measures and draws.
        if (contentWidth > specWidthSize) { //需要缩减宽度和间距
            val availableWidth = specWidthSize - rectWidth * boxCount

            if (availableWidth > 0) { //缩减间距
                innerPaddingWidth =
                    (availableWidth.toFloat() / boxCount).toInt()
            } else { //重置间距并缩减输入框宽度
                // When the boxes alone do not fit, the gap becomes 20dp and each box gets an equal
                // share of the remaining width, while rectHeight stays unchanged.
                innerPaddingWidth = dpToPxInt(20)
                val availableSpaceWidth = specWidthSize - innerPaddingWidth * (boxCount - 1)
                rectWidth = (availableSpaceWidth.toFloat() / boxCount).toInt()
            }

            measuredWidth = specWidthSize
        } else { //使用内容宽度
            measuredWidth = contentWidth
        }

        measuredHeight = if (measuredHeight < rectHeight) { //直接取输入框的高
            rectHeight
        } else {
            measuredHeight
        }

        DebugLog.debug("SmsCodeInputView", "measure width $measuredWidth height $measuredHeight")

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Fires on every change that leaves exactly boxCount characters, including edits that
        // return to that length.
        if (editableText.length == boxCount) {
            KeyboardUtils.hideKeyboard(context, this)
            complete?.invoke(editableText.toString(), boxCount)
        }
    }
}
