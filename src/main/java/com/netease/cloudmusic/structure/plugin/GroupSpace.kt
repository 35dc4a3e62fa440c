/*
 * A placeholder view inside a ConstraintLayout that inserts a group of views into its parent just
 * before itself, optionally pinning their constraints to its id, and can detach and reattach them
 * later. It is kept invisible and draws only when it has a background, while alpha and vertical
 * translation set on it go to the held views instead. addViews records the views it inserts;
 * removeViews detaches them but keeps the list, so attachViews can put the same views back.
 */
package com.netease.cloudmusic.structure.plugin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Locale
import kotlin.math.min

class GroupSpace @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    // Views inserted by addViews, in insertion order; removeViews leaves this list unchanged.
    private val childViews = ArrayList<View>()

    init {
        // A GONE view stays GONE; otherwise it keeps its place in layout but is not drawn.
        if (visibility == VISIBLE) {
            visibility = INVISIBLE
        }
    }

    // unset constraints are anchored to this placeholder
    private inline fun ConstraintLayout.LayoutParams.anchorToSelf(): ConstraintLayout.LayoutParams =
            apply {
                // Mutates the params in place: each constraint equal to 0 becomes id, and any
                // other value is kept.
                val id = id
                topToTop = if (topToTop == 0) id else topToTop
                topToBottom = if (topToBottom == 0) id else topToBottom
                bottomToBottom = if (bottomToBottom == 0) id else bottomToBottom
                bottomToTop = if (bottomToTop == 0) id else bottomToTop
                startToStart = if (startToStart == 0) id else startToStart
                startToEnd = if (startToEnd == 0) id else startToEnd
                endToEnd = if (endToEnd == 0) id else endToEnd
                endToStart = if (endToStart == 0) id else endToStart
                rightToLeft = if (rightToLeft == 0) id else rightToLeft
                rightToRight = if (rightToRight == 0) id else rightToRight
                leftToLeft = if (leftToLeft == 0) id else leftToLeft
                leftToRight = if (leftToRight == 0) id else leftToRight
            }

    // With size 40 and spec size 100, AT_MOST gives 40, EXACTLY gives 100 and UNSPECIFIED gives
    // 40.
    private fun measureSize(size: Int, measureSpec: Int): Int {
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.AT_MOST -> min(size, specSize)
            MeasureSpec.EXACTLY -> specSize
            else -> size
        }
    }

    fun attachViews(relocate: Boolean) {
        val parent = parent as? ViewGroup ?: return
        // Each view goes in at the placeholder's current index, and the index then advances, so
        // the views keep list order and all sit before this view.
        var index = parent.indexOfChild(this)
        for (view in childViews) {
            // Each view must already carry ConstraintLayout params, or the cast throws.
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            parent.addView(view, index, if (relocate) lp.anchorToSelf() else lp)
            index += 1
        }
    }

    fun addViews(input: List<View>, relocate: Boolean) {
        // With no ViewGroup parent nothing is inserted and the views are not recorded.
        val parent = parent as? ViewGroup ?: return
        var index = parent.indexOfChild(this)
        for (view in input) {
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            parent.addView(view, index, if (relocate) lp.anchorToSelf() else lp)
            index += 1
        }
        childViews.addAll(input)
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (background != null) {
            super.draw(canvas)
        }
    }

    fun removeViews() {
        val parent = parent as? ViewGroup ?: return
        for (view in childViews) {
            parent.removeView(view)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureSize(suggestedMinimumWidth, widthMeasureSpec),
                measureSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    // This view's own alpha is left unchanged; only the held views fade.
    override fun setAlpha(alpha: Float) {
        // Called from the View constructor for XML attributes, before childViews is set.
        @Suppress("SENSELESS_COMPARISON")
        if (childViews == null) return
        for (view in childViews) {
            view.alpha = alpha
        }
    }

    override fun setTranslationY(translationY: Float) {
        @Suppress("SENSELESS_COMPARISON")
        if (childViews == null) return
        for (view in childViews) {
            view.translationY = translationY
        }
    }
}
