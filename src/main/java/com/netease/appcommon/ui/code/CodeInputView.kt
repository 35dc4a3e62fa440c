/*
 * Draws a fixed row of code slots with underlines and takes single characters from the keyboard
 * into a stack, one per slot. onKeyUp pushes an accepted character and restarts the underline
 * animation, and onKeyDown pops on delete. Each change invalidates the view, so onDraw repaints
 * from the stack and animatedWidth. The animator's updates set animatedWidth, and resetAnimation
 * sets it to -1 to end the animated state. Touching the view focuses it and asks for the soft
 * keyboard.
 */
package com.netease.appcommon.ui.code

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IntRange
import app.util4.dpToPxFloat
import java.util.Stack

class CodeInputView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    @IntRange(from = 1)
    private var codeLength = 0
    private var textSize = 0
    private var textColor = 0
    private var paddingTop = 0
    private var itemWidth = 0
    private var paddingBottom = 0
    private var itemSpacing = 0
    private var emptyColor = 0
    private var fillColor = 0
    private var inputType = InputType.TYPE_NULL
    private var paint: Paint = Paint()
    private var fontMetrics: Paint.FontMetrics = Paint.FontMetrics()
    private var boxPaint: Paint = Paint()
    private var rect: RectF = RectF()
    /**
     * Holds one single-character string per filled slot; the top is the newest entry and size is
     * the filled count.
     */
    private var digits: Stack<String> = Stack()
    /**
     * Filled width of the newest slot's underline while animating; -1 means no animation.
     */
    private var animatedWidth = 0
    private var animatedIndex = 0
    /**
     * Each frame stores the animated value and invalidates, so onDraw paints the underline growing
     * from 0 to itemWidth.
     */
    private var animator: ValueAnimator = ValueAnimator().apply {
        addUpdateListener {
            animatedWidth = it.animatedValue as Int
            invalidate()
        }
    }

    init {
        // The view must be focusable to receive key events from the keyboard.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private fun startAnimation() {
        animator.setIntValues(0, itemWidth)
        animator.start()
    }

    private fun resetAnimation() {
        animator.cancel()
        animatedWidth = -1
        animatedIndex = -1
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = inputType
        // With fullEditor false, text from the input method reaches this view as key events, which
        // onKeyDown and onKeyUp handle.
        return BaseInputConnection(this, false)
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops the update listener from invalidating a detached view.
        resetAnimation()
        super.onDetachedFromWindow()
    }

    // Entered slots show a dot; the newest one shows its character while its underline fills up
    override fun onDraw(canvas: Canvas) {
        paint.textSize = textSize.toFloat()
        paint.getFontMetrics(fontMetrics)
        paint.color = textColor
        // Example: with 4 slots, 2 entered and animatedWidth 10 of 40, slot 0 shows a dot over a
        // filled underline. Slot 1 shows its character over an empty underline with 10px filled,
        // and slots 2 and 3 show empty underlines. With nothing entered, last is -1 and no dot is
        // drawn.
        val length = digits.size
        val last = length - 1
        var left: Float
        var radius: Float
        var bottom: Float
        var top: Float
        for (i in 0 until codeLength) {
            // Example: with itemWidth 40 and itemSpacing 10, slot 2 starts at x = 100.
            left = (i * (itemWidth + itemSpacing)).toFloat()
            if (i < last) {
                canvas.drawCircle(
                    left + itemWidth / 2,
                    (height / 2).toFloat(),
                    4f.dpToPxFloat(),
                    paint
                )
            }
            bottom = height.toFloat()
            // The underline fills the bottom paddingBottom pixels, and a corner radius of half
            // that height rounds its ends fully.
            top = bottom - paddingBottom
            radius = (paddingBottom / 2).toFloat()
            if (i == last && animatedWidth >= 0) {
                // Once the fill reaches full width, the character is replaced by a dot.
                if (animatedWidth == itemWidth) {
                    canvas.drawCircle(
                        left + itemWidth / 2,
                        (height / 2).toFloat(),
                        4f.dpToPxFloat(),
                        paint
                    )
                } else {
                    canvas.drawText(
                        digits[i],
                        left + itemWidth / 2,
                        -fontMetrics.top,
                        paint
                    )
                }
                // Sets left, top, right and bottom in one call through Kotlin's indexed set
                // operator.
                rect[left, top, left + itemWidth] = bottom
                boxPaint.color = emptyColor
                canvas.drawRoundRect(rect, radius, radius, boxPaint)
                rect.right = left + animatedWidth
                boxPaint.color = fillColor
                canvas.drawRoundRect(rect, radius, radius, boxPaint)
            } else {
                if (i == last) {
                    canvas.drawCircle(
                        left + itemWidth / 2,
                        (height / 2).toFloat(),
                        4f.dpToPxFloat(),
                        paint
                    )
                }
                rect.set(left, top, left + itemWidth, bottom)
                if (i < length) {
                    boxPaint.color = fillColor
                } else {
                    boxPaint.color = emptyColor
                }
                canvas.drawRoundRect(rect, radius, radius, boxPaint)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Delete works on key down and only pops when the stack is non-empty. Every key except
        // back is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_DEL && digits.size > 0) {
            digits.pop()
            resetAnimation()
            invalidate()
        }
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event)
        // Keys with no character give unicodeChar 0, which fails both checks and is ignored.
        val ch = event.unicodeChar.toChar()
        val b =
            if (inputType == InputType.TYPE_CLASS_NUMBER) Character.isDigit(ch) else Character.isLetterOrDigit(
                ch
            )
        // Input is ignored once every slot is filled; an accepted character restarts the fill
        // animation from 0.
        if (digits.size < codeLength && b) {
            digits.push(ch.toString())
            resetAnimation()
            startAnimation()
            invalidate()
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.textSize = textSize.toFloat()
        paint.getFontMetrics(fontMetrics)
        val textHeight = (fontMetrics.bottom - fontMetrics.top + 0.5f).toInt()
        // The parent's measure specs are ignored. Example: 4 slots of 40 with spacing 10 give a
        // width of 190; the height is the rounded text height plus both paddings.
        setMeasuredDimension(
            itemWidth * codeLength + itemSpacing * (codeLength - 1),
            paddingTop + textHeight + paddingBottom
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // On touch down the view takes focus and asks for the soft keyboard; the event still
            // goes on to super.
            requestFocus()
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(this, 0)
            imm?.viewClicked(this)
        }
        return super.onTouchEvent(event)
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
    }

    interface OnChangeListener
    interface OnCompleteListener
}
