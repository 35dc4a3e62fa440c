/*
 * A code-entry field that keeps EditText's input handling but paints its own layout. It draws
 * codeLength boxes side by side, a cursor bar centred in the next empty box, and each typed
 * character centred in its box. The init block reads sizes, drawables and colour from the
 * smsCodeInputView styleable, and onMeasure sizes the view to fit the boxes exactly. The box
 * pitch, rectWidth + innerPaddingWidth, is shared by all three draw steps and by onMeasure.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import dialog.getAppColor
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.log2.DebugLog
import res.ColorRes2
import res.StyleableIds
import app.util4.dp
import app.util4.dpFloat

class SmsCodeInputView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var completeCallback: ((String, Int) -> Unit)? = null

    /**
     * Public access to completeCallback, which onTextChanged invokes.
     */
    var complete: ((String, Int) -> Unit)?
        get() = completeCallback
        set(value) {
            completeCallback = value
        }

    private var codeLength = 4
    private var textColor = 0
    private var rectBounds = Rect()
    private var digitBounds = Rect()   // digit
    private var cursorBounds = Rect()

    var mRectDrawable: Drawable? = null
    var mCursorDrawable: Drawable? = null

    var rectWidth = 0
    var rectHeight = 0

    var innerPaddingWidth = 0   // 方块间距离

    private var cursorWidth = 0
    private var cursorHeight = 0


    init {
        textColor = ContextCompat.getColor(context, ColorRes2.sms_code_text)

        // These defaults are replaced below only when the attribute is set (getDrawable returns null
        // for an unset attribute).
        mRectDrawable = SolidColor.of(getAppColor(ColorRes2.background_field_disabled))
            .withCorner(CornerRadii.only(10.0f))
            .build()

        mCursorDrawable = SolidColor.of(getAppColor(ColorRes2.text_green))
            .withCorner(CornerRadii.only(20.0f))
            .build()

        val array = context.obtainStyledAttributes(attrs, StyleableIds.smsCodeInputView)

        codeLength = array.getInteger(StyleableIds.smsCodeInputView_sci_code_length, codeLength)

        rectHeight = array.getDimension(
            StyleableIds.smsCodeInputView_sci_rect_height,
            20.dpFloat
        ).toInt()
        // Boxes are square; no separate width attribute is read.
        rectWidth = rectHeight

        innerPaddingWidth = array.getDimension(
            StyleableIds.smsCodeInputView_sci_rect_padding_width,
            22.dpFloat
        ).toInt()

        mRectDrawable =
            array.getDrawable(StyleableIds.smsCodeInputView_sci_rect_background) ?: mRectDrawable

        cursorWidth =
            array.getDimension(StyleableIds.smsCodeInputView_sci_cursor_width, 4.dpFloat)
                .toInt()
        cursorHeight = array.getDimension(
            StyleableIds.smsCodeInputView_sci_cursor_height,
            20.dpFloat
        ).toInt()
        mCursorDrawable =
            array.getDrawable(StyleableIds.smsCodeInputView_sci_cursor_background) ?: mCursorDrawable

        // Without the attribute the text becomes white, replacing the colour read at the top of
        // init.
        textColor = array.getColor(StyleableIds.smsCodeInputView_sci_text_color, Color.WHITE)

        array.recycle()

        // The view background and the built-in cursor are hidden so only the drawn boxes and
        // cursor show.
        background = null
        isCursorVisible = false

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        requestFocus()
    }

    /**
     * Each box drawable gets bounds only 1dp tall at the bottom of the box, so it appears as an
     * underline. Each pass saves the canvas and translates by the pitch, so with rectWidth 60 and
     * padding 66 the boxes start at 0, 126, 252 and 378.
     */
    private fun drawRects(canvas: Canvas) {
        rectBounds.right = rectWidth
        rectBounds.bottom = rectHeight
        rectBounds.top = rectBounds.bottom - 1.dp

        val saveCanvas = canvas.save()

        repeat(codeLength) { i ->
            mRectDrawable?.let {
                it.bounds = rectBounds

                it.state = intArrayOf(
                    android.R.attr.state_enabled,
                )

                it.draw(canvas)
            }

            val move = rectBounds.right + innerPaddingWidth

            canvas.save()

            canvas.translate(move.toFloat(), 0f)
        }

        // Restoring to the first save count undoes every per-box save and translation at once.
        canvas.restoreToCount(saveCanvas)

        canvas.translate(0f, 0f)
    }

    /**
     * Centres the cursor bar in the box after the last typed character. With rectWidth 60, padding
     * 66 and cursorWidth 12, position 1 gives left 126 + 24 = 150 and right 126 + 36 = 162.
     */
    private fun drawCursor(canvas: Canvas) {
        val cursorPos = maxOf(0, editableText.length)

        // Once every box is filled, no cursor is drawn.
        if (cursorPos >= codeLength) {
            return
        }


        cursorBounds.left = cursorPos * (rectWidth + innerPaddingWidth) + (rectWidth - cursorWidth) / 2
        cursorBounds.top = (rectHeight - cursorHeight) / 2
        cursorBounds.right = cursorPos * (rectWidth + innerPaddingWidth) + (rectWidth + cursorWidth) / 2
        cursorBounds.bottom = (rectHeight + cursorHeight) / 2

        mCursorDrawable?.let {
            it.bounds = cursorBounds

            it.state = intArrayOf(
                android.R.attr.state_focused,
            )

            it.draw(canvas)
        }
    }

    /**
     * Draws each typed character horizontally centred in its box, with the baseline at half the
     * canvas height plus half the glyph height. Box i's centre is i * pitch + rectWidth / 2.
     */
    private fun drawDigits(canvas: Canvas) {
        digitBounds.right = rectWidth
        digitBounds.bottom = rectHeight

        val saveCanvas = canvas.saveCount

        canvas.translate(0f, 0f)

        repeat(editableText.length) { i ->
            val text = editableText[i].toString()

            paint.let { paint ->
                paint.color = textColor
                // digitBounds is overwritten with the measured bounds of this one character, so
                // its centerX sets the horizontal offset.
                paint.getTextBounds(text, 0, 1, digitBounds)
                val offson = (rectWidth + innerPaddingWidth) * i + rectWidth / 2 - digitBounds.centerX()
                canvas.drawText(
                    text,
                    offson.toFloat(),
                    (canvas.height / 2 + digitBounds.height() / 2).toFloat(),
                    paint
                )
            }
        }

        canvas.restoreToCount(saveCanvas)
    }

    /**
     * super.onDraw is not called, so EditText's own text rendering is skipped. Boxes are drawn
     * first, then the cursor, then the characters on top.
     */
    override fun onDraw(canvas: Canvas) {
        setTextColor(textColor)

        drawRects(canvas)

        drawCursor(canvas)

        drawDigits(canvas)
    }


    /**
     * The width is always the boxes plus the gaps, regardless of the width spec. For example, 4
     * boxes of 60 with gaps of 66 give 240 + 198 = 438. The height is the larger of the measured
     * height and rectHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth

        val height = measuredHeight

        val viewWidth = rectWidth * codeLength
        val paddingWidth = innerPaddingWidth * (codeLength - 1)

        val desiredWidth = viewWidth + paddingWidth
        val desiredHeight = maxOf(height, rectHeight)

        DebugLog.logDebug("SmsCodeInputView", "measure width $desiredWidth height $desiredHeight")

        setMeasuredDimension(desiredWidth, desiredHeight)
    }


    /**
     * Fires on every text change that leaves exactly codeLength characters, passing the full text
     * and codeLength. Longer text does not fire.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (editableText.length == codeLength) {
            completeCallback?.invoke(editableText.toString(), codeLength)
        }
    }
}
