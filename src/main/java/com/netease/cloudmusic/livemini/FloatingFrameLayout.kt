/*
 * A FrameLayout that the user can drag around inside its parent, while taps and horizontal scrolls
 * still reach its children. dispatchTouchEvent follows one active pointer in raw screen
 * coordinates, and handleMove decides whether a gesture belongs to a scrolling child or becomes a
 * drag. Once a drag starts, the children get a single cancel and no further events. During the
 * drag, updateDragPosition shifts x and y by the finger's travel through moveInBounds, which
 * clamps the layout to the parent (or the visible window frame) minus the margins. On up or
 * cancel, resetDrag clears the gesture state and checkNoParent animates the layout to the nearer
 * left or right edge.
 */
package com.netease.cloudmusic.livemini

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import app.pelvidex.touch.BarHostBase
import floating.DragCallback
import floating.FloatingLayoutCallback
import com.netease.appcommon.widget.getRawXCompat
import com.netease.appcommon.widget.getRawYCompat
import app.util4.DisplayUtils
import kotlin.math.abs

open class FloatingFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * 15dp converted to pixels once and exposed read-only through MARGIN; setMargin does not
         * read it.
         */
        private val margin = DisplayUtils.dpToPx(15f)
        private val unitPx = DisplayUtils.dpToPx(1f)

        val MARGIN: Int
            get() = margin
    }

    private var animator: ValueAnimator? = null
    var defaultHeight = 0
    /**
     * Pointer whose raw coordinates drive lastX and lastY; resetDrag sets it to -1, and
     * ACTION_POINTER_UP sets it to 0 when the pointer is no longer found.
     */
    private var activePointerId = 0
    private var touchSlop = 0
    /**
     * Raw screen position at the last processed event; every drag step is measured from it.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Raw position at ACTION_DOWN, used for the click slop test on up and to rebase lastX and
     * lastY when a drag starts.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Set once a child has scrolled horizontally in this gesture; it blocks any drag until the
     * next down.
     */
    private var moved = false
    private var dragging = false
    /**
     * True while children have seen the down but no cancel; handleMove sends them one cancel when
     * a drag begins.
     */
    private var touchPending = false
    var touchSlopAdjust = 0
    /**
     * Both margins hold the same value, set only by setMargin; they bound moveInBounds and the
     * snap target.
     */
    private var leftRightMargin = 0
    private var topBottomMargin = 0

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * 内容是否可以横向滚动
     *
     * @param v 内容view
     * @param checkV 是否迭代调用自身进行判断
     * @param dx 水平滚动距离
     * @param x 内容view的event.x
     * @param y 内容view的event.y
     * @return true:可以横向滚动
     */
    protected fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Visits children from the highest index down (topmost first), tests whether the point
        // shifted by this group's scroll offset lies inside the child's bounds, then recurses with
        // coordinates relative to that child.
        if (v is ViewGroup) {
            val scrollX = v.scrollX
            val scrollY = v.scrollY
            val count = v.childCount
            for (i in count - 1 downTo 0) {
                val child = v.getChildAt(i)
                if ((x + scrollX >= child.left) && (x + scrollX < child.right) && (y + scrollY >= child.top)
                    && (y + scrollY < child.bottom)
                ) {
                    if (canScroll(
                            child, true, dx, x + scrollX - child.left,
                            y + scrollY - child.top
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        // The top-level call passes checkV false, so this layout's own always-true
        // canScrollHorizontally is skipped. A finger moving right (dx 5) asks
        // canScrollHorizontally(-5), that is, whether the content can scroll toward its start.
        return checkV && v.canScrollHorizontally(-dx)
    }

    /**
     * Reports horizontal scrollability in both directions to any parent that asks through
     * View.canScrollHorizontally.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        val action = ev.action and MotionEvent.ACTION_MASK
        var cancelInput = false
        var setTouchPending = false
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                touchPending = true
                moved = false
                // A down during the snap animation stops it and goes straight to dragging, so the
                // finger catches the layout mid-flight. Children never receive this down, which is
                // why touchPending is cleared.
                animator?.apply {
                    if (isRunning) {
                        setDragValue(true)
                        // 如果animator执行中并且已经拖拽状态，
                        touchPending = false
                        animator?.cancel()
                    }
                }
                downRawX = ev.rawX
                lastX = downRawX
                downRawY = ev.rawY
                lastY = downRawY
                activePointerId = ev.getPointerId(0)
            }

            // The new finger becomes the active pointer, and lastX and lastY move to its position
            // so the next move does not jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = ev.actionIndex
                val x = ev.getRawXCompat(index)
                val y = ev.getRawYCompat(index)
                lastX = x
                lastY = y
                activePointerId = ev.getPointerId(index)
            }

            MotionEvent.ACTION_MOVE -> {
                handleMove(ev)
            }

            MotionEvent.ACTION_UP -> {
                // Without a drag, an up counts as a click only if both raw offsets from the down
                // are under touchSlop. With touchSlop 24, a travel of (10, 5) posts performClick
                // and (30, 0) does not. The click is posted so it runs after this dispatch
                // finishes.
                if (!dragging) {
                    val index = ev.findPointerIndex(activePointerId)
                    val x = ev.getRawXCompat(index)
                    val y = ev.getRawYCompat(index)
                    val dx = abs(x - downRawX)
                    val dy = abs(y - downRawY)
                    //点击事件
                    if (dx < touchSlop && dy < touchSlop) {
                        this.post { performClick() }
                        setTouchPending = true
                    }
                } else {
                    setTouchPending = true
                    cancelInput = true
                    resetDrag()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    cancelInput = true
                    resetDrag()
                }
            }

            // handlePointerUp first hands the active role to a remaining finger if the lifted one
            // was active; lastX and lastY are then refreshed from whichever pointer is active.
            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)
                val activeIndexId = ev.findPointerIndex(activePointerId)
                if (activeIndexId >= 0) {
                    lastX = ev.getRawXCompat(activeIndexId)
                    lastY = ev.getRawYCompat(activeIndexId)
                } else {
                    activePointerId = 0
                }
            }
        }
        // Children see events only while no drag is running, and never the event that ends a drag.
        if (!dragging && !cancelInput) {
            dispatchTouchEventSuper(ev)
            if (setTouchPending) {
                onCancelPendingInputEvents()
            }
        }
        // Returning true keeps the whole gesture here even when no child consumed the down.
        return true // 每次都自己处理
    }

    private fun dispatchTouchEventSuper(ev: MotionEvent) {
        super.dispatchTouchEvent(ev)
    }

    private fun handleMove(ev: MotionEvent) {
        if (!dragging) {
            var index = ev.findPointerIndex(activePointerId)
            // The active pointer is missing from this event, so the gesture is reset and the
            // layout snaps.
            if (index == -1) {
                resetDrag()
                return
            }

            val x = ev.getRawXCompat(index)
            val dx = abs(x - lastX)
            val y = ev.getRawYCompat(index)
            val dy = abs(y - lastY)
            Log.v("FloatingFrameLayout", "Moved x to $x,$y diff=$dx,$dy")
            // Movement uses raw coordinates, but the child hit test needs view-local getX/getY.
            // This check runs before the slop check, so any horizontal move over a scrollable
            // child claims the gesture.
            if (dx != 0f && canScroll(this, false, (x - lastX).toInt(), ev.getX(index).toInt(), ev.getY(index).toInt())) {
                // 子View可以横向滚动，不开始拖拽
                lastX = x
                lastY = y
                moved = true
                return
            }

            if (moved) {
                // Already had a scroll event since down (don't start drag)
                return
            }

            // Before a drag starts, lastX stays at the down position unless the active pointer
            // changed, so this measures total travel since the down.
            if (dx > touchSlop || dy > touchSlop) {
                Log.v("FloatingFrameLayout", "Starting drag!")
                setDragValue(true)
                // Rebases lastX onto the finger: with down 100 and x 130, dx is 30 and lastX
                // becomes 130. The first drag step below therefore has zero delta, and the layout
                // does not jump by the slop distance.
                lastX = if (x - downRawX > 0) (downRawX + dx) else (downRawX - dx)
                lastY = if (y - downRawY > 0) (downRawY + dy) else (downRawY - dy)
                parent?.requestDisallowInterceptTouchEvent(true)
                // Children that saw the down get a synthetic cancel copy of this event, which is
                // recycled after dispatch.
                if (touchPending) {
                    touchPending = false
                    val c = MotionEvent.obtain(ev)
                    c.action = MotionEvent.ACTION_CANCEL
                    dispatchTouchEventSuper(c)
                    c.recycle()
                }
            }
        }

        // Also runs in the same call right after a drag starts.
        if (dragging) {
            var index = ev.findPointerIndex(activePointerId)
            val x = ev.getRawXCompat(index)
            val y = ev.getRawYCompat(index)
            Log.v("FloatingFrameLayout", "Moved x to $x,$y")
            updateDragPosition(x, y)
        }
    }

    private fun handlePointerUp(ev: MotionEvent) {
        val tmpIndexId = ev.actionIndex
        if (ev.getPointerId(tmpIndexId) == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (tmpIndexId == 0) 1 else 0
            lastX = ev.getRawXCompat(newPointerIndex)
            lastY = ev.getRawYCompat(newPointerIndex)
            Log.d("ZZ", "onSecondaryPointerUp y = $lastY")
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    /**
     * Moves this layout by the finger's travel since the last event, kept inside the parent.
     */
    private fun updateDragPosition(x: Float, y: Float) {
        // Example: with finger x 200, lastX 190 and this.x 50, the layout is asked to move to 60.
        moveInBounds(this.x + (x - lastX), this.y + (y - lastY))
        lastX = x
        lastY = y
    }

    /**
     * 拖动结束：父View恢复拦截，并吸附到最近的左右边
     */
    private fun checkNoParent() {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false)
            val startX = x
            // Snaps by the layout's centre: with bounds 1080, width 200 and x 300, the centre 400
            // is below 540, so it goes to the left margin; at x 500 it goes to 1080 - 200 -
            // margin.
            val endX = if (startX + width / 2f < boundsWidth() / 2f) {
                leftRightMargin.toFloat()
            } else {
                (boundsWidth() - width - leftRightMargin).toFloat()
            }
            animator?.cancel()
            animator = ValueAnimator.ofFloat(startX, endX).apply {
                // Only x animates; every frame is clamped again at the current y.
                addUpdateListener { moveInBounds(it.animatedValue as Float, y) }
                start()
            }
        }
    }

    /**
     * Width of the area this layout floats in: the parent view, else the visible window frame.
     */
    private fun boundsWidth(): Int = (parent as? View)?.width ?: rect.width()

    /**
     * Height counterpart of boundsWidth, with the same fallback to the cached window frame.
     */
    private fun boundsHeight(): Int = (parent as? View)?.height ?: rect.height()

    /**
     * Places this layout at (left, top), clamped so it stays inside the bounds and their margins.
     */
    private fun moveInBounds(left: Float, top: Float) {
        val maxX = (boundsWidth() - width - leftRightMargin).toFloat()
        val maxY = (boundsHeight() - height - topBottomMargin).toFloat()
        // If the layout is larger than the space between the margins, it is pinned at the margin,
        // because coerceIn throws when min exceeds max.
        x = if (maxX < leftRightMargin) leftRightMargin.toFloat() else left.coerceIn(leftRightMargin.toFloat(), maxX)
        y = if (maxY < topBottomMargin) topBottomMargin.toFloat() else top.coerceIn(topBottomMargin.toFloat(), maxY)
    }

    /**
     * 重置拖动手势的动态值
     */
    private fun resetDrag() {
        // -1 matches no pointer, so findPointerIndex returns -1 until the next down.
        activePointerId = -1
        setDragValue(false)
        touchPending = false
        moved = false
        checkNoParent()
    }

    private fun setDragValue(dragOffsetLock: Boolean) {
        dragging=dragOffsetLock
    }

    /**
     * set DragCallback
     *
     * @param dragCallback
     */
    fun setDragCallback(dragCallback: DragCallback?) {
    }

    /**
     * offset helper
     *
     * @param offsetHelper
     */
    fun setOffsetHelper(offsetHelper: BarHostBase) {
    }

    fun setMargin(margin: Int) {
        topBottomMargin = margin
        // A single value serves all four sides.
        leftRightMargin = topBottomMargin
    }

    var floatingLayoutCallback: FloatingLayoutCallback? = null

    /**
     * layout回调
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Caches the visible window frame that the bounds functions use when the parent is not a
        // View.
        getWindowVisibleDisplayFrame(rect)
    }
    /**
     * Allocated on first use and reused by every later onLayout and onSizeChanged.
     */
    private val visibleRect: Lazy<Rect> = lazy {
        Rect()
    }

    private val rect get() = visibleRect.value

    /**
     * size change callback
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        getWindowVisibleDisplayFrame(rect)
        // A new size may push the layout past the bounds, so it is placed back inside them.
        if (parent != null) {
            moveInBounds(x, y)
        }
    }
}
