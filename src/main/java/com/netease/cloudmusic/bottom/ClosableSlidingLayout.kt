/*
 * Drives a ViewDragHelper over the layout's child. Touch events are routed to it while swiping is
 * allowed, the callback clamps the child to a one-height range around the top it had when the drag
 * began, and computeScroll runs the settle animation frame by frame. The release decision sets
 * dismissing, but the report to SlideListener waits until the helper is idle again, so
 * onSlideDismiss comes after the content has slid fully out. Fading is separate and just animates
 * alpha on whatever view is given.
 */
package com.netease.cloudmusic.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Sheet container that lets its content be dragged away vertically. A drag past a third of the
 * content height (or a fling) slides the content out and reports onSlideDismiss; a shorter drag
 * settles back and reports onSlideEnd.
 */
class ClosableSlidingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SlideListener {
        /**
         * Share of the content height dragged so far, 0 at rest and 1 fully out.
         */
        fun onSlide(rate: Float)

        fun onSlideDismiss()

        fun onSlideEnd()
    }

    private var swipeable = true

    /**
     * slideDown: the content may be dragged downwards; slideUp: upwards.
     */
    private var slideDown = true
    private var slideUp = false

    private var listener: SlideListener? = null

    /**
     * Once set, it blocks new captures, so the content cannot be grabbed while it slides out.
     */
    private var dismissing = false

    private val dragCallback = object : ViewDragHelper.Callback() {

        // Rest position of the child; offsets and slide rates are measured from it.
        private var startTop = 0

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return swipeable && !dismissing
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // Only taken when idle, so grabbing the content mid-settle keeps the original rest
            // position instead of the current one.
            if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) {
                startTop = capturedChild.top
            }
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return if (slideDown || slideUp) child.height else 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Example with startTop 0 and height 600: down-only allows 0..600, up-only allows
            // -600..0, and both allow -600..600.
            val min = if (slideUp) startTop - child.height else startTop
            val max = if (slideDown) startTop + child.height else startTop
            return top.coerceIn(min, max)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val height = changedView.height
            if (height > 0) {
                listener?.onSlide(abs(top - startTop).toFloat() / height)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = releasedChild.top - startTop
            val height = releasedChild.height
            // A fling needs more than eight times the helper's minimum fling velocity.
            val fling = abs(yvel) > dragHelper.minVelocity * 8
            // Example with height 900: an offset of 301 dismisses and 300 does not (900 / 3 is
            // 300), unless a fling points the same way as the offset.
            val dismiss = height > 0 && (abs(offset) > height / 3 ||
                    (fling && offset != 0 && (offset > 0) == (yvel > 0)))
            if (dismiss) {
                dismissing = true
                // Slides one full height past the rest position, in the direction it was dragged.
                val target = if (offset > 0) startTop + height else startTop - height
                dragHelper.settleCapturedViewAt(releasedChild.left, target)
            } else {
                dragHelper.settleCapturedViewAt(releasedChild.left, startTop)
            }
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            // Idle follows either kind of settle, and dismissing picks which of the two callbacks
            // reports the end.
            if (state == ViewDragHelper.STATE_IDLE) {
                if (dismissing) {
                    listener?.onSlideDismiss()
                } else {
                    listener?.onSlideEnd()
                }
            }
        }
    }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, dragCallback)

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    fun setSlideFlags(slideDown: Boolean, slideUp: Boolean) {
        this.slideDown = slideDown
        this.slideUp = slideUp
    }

    fun setSlideListener(listener: SlideListener?) {
        this.listener = listener
    }

    /**
     * Fades the content to the given alpha, e.g. while another sheet covers this one.
     */
    fun fadeView(view: View, alpha: Float) {
        view.animate().cancel()
        view.animate().alpha(alpha).setDuration(FADE_DURATION).start()
    }

    /**
     * Brings faded content back to full alpha.
     */
    fun unfadeView(view: View) {
        view.animate().cancel()
        view.animate().alpha(1f).setDuration(FADE_DURATION).start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeable) {
            return super.onInterceptTouchEvent(ev)
        }
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeable) {
            return super.onTouchEvent(event)
        }
        dragHelper.processTouchEvent(event)
        // Returns true so the rest of the gesture keeps arriving here.
        return true
    }

    override fun computeScroll() {
        // Keeps posting frames until the settle started in onViewReleased finishes.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    private companion object {
        const val FADE_DURATION = 200L
    }
}
