/*
 * A FrameLayout that watches its own touch stream and sorts each gesture into one of three cases:
 * a tap, a horizontal scroll handed to a scrollable descendant, or a drag of the whole view.
 * dispatchTouchEvent records the down position and tracks the active pointer, and handleMove
 * decides whether a move goes to a child or starts a drag. A started drag sends each later move to
 * dragTo. lastX/lastY, downRawX/downRawY and the dragging, clickPending and moveHandled flags
 * carry state from one event to the next, and ACTION_DOWN resets them. Events reach children
 * through super only while no drag is active.
 */
package com.netease.appcommon.widget

import android.animation.ValueAnimator
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util4.DisplayUtils
import kotlin.Lazy

open class FloatingFrameLayout protected constructor() : FrameLayout(null) {
    /**
     * Id of the pointer that drives tracking. It is set on down and pointer-down, and
     * handlePointerUp replaces it when that pointer lifts.
     */
    private var activePointerId: Int = 0
    /**
     * A move must exceed this many pixels before a drag starts. An up must stay under it on both
     * axes to count as a tap.
     */
    private var touchSlop: Int = 0
    /**
     * Reference position for the next move delta, in raw screen coordinates.
     */
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    /**
     * Raw position at ACTION_DOWN. It is used for the tap test and to seed lastX/lastY when a drag
     * starts.
     */
    private var downRawX: Float = 0.0f
    private var downRawY: Float = 0.0f
    /**
     * Set once a move was given to a scrollable child. After that, no drag can start in the same
     * gesture.
     */
    private var moveHandled: Boolean = false
    /**
     * While true, events are not passed to super, so children receive nothing.
     */
    private var dragging: Boolean = false
    /**
     * If this is running at ACTION_DOWN, the gesture becomes a drag at once and the animation is
     * cancelled.
     */
    private var animator: ValueAnimator? = null;
    /**
     * Stays true from down until a drag starts. At that point children get an ACTION_CANCEL once.
     */
    private var clickPending: Boolean = false
    /**
     * Reused rect that onLayout and onSizeChanged fill with the window's visible frame. It is
     * created on first access.
     */
    private val visibleFrame: Lazy<Rect> = lazy {
        Rect()
    };

    /**
     * Runs FrameLayout's own dispatch, which reaches the children and skips the drag logic. Its
     * result is ignored.
     */
    private fun dispatchTouchEventSuper(ev: MotionEvent) {
        super.dispatchTouchEvent(ev)
    }

    /**
     * 判断 v（checkV 为 true 时）或 (x, y) 处的子 View 能否向 -dx 方向水平滚动
     */
    protected fun canScrollChild(
        v: View,
        checkV: Boolean,
        dx: Int,
        x: Int,
        y: Int
    ): Boolean {
        // Children are checked from last to first. The point is shifted by the parent's scroll and
        // the child's offset: x=50, scrollX=10, child.left=40 gives 20 inside the child. The check
        // returns true as soon as any descendant under the point can scroll.
        if (v is ViewGroup) {

            val scrollX = v.scrollX
            val scrollY = v.scrollY
            val group = v as ViewGroup
            var i = group.childCount - 1
            while (i >= 0) {
                val child = group.getChildAt(i)
                val childX = x + scrollX
                if (childX >= child.left &&
                    childX < child.right
                ) {
                    val childY = y + scrollY
                    if (childY >= child.top &&
                        childY < child.bottom &&
                        canScrollChild(
                            child, true, dx, childX - child.left,
                            childY - child.top
                        )
                    ) {
                        return true
                    }
                }
                i--
            }
        }
        // The top-level call passes checkV false, so only descendants are tested. handleMove
        // passes the absolute x delta, so the direction checked is always -|dx|.
        return checkV && v.canScrollHorizontally(-dx)
    }

    /**
     * Returns true for every direction, so any parent that asks sees this view as horizontally
     * scrollable.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true;
    }



    /**
     * Returns true for every event, so this view keeps receiving the rest of the gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var consume = false
        var cancelParent = false

        // Masking with 255 strips the pointer index bits from multi-touch actions.
        when (ev.action and 255) {
            MotionEvent.ACTION_DOWN -> {

                downRawX = ev.rawX
                lastX = this.downRawX
                downRawY = ev.rawY
                lastY = this.downRawY
                activePointerId = ev.getPointerId(0)

                clickPending = true
                moveHandled = false

                // A running animation turns this touch straight into a drag, with no slop check.
                animator?.run {
                    if (isRunning) {
                        //如果当前正在执行动画,那么直接可以处理拖动了
                        dragging = true
                        //并且停止动画
                        clickPending = false
                        animator?.cancel()
                    }
                }


            }
            MotionEvent.ACTION_MOVE -> {
                handleMove(ev)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)

                // handlePointerUp may have switched the active pointer, so its position is read
                // again here. An unknown id falls back to 0.
                val findPointerIndex = ev.findPointerIndex(activePointerId)
                if (findPointerIndex >= 0) {
                    lastX = (ev.getRawXCompat(findPointerIndex))
                    lastY = (ev.getRawYCompat(findPointerIndex))
                } else {
                    activePointerId = 0
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    //取消处理
                    consume = true
                    resetTouchState()
                }

            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    consume = true
                    //重置状态
                    resetTouchState()
                } else {
                    // Tap test: with touchSlop 8, an up 5 px right and 3 px down of the down point
                    // counts as a tap.
                    val findPointerIndex = ev.findPointerIndex(activePointerId)
                    val rawX = ev.getRawXCompat(findPointerIndex)
                    val rawY = ev.getRawYCompat(findPointerIndex)
                    if (Math.abs(rawX - downRawX) < touchSlop &&
                        Math.abs(rawY - downRawY) < touchSlop
                    ) {
                        //认为点击事件
                        cancelParent = true

                        //发送点击
                        post {
                            performClick()
                        }

                    }

                }
            }
            //产生了多指触控
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newly pressed pointer becomes active. lastX/lastY move to it so the next
                // delta does not jump.
                val actionIndex = ev.actionIndex
                val rawXCompat = ev.getRawXCompat(actionIndex)
                val rawYCompat = ev.getRawYCompat(actionIndex)
                lastX = (rawXCompat)
                lastY = (rawYCompat)

                activePointerId = ev.getPointerId(actionIndex)
            }
        }
        // A drag or a consumed cancel/up keeps the event away from children.
        if (!dragging && !consume) {
            //没有执行drag操作，让父类处理
            dispatchTouchEventSuper(ev)
            if (cancelParent) {
                onCancelPendingInputEvents()
            }
        }
        return true
    }

    private fun clearParentState() {
        if (parent != null) {
            throw NullPointerException()
        }
    }

    private fun resetTouchState() {
        // With -1, findPointerIndex fails until the next down sets a real id.
        activePointerId = -1
        //重置各种状态
        dragging = false
        clickPending = false
        moveHandled = false

        clearParentState()
    }

    private fun dragTo(x: Float, y: Float) {
        parent
        throw NullPointerException()
    }

    /**
     * 处理移动：子View可水平滚动时交给子View，否则移动超过touchSlop后开始拖动
     */
    private fun handleMove(ev: MotionEvent) {

        // Decision phase, reached only until a drag starts.
        if (!dragging) {
            val findPointerIndex = ev.findPointerIndex(activePointerId)
            // The active pointer is no longer in the event, so the gesture state is dropped.
            if (findPointerIndex == -1) {
                //还原
                resetTouchState()
                return
            }
            val rawX = ev.getRawXCompat(findPointerIndex)
            val dx = rawX - lastX
            val absX = Math.abs(dx)
            val rawY = ev.getRawYCompat(findPointerIndex)
            val dy = rawY - lastY
            val absY = Math.abs(dy)

            Log.v("FloatingFrameLayout", "Moved x to " + rawX + "," + rawY + " diff=" + absX + "," + absY)
            // Horizontal motion is offered to a scrollable child under the finger first.
            if (absX != 0f && canScrollChild(
                    this,
                    false,
                    absX.toInt(),
                    rawX.toInt(),
                    rawY.toInt()
                )
            ) {
                lastX = rawX
                lastY = rawY
                moveHandled = true
                return
            } else if (!moveHandled && (absX > touchSlop || absY > touchSlop)) {
                //初始开始
                Log.v("FloatingFrameLayout", "Starting drag!")
                dragging = true
                // With down at 100, lastX 100 and rawX 120, absX is 20 and lastX becomes 120.
                lastX = (downRawX + if (rawX - downRawX > 0) absX else -absX)

                lastY = (downRawY + if (rawY - downRawY > 0) absY else -absY)

                //设置父亲不拦截视图
                parent?.requestDisallowInterceptTouchEvent(true)

                // Children get a single ACTION_CANCEL so their pressed or click state is dropped
                // before the drag takes over.
                if (clickPending) {
                    clickPending = false

                    val cancelEvent = MotionEvent.obtain(ev)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL
                    dispatchTouchEventSuper(cancelEvent)
                    cancelEvent.recycle()
                }
            }
        }
        // Every move while dragging is passed on with the active pointer's raw position.
        if (dragging) {
            val findPointerIndex = ev.findPointerIndex(activePointerId)
            val rawXCompat = ev.getRawXCompat(findPointerIndex)
            val rawYCompat = ev.getRawYCompat(findPointerIndex)
            Log.v("FloatingFrameLayout", "Moved x to $rawXCompat,$rawYCompat")
            dragTo(rawXCompat, rawYCompat)
        }
    }

    /**
     * When the active pointer lifts, the other of the first two takes over: index 0 lifting picks
     * 1, any other picks 0.
     */
    private fun handlePointerUp(ev: MotionEvent) {
        val actionIndex = ev.actionIndex
        if (ev.getPointerId(actionIndex) == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            // 活动点是向上移动的指针。选择一个新的
            // 主动指向并相应地进行调整。
            val newPointerIndex = if (actionIndex == 0) 1 else 0
            lastX = (ev.getRawXCompat(newPointerIndex))
            lastY = (ev.getRawYCompat(newPointerIndex))
            Log.d("ZZ", "onSecondaryPointerUp y = $lastY")
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    private fun getRect(): Rect = visibleFrame.value

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The visible window frame is refreshed on a size change.
        this.getWindowVisibleDisplayFrame(getRect())
        getRect().width()
        throw NullPointerException()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // After each layout the cached visible frame is refilled.
        this.getWindowVisibleDisplayFrame(getRect())
    }

    fun setOffsetHelper(offsetHelper: OffsetHelper) {
    }

    companion object {

        private val unitPx: Int = DisplayUtils.dpToPx(1f)
        /**
         * Fifteen dp in pixels, computed once when the companion is initialized.
         */
        val MARGIN: Int = DisplayUtils.dpToPx(15f)

    }
}
