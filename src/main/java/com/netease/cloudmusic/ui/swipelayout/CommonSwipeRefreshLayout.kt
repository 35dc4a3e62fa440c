/*
 * A swipe-to-refresh container whose pull gesture may start only when no nested scrollable view
 * can still move. After inflation it walks its whole view tree once and keeps a wrapper for each
 * view the factory recognizes. During interception it measures each move against the previous
 * event's raw position and asks those wrappers whether they can scroll by that step. Spinner
 * colors come from a theme attribute, and touches can be swallowed while a refresh runs.
 */
package com.netease.cloudmusic.ui.swipelayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.scroll.ScrollableView
import ui.scroll.ScrollableViewFactory
import theme.ThemeAttr

open class CommonSwipeRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    /**
     * Filled only by onFinishInflate, so views added to the tree afterwards are never checked.
     */
    private val scrollTargets = mutableListOf<ScrollableView<out View>>()
    /**
     * Raw screen coordinates of the previous intercepted event, used to work out the step between
     * events.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    init {
        val c = TypedValue().run {
            context.theme.resolveAttribute(ThemeAttr.common_swipe_bg, this, true)
            data
        }
        setColorSchemeColors(c)
    }

    /**
     * Depth-first walk: each view is checked before its children. A view the factory returns null
     * for is skipped, but its children are still visited.
     */
    private fun collectScrollTargets(view: View, factory: ScrollableViewFactory) {
        factory.createScrollable(view)?.also { scrollTargets.add(it) }

        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                collectScrollTargets(view.getChildAt(index), factory)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collectScrollTargets(this, ScrollableViewFactory())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While refreshing with this flag set, every event is intercepted, so children receive
        // nothing.
        if (isRefreshing && disableTouchWhileRefreshing) return true
        // 只有纵向移动超过阈值且没有子控件能继续滚动时才允许拦截
        val allowIntercept = when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> false
            MotionEvent.ACTION_MOVE -> {
                val diffX = ev.rawX - lastRawX
                val diffY = ev.rawY - lastRawY
                // The step is measured between consecutive events, not from the down point. With a
                // slop of 8px, a 5px step never allows interception, however long the drag.
                Math.abs(diffY) > ViewConfiguration.getTouchSlop() &&
                        scrollTargets.none { it.canScroll(diffX, diffY) }
            }
            else -> false
        }
        // Updated for every action, including down, so the first move is measured from the down
        // position.
        lastRawX = ev.rawX
        lastRawY = ev.rawY
        // super is the left operand, so it runs on every event and keeps its own tracking.
        // Interception needs both its answer and the local check to be true.
        return super.onInterceptTouchEvent(ev) && allowIntercept
    }

    private var refreshListener: OnRefreshListener? = null
    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        super.setOnRefreshListener(listener)
        refreshListener = listener
    }

    var disableTouchWhileRefreshing = false

    open fun setScrollToTopAble(scrollToTopList: ScrollToTopListener?) {

    }

    companion object
}
