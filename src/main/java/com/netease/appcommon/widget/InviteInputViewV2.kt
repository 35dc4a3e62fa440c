package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.util4.DisplayUtils

/**
 * SMS code input of the phone login page: six cells, each digit drawn centred above its own
 * underline. The stock background and caret are turned off; the text itself is kept by the
 * EditText.
 */
class InviteInputViewV2(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private val codeLength = 6
    private var underlineWidth = DisplayUtils.dpToPx(42f)
    private val underlineHeight = DisplayUtils.dpToPx(2f)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var completeListener: ((String) -> Unit)? = null
    private var codeChangedListener: ((String) -> Unit)? = null

    init {
        background = null
        isCursorVisible = false
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                codeChangedListener?.invoke(code)
                // Fires on every change that leaves all cells filled.
                if (code.length == codeLength) {
                    completeListener?.invoke(code)
                }
            }
        })
    }

    /** Width of one cell; the gaps share what is left of the view's width. */
    fun setUnderlineWidth(width: Int) {
        underlineWidth = width
        requestLayout()
        invalidate()
    }

    fun setOnCompleteListener(listener: (String) -> Unit) {
        completeListener = listener
    }

    fun setOnCodeChangedListener(listener: (String) -> Unit) {
        codeChangedListener = listener
    }

    fun clearInput() {
        setText("")
    }

    override fun onDraw(canvas: Canvas) {
        val code = text?.toString() ?: ""
        val gap = if (codeLength > 1) (width - paddingLeft - paddingRight - underlineWidth * codeLength) / (codeLength - 1) else 0
        val textPaint = paint
        textPaint.color = currentTextColor
        textPaint.textAlign = Paint.Align.CENTER
        val baseline = (height - underlineHeight) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        for (i in 0 until codeLength) {
            val left = paddingLeft + i * (underlineWidth + gap)
            // The cell to type next, and the filled ones, use the text color; empty cells a lighter one.
            linePaint.color = currentTextColor
            linePaint.alpha = if (i <= code.length) 255 else 80
            canvas.drawRect(left.toFloat(), (height - underlineHeight).toFloat(), (left + underlineWidth).toFloat(), height.toFloat(), linePaint)
            if (i < code.length) {
                canvas.drawText(code[i].toString(), left + underlineWidth / 2f, baseline, textPaint)
            }
        }
    }
}
