/*
 * A ConstraintLayout that builds a RoundedViewHelper from its attributes at construction. In
 * onDraw, the helper draws on the canvas before the layout's own drawing.
 */
package com.netease.cloudmusic.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import rounded.RoundedViewHelper

open class RoundedConstraintlayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {


    var mRoundedViewHelper: RoundedViewHelper? = null

    init {
        initRoundedHelper(attrs)
    }




    /**
     * Calling this again replaces the helper with one built from the given attributes.
     */
    fun initRoundedHelper(attrs: AttributeSet?) {
        mRoundedViewHelper = RoundedViewHelper.create(this, context, attrs)
    }

    override fun onDraw(canvas: Canvas) {
        mRoundedViewHelper?.draw(canvas)
        super.onDraw(canvas)
    }
}
