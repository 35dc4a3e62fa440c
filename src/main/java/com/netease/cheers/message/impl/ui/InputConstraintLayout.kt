/*
 * Observes touches that pass through this layout after its children have handled them, but only
 * while keyboardOpen or emojyOpen is set and inputView is assigned. A gesture that starts outside
 * inputView's bounds and moves past the paging touch slop becomes a drag, and true is posted once
 * to the event source's state observer. An up that was not a drag, did not start inside inputView
 * and was not flagged by longClicked posts true to the toggle observer instead. The three public
 * flags and inputView are set from outside. The pointer fields are reset on up, on a cancel during
 * a drag, or when the tracked pointer goes missing.
 */
package com.netease.cheers.message.impl.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.ViewGroupUtils
import app.message.detail.MessageEventSource
import app.ServiceLocator
import com.netease.cloudmusic.eventcenter.IEventCenter
import kotlin.math.absoluteValue

class InputConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * When both flags are false, handleTouch skips every event, so any half-tracked gesture state
     * stays until the next down.
     */
    var keyboardOpen = false
    var emojyOpen = false

    var inputView: View? = null

    /**
     * Cleared on every down; it must be set to true before the up to suppress the toggle post.
     */
    var longClicked = false

    /**
     * True when the down landed within inputView. Moves are then ignored and the up posts nothing.
     */
    private var downInsideRect = false
    private var lastTouchX = 0F
    private var lastTouchY = 0F
    /**
     * Position of the first finger, kept to pick the sign of the offset when a drag starts.
     */
    private var downX = 0F
    private var downY = 0F
    private var dragging = false
    /**
     * One Rect is reused for every down, and setEmpty clears the previous bounds before it is
     * filled again.
     */
    private val rect by lazy { Rect() }
    private val eventSource: MessageEventSource by lazy { ServiceLocator.getService(IEventCenter::class.java).of(MessageEventSource::class.java) }

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Distance in pixels that the tracked pointer must move from lastTouchX/lastTouchY before a
     * drag begins.
     */
    private var touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop

    private fun handleTouch(ev: MotionEvent) {
        if (keyboardOpen || emojyOpen) {
            if (inputView == null) {
                return
            }

            // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            val index = ev.action and MotionEvent.ACTION_MASK
            when (index) {
                MotionEvent.ACTION_DOWN -> {
                    longClicked = false
                    downX = ev.x
                    lastTouchX = downX

                    downY = ev.y
                    lastTouchY = downY

                    activePointerId = ev.getPointerId(0)
                    rect.setEmpty()
                    // Maps inputView's bounds into this layout's coordinates, which are the same
                    // ones that ev.x and ev.y use.
                    ViewGroupUtils.getDescendantRect(this, inputView!!, rect)
                    downInsideRect = rect.contains(
                        ev.x.toInt(),
                        ev.y.toInt()
                    )

                    dragging = false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (downInsideRect) {
                        return
                    }

                    if (!dragging) {
                        val activePointerIndex = ev.findPointerIndex(activePointerId)
                        // -1 means the tracked pointer is absent from this event, so the gesture
                        // is abandoned.
                        if (activePointerIndex == -1) {
                            resetTouchState()
                            return
                        }

                        // If reading the coordinate throws, the event is skipped without changing
                        // any state.
                        val x = kotlin.runCatching { ev.getX(activePointerIndex) }.getOrNull() ?: return
                        val xDiff = (x - lastTouchX).absoluteValue
                        val y = kotlin.runCatching { ev.getY(activePointerIndex) }.getOrNull() ?: return
                        val yDiff = (y - lastTouchY).absoluteValue

                        // Once past the slop, start dragging and notify listeners
                        if (xDiff > touchSlop || yDiff > touchSlop) {
                            dragging = true
                            lastTouchX = if (x - downX > 0) {
                                downX + xDiff
                            } else {
                                downX - xDiff
                            }

                            lastTouchY = if (y - downY > 0) {
                                downY + yDiff
                            } else {
                                downY - yDiff
                            }

                            // Sent once per gesture, because dragging stays true until
                            // resetTouchState.
                            eventSource.getStateObserver().post(true)
                        }
                    }

                    // Also runs on the move that started the drag, so the last touch ends up at
                    // the pointer's actual position.
                    if (dragging) {
                        val activePointerIndex = ev.findPointerIndex(activePointerId)
                        lastTouchX = ev.getX(activePointerIndex)
                        lastTouchY = ev.getY(activePointerIndex)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Example: down at (50, 50) outside inputView, up at (60, 55) with a slop
                    // larger than 10, and no long click. This counts as a tap, so the toggle is
                    // posted.
                    if (!dragging && !downInsideRect && !longClicked) {
                        eventSource.getToggleObserver().post(true)
                    }

                    resetTouchState()
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancel without a drag leaves the state alone; the next down sets it all
                    // again.
                    if (dragging) {
                        resetTouchState()
                    }
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    val actionIndex = ev.actionIndex
                    // The newly pressed pointer becomes the tracked one, with its position in
                    // this layout's coordinates.
                    lastTouchX = ev.getX(actionIndex)
                    lastTouchY = ev.getY(actionIndex)
                    activePointerId =
                        ev.getPointerId(actionIndex)
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    // Hands tracking to a remaining finger first if the lifted one was the active
                    // pointer.
                    updatePointerOnUp(ev)
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    if (pointerIndex >= 0) {
                        lastTouchX = ev.getX(pointerIndex)
                        lastTouchY = ev.getY(pointerIndex)
                    } else {
                        // If the tracked pointer can't be found, pointer id 0 becomes the active
                        // pointer.
                        activePointerId = 0
                    }
                }
            }
        }
    }

    private fun updatePointerOnUp(ev: MotionEvent) {
        val actionIndex = ev.actionIndex
        if (ev.getPointerId(actionIndex) == activePointerId) {
            // Picks index 1 when index 0 lifts, and index 0 otherwise. For example, lifting index
            // 2 moves tracking to index 0.
            val newIndex = if (actionIndex == 0) 1 else 0
            lastTouchX = ev.getX(newIndex)
            lastTouchY = ev.getY(newIndex)
            activePointerId = ev.getPointerId(newIndex)
        }
    }

    /**
     * Leaves longClicked and the coordinates untouched; ACTION_DOWN sets them again.
     */
    private fun resetTouchState() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        dragging = false
        downInsideRect = false
    }

    // Gesture tracking runs after the children have received the event
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The children's result is returned unchanged, so this tracking never consumes or blocks
        // an event.
        val handled = super.dispatchTouchEvent(ev)
        handleTouch(ev)
        return handled
    }
}
