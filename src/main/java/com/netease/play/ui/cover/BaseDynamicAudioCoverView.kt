/*
 * Shows a sequence of cover images by URL, clipped to a rounded rectangle, and keeps the current
 * and next image loaded at the view's size. setCoverList or setDynamicCovers stops any animation,
 * replaces the list and bumps a generation counter, then loads two neighbouring covers. Load
 * callbacks from an older generation are dropped, and the rest fill currentCover and nextCover.
 * onMeasure fixes the size and lets the subclass set the animator's integer range, and every
 * animator update asks for a redraw.
 */
package com.netease.play.ui.cover

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import app.util4.ImageUrlUtils

abstract class BaseDynamicAudioCoverView(context: Context) : View(context) {
    companion object {
        /**
         * These are the defaults, in milliseconds, returned by dynamicDuration and
         * displayDuration; subclasses override those getters rather than these constants.
         */
        private const val animationDuration = 500L
        private const val delayDuration = 1_000L
    }

    /**
     * Counts successful loads in the current sequence; startCoverSequence resets it, so it reaches
     * 2 only when both covers of one list arrive.
     */
    private var loadedCount = 0
    /**
     * Each load captures this value, so any callback started for a previous list sees a mismatch
     * and is ignored.
     */
    private var coverGeneration = 0

    /**
     * Taken from the first non-zero measure spec and then kept; a later measure of 400 after a
     * first one of 300 leaves 300.
     */
    protected var viewWidth = 0
    protected var viewHeight = 0

    private val clipRect = RectF()
    private val clipPath = Path()
    /**
     * Holds x and y radii for the four corners in the order Path.addRoundRect expects;
     * setCoverRound writes the same value to all eight.
     */
    private val cornerRadii = FloatArray(8)
    private var animationFrame = 0

    private val coverList: MutableList<DynamicCover> = mutableListOf()
    /**
     * The subclass replaces the single-value range in setAnimatorRange on each measure; updates
     * only trigger invalidate.
     */
    protected val coverAnimator: ValueAnimator = ValueAnimator.ofInt(0).apply {
        addUpdateListener {
            invalidate()
        }
    }
    protected val paint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    // 已加载的当前封面和下一张封面
    private var currentCover: Drawable? = null
    private var nextCover: Drawable? = null

    private var cancelled = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is rebuilt on each draw from the stored size; the clip stays on the canvas for
        // anything an override draws after calling super.
        clipRect.set(0f, 0f, viewWidth.toFloat() , viewHeight.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (viewWidth == 0) viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (viewHeight == 0) viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Runs on every measure, even when the stored size did not change.
        setAnimatorRange()
    }

    abstract fun setAnimatorRange()

    /**
     * A null list is ignored and the current covers stay; an empty list still reaches
     * setDynamicCovers, which stops the animation and returns.
     */
    fun setCoverList(covers: List<String>?) {
        if (covers == null) {
            return
        }
        setDynamicCovers(covers.map { DynamicCover(url = it) })
    }

    /**
     * Does not invalidate, so the new radius shows on the next draw.
     */
    fun setCoverRound(round: Float) {
        for (i in cornerRadii.indices) {
            cornerRadii[i] = round
        }
    }

    fun setDynamicCovers(covers: List<DynamicCover>?) {
        // Passing true leaves cancelled false, so alpha is not touched here.
        stopAnimation(true)

        // After stopping, an empty input keeps the previous coverList as it was.
        if (covers.isNullOrEmpty()) {
            return
        }

        coverList.clear()
        coverList.addAll(covers)
        coverGeneration++
        animationFrame = 0

        // 加载第一张
        startCoverSequence(0)
    }

    /**
     * 总共加载两张
     */
    private fun startCoverSequence(coverIndex: Int) {
        loadedCount = 0
        loadCover(coverIndex, true)
        // With one cover, index 1 % 1 is 0, so both slots load the same URL.
        loadCover(coverIndex + 1, false)
    }

    /**
     * 加载封面
     *
     * @param index        要加载封面的索引
     * @param isFirstCover 是否是第一张封面
     */
    private fun loadCover(index: Int, isFirstCover: Boolean) {
        // The list is non-empty here because setDynamicCovers guards it; the modulo wraps, so
        // index 3 of 3 covers loads cover 0.
        val cover = coverList[index % coverList.size]
        val url = ImageUrlUtils.resizeThumbnail(cover.url, viewWidth, viewHeight)
        val generation = coverGeneration
        ImageLoader.getInstance().load(
            ImageRequest2.create(1).setUrl(url)
                .setListener(object : ImageRequestListener(context) {
                    override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                        super.onLoadSuccess(request, drawable)
                        if (generation != coverGeneration) return
                        // A success with a null drawable still counts and stores null in its slot.
                        loadedCount++
                        if (isFirstCover) {
                            currentCover = drawable
                        } else {
                            nextCover = drawable
                        }
                    }
                })
        )
    }

    open val dynamicDuration: Long
        get() = animationDuration

    open val displayDuration: Long
        get() = delayDuration

    fun stopAnimation(isCancel: Boolean) {
        // Passing false sets cancelled to true and hides the view through alpha 0; passing true
        // leaves alpha unchanged.
        cancelled = !isCancel
        if (coverAnimator.isRunning) {
            coverAnimator.cancel()
        }
        animationFrame = 0
        // handler?.removeCallbacks(null) stood here: a null callback removes nothing (the message
        // queue ignores it), and Kotlin refuses the null for the framework's non-null parameter.
        if (cancelled) {
            alpha = 0f
        }
    }
}
