/*
 * Seek bar that can draw a refrain marker on its progress track, animates a size value while the
 * user drags, and can ignore touch entirely. Setting refrainPosition swaps the progress layer for
 * a MyProgressDrawable wrapper; setMax keeps that wrapper's max in step afterwards.
 * setOnSeekBarChangeListener registers this view with super and keeps the caller's listener, so
 * tracking callbacks first run the expand or shrink animation and then forward. setProgress
 * records the previous progress for getLastProgress.
 */
package com.netease.play.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.widget.SeekBar
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.netease.cloudmusic.utils.NeteaseMusicUtils

class PlayerSeekBarNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlayerSeekBar(context, attrs), SeekBar.OnSeekBarChangeListener {
    companion object DrawableTintHelper {
        /**
         * Bounds of currentSize: the expand animator runs from MIN_SIZE to MAX_SIZE, and the
         * shrink animator ends at MIN_SIZE.
         */
        private val MIN_SIZE = NeteaseMusicUtils.dpToPx(3f)
        private val MAX_SIZE = NeteaseMusicUtils.dpToPx(7.5f)

        /**
         * Returns null for a null drawable. Otherwise it remembers the unwrapped drawable's
         * callback, tints a wrapped mutated copy, and if wrapping replaced that callback it puts
         * it back and invalidates, so the host view keeps receiving redraw requests.
         */
        fun configDrawableThemeUseTintList(drawable: Drawable?, colors: ColorStateList): Drawable? {
            if (drawable == null) {
                return null
            }
            val unwrapDrawable = DrawableCompat.unwrap<Drawable>(drawable)
            val callback = unwrapDrawable.callback
            val wrapDrawable = DrawableCompat.wrap(drawable.mutate())
            DrawableCompat.setTintList(wrapDrawable, colors)
            if (callback != null && unwrapDrawable.callback != callback) {
                unwrapDrawable.callback = callback
                callback.invalidateDrawable(unwrapDrawable)
            }
            return wrapDrawable
        }
    }

    private var thumb: Drawable? = null

    /**
     * Int.MIN_VALUE is the default; MyProgressDrawable draws the marker only for values of 0 or
     * more.
     */
    var refrainPosition: Int = Int.MIN_VALUE
        set(refrainStartPosition) {
            field = refrainStartPosition
            // The first assignment replaces the progress layer with a MyProgressDrawable wrapper;
            // later assignments reuse it and only update the refrain position and the current max.
            val layerDrawable=progressDrawable.mutate() as LayerDrawable
            var drawable=layerDrawable.findDrawableByLayerId(android.R.id.progress).mutate()
            if(drawable !is MyProgressDrawable) {
                drawable = MyProgressDrawable(drawable)
                layerDrawable.setDrawableByLayerId(android.R.id.progress, drawable)
            }
            (layerDrawable.findDrawableByLayerId(android.R.id.progress) as MyProgressDrawable).updateRefrain(refrainStartPosition, max)
        }

    @Synchronized
    override fun setMax(max: Int) {
        super.setMax(max)
        // 刷新Refrain
        val layerDrawable=progressDrawable as LayerDrawable
        val drawable=layerDrawable.findDrawableByLayerId(android.R.id.progress)
        // The max is only forwarded once refrainPosition has installed the wrapper; before that,
        // the layer is left untouched.
        if (drawable is MyProgressDrawable) {
            drawable.setMax(max)
        }
    }

    /**
     * Written only by the animators' update listeners, each of which also invalidates the view.
     */
    private var currentSize: Int = 0//this value can change.
    private var expandAnimator: ValueAnimator? = null
    private var shrinkAnimator: ValueAnimator? = null
    private var touchEnabled: Boolean = false

    /**
     * Creates the animator only once; onStartTrackingTouch starts it right after this call.
     */
    private fun startExpandAnimation() {
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofInt(MIN_SIZE, MAX_SIZE).apply {
                duration = 200
                interpolator = AccelerateInterpolator()
                addUpdateListener { animator ->
                    currentSize = animator!!.animatedValue as Int
                    invalidate()
                }
            }
        }
    }

    private fun startShrinkAnimation() {
        if (shrinkAnimator == null) {
            // The start value is whatever currentSize holds on first creation; later shrinks reuse
            // that animator and so that same start value.
            shrinkAnimator = ValueAnimator.ofInt(currentSize, MIN_SIZE).apply {
                duration = 200
                interpolator = AccelerateInterpolator()
                addUpdateListener { animator ->
                    currentSize = animator!!.animatedValue as Int
                    invalidate()
                }
            }
        }
    }

    private fun cancelExpandAnimation() {
        expandAnimator?.run {
            if (isStarted) {
                cancel()
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // touchEnabled starts false, so until setDispatchTouchSwitch(true) this view returns false
        // for every touch event and super never sees them.
        return if (touchEnabled) {
            super.dispatchTouchEvent(event)
        } else {
            return false
        }
    }

    private var userListener: SeekBar.OnSeekBarChangeListener? = null
    private var lastProgress = 0

    /**
     * Progress held before the most recent setProgress call, not the current one.
     */
    fun getLastProgress(): Int {
        return lastProgress
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        userListener?.onProgressChanged(seekBar, progress, fromUser)
    }

    /**
     * These callbacks forward to the listener stored by setOnSeekBarChangeListener. That method
     * keeps the listener itself and registers this view with super instead.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        startExpandAnimation()
        // The non-null assertion holds because startExpandAnimation has just created the animator
        // if it was missing.
        expandAnimator!!.start()
        userListener?.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Cancelling the expand animation first stops its updates from overwriting currentSize
        // while the shrink animation runs.
        cancelExpandAnimation()
        startShrinkAnimation()
        shrinkAnimator!!.start()
        userListener?.onStopTrackingTouch(seekBar)
    }


    fun setDispatchTouchSwitch(touchEnable: Boolean) {
        this.touchEnabled = touchEnable
    }

    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener) {
        userListener = l
        // Super always receives this view, so the animations run even when the caller's listener
        // is null at callback time.
        super.setOnSeekBarChangeListener(this)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        // Read before super changes it, so it holds the old value.
        lastProgress = this.progress
        super.setProgress(progress)
    }

    fun setProgressColor(color: Int) {
        val progressDrawable = progressDrawable as LayerDrawable
        configDrawableThemeUseTintList(progressDrawable.findDrawableByLayerId(android.R.id.progress), ColorStateList.valueOf(color))
    }

    /**
     * Copies the old thumb's bounds onto the new one, so it keeps its position until the next
     * layout, and resets the thumb offset to 3dp.
     */
    override fun setThumb(thumb: Drawable) {
        var bounds: Rect? = null
        if (this.thumb != null) {
            bounds = this.thumb!!.bounds
        }
        super.setThumb(thumb)
        this.thumb = thumb
        if (bounds != null && thumb != null) {
            thumb.bounds = bounds
        }
        thumbOffset = NeteaseMusicUtils.dpToPx(3f)
    }


    /**
     * Wraps the progress layer. It clips the wrapped drawable to start at the progress or refrain
     * x-position and draws small marks on top. Its own progress, secondaryProgress, max and
     * refrain fields are separate from the seek bar's.
     */
    @SuppressLint("RestrictedApi")
    class MyProgressDrawable(drawable: Drawable?) : DrawableWrapperCompat(drawable) {

        private var progress = 0
        private var secondaryProgress = 0
        private var max = 0
        private var refrainPosition = 0

        private val barWidth = NeteaseMusicUtils.dpToPx(3f)
        private val barHeight = NeteaseMusicUtils.dpToPx(4f)

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        private var constantState: DrawableStateImpl? = null

        init {
            paint.color = -0x1
        }

        /**
         * Stores the max without invalidating; updateRefrain both stores and requests a redraw.
         */
        fun setMax(max: Int) {
            this.max = max
        }

        fun updateRefrain(refrainStartPosition: Int, max: Int) {
            this.refrainPosition = refrainStartPosition
            this.max = max
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            val width = bounds.width()

            // With both progress values at zero, the wrapped drawable is drawn unclipped and no
            // progress marks appear.
            if (progress == 0 && secondaryProgress == 0) {
                super.draw(canvas)
            } else {
                // Scales progress onto the bounds width, e.g. progress 30 of max 120 over 240 px
                // gives 60; a max of 0 yields 0 and avoids dividing by zero.
                val progressX = if (max == 0) 0 else progress * width / max
                canvas.save()
                // Clipping to the right of progressX leaves the wrapped drawable visible only from
                // that point on.
                canvas.clipRect(progressX, 0, width, bounds.height())
                super.draw(canvas)
                canvas.restore()

                // A rounded bar barWidth wide and barHeight tall, vertically centered, with its
                // left edge at progressX.
                rect.set(
                    progressX.toFloat(), (bounds.centerY() - barHeight / 2).toFloat(), (progressX + barWidth).toFloat(),
                    (bounds.centerY() + barHeight / 2).toFloat()
                )
                canvas.drawRoundRect(rect, (barWidth / 2).toFloat(), (barWidth / 2).toFloat(), paint)

                // 缓存进度
                val secondaryX = if (max == 0) 0 else secondaryProgress * width / max
                rect.set(
                    secondaryX.toFloat(), (bounds.centerY() - barHeight / 2).toFloat(), (secondaryX + barWidth).toFloat(),
                    (bounds.centerY() + barHeight / 2).toFloat()
                )
                canvas.drawRoundRect(rect, (barWidth / 2).toFloat(), (barWidth / 2).toFloat(), paint)
            }

            if (refrainPosition >= 0) {
                // Same scaling as progress: refrain 60000 of max 240000 over 480 px gives 120.
                val refrainX = if (max == 0) 0 else refrainPosition * width / max
                canvas.save()
                // Clips and draws the wrapped drawable again from refrainX, then draws a circle of
                // diameter barWidth at that point as the marker.
                canvas.clipRect(refrainX, 0, width, bounds.height())
                super.draw(canvas)
                canvas.restore()
                canvas.drawCircle((refrainX + barWidth / 2).toFloat(), bounds.centerY().toFloat(), (barWidth / 2).toFloat(), paint)
            }
        }

        override fun getConstantState(): Drawable.ConstantState? {
            // Created once and cached; each later call returns the same state object.
            if (constantState == null) {
                constantState = DrawableStateImpl()
            }
            return constantState
        }

        inner class DrawableStateImpl : Drawable.ConstantState() {
            override fun getChangingConfigurations(): Int {
                return 0
            }

            override fun newDrawable(): Drawable {
                // The copy wraps the same inner drawable, and its own progress, max and refrain
                // fields start at their defaults.
                return MyProgressDrawable(drawable)
            }
        }
    }
}
