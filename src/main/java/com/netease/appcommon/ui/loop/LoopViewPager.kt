/*
 * Shows a carousel that pages endlessly and can advance on its own timer, built on a ViewPager2
 * inside a LinearLayout. The caller's RecyclerView adapter is wrapped by LoopAdapter. The wrapper
 * adds a copy of the last page before the first page and a copy of the first page after the last
 * page. toRealPosition maps these padded positions back to real ones. The internal page callback
 * jumps silently from a copy to the real page it copies, and passes real positions to the optional
 * PageChangeCallback and PageIndicator. setAdapter must be called before pages can show, and any
 * data change rebuilds everything through updatePages.
 */
package com.netease.appcommon.ui.loop

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.log2.DebugLog
import kotlin.math.abs

class LoopViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewPager = ViewPager2(getContext())
    private var loopAdapter: LoopAdapter<*>? = null

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    fun setPageChangeCallback(callback: ViewPager2.OnPageChangeCallback?) {
        pageChangeCallback = callback
    }

    private var indicator: PageIndicator? = null
    /**
     * Padded position last selected. onPageSelected keeps it in step and autoLoopTask advances it.
     * updatePages resets it to 1, the first real page.
     */
    private var currentPosition = 0

    //实际页数总数
    private var pageCount = 0


    //无限循环后的页数总数，比实际多两个
    //原始的position 0 1 2 3 新的position为 3 0 1 2 3 0
    private var loopItemCount = 0
    /**
     * Touch-down coordinates, compared with later move events in onInterceptTouchEvent.
     */
    private var downX = 0f
    private var downY = 0f
    private val internalPageCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeCallback?.onPageScrollStateChanged(state)
                indicator?.onPageScrollStateChanged(state)
                // State 1 is ViewPager2's dragging state. When a drag starts on a copy, the pager
                // jumps without animation to the real page that the copy shows. With 4 pages,
                // position 0 jumps to 4 and position 5 jumps to 1.
                if (state == 1) {
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(pageCount + currentPosition, false)
                    } else if (currentPosition == loopItemCount - 1) {
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Listeners get real page indices here, never padded ones.
                val realPosition = toRealPosition(position)
                pageChangeCallback?.onPageScrolled(
                    realPosition,
                    positionOffset,
                    positionOffsetPixels
                )
                indicator?.onPageScrolled(realPosition, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // The check uses the previous position. A selection is not forwarded if it comes
                // after a silent jump off a copy: the old position was 0, or it was the last copy
                // and the page differs. It is also not forwarded after the auto loop's wrap, which
                // pushed currentPosition to loopItemCount. In each of these cases the real page
                // shown is the same.
                val isValid =
                    currentPosition != 0 && currentPosition != loopItemCount &&
                            (position == currentPosition || loopItemCount - currentPosition != 1)
                // Updated before the early return, so the next check compares against this page.
                currentPosition = position
                val realPosition: Int = toRealPosition(position)
                if (!isValid) {
                    return
                }
                pageChangeCallback?.onPageSelected(realPosition)
                indicator?.onPageSelected(realPosition)
            }
        }

    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // Every kind of change, ranged or not, rebuilds all pages and returns to the first page.
        override fun onChanged() {
            updatePages()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            onChanged()
        }
    }


    /**
     * Recomputes the counts from the wrapped adapter and resets the pager to the first real page.
     * For example, 4 items give loopItemCount 6, and an empty adapter gives 0.
     */
    private fun updatePages() {
        pageCount = loopAdapter?.adapter?.itemCount ?: 0
        loopItemCount = if (pageCount < 1) 0 else pageCount + 2

        val pager: ViewPager2? = viewPager
        // The wrapper is attached once; later calls only refresh the attached one.
        if (pager?.getAdapter() !== loopAdapter) {
            pager?.setAdapter(loopAdapter)
        } else {
            pager?.getAdapter()?.notifyDataSetChanged()
        }
        currentPosition = 1
        // A pager with one page or none cannot be swiped.
        viewPager.setUserInputEnabled(pageCount > 1)
        // Keeps every padded page, copies included, attached beside the current one. -1 is
        // ViewPager2's default limit, used when there are no pages.
        viewPager.offscreenPageLimit = if (loopItemCount > 0) loopItemCount else -1
        viewPager.setCurrentItem(currentPosition, false)
        indicator?.initPageCount(pageCount)
        if (canLoop()) {
            startAutoLoop()
        }
    }


    /**
     * Translates each padded position to a real one before it hands view types and binding to the
     * caller's adapter. The wrapped adapter also creates every view holder.
     */
    private inner class LoopAdapter<VH : RecyclerView.ViewHolder>(val adapter: RecyclerView.Adapter<VH>) :
        RecyclerView.Adapter<VH>() {
        override fun getItemCount(): Int {
            // With a single page no copies are exposed: the count is 1, and toRealPosition(0)
            // gives 0, so the one page binds at position 0.
            return if (pageCount > 1) loopItemCount else pageCount
        }
        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(toRealPosition(position))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            adapter.onBindViewHolder(holder, toRealPosition(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return adapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Turning this on starts the timer at once if there are at least two pages. Turning it off
     * cancels nothing directly, but the pending task checks canLoop again and stops rescheduling.
     */
    fun setAutoLoop(auto: Boolean) {
        autoLoop = auto
        if (auto && pageCount > 1) {
            startAutoLoop()
        }
    }


    init {
        viewPager.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPager.registerOnPageChangeCallback(internalPageCallback)
        addView(viewPager)
    }


    /**
     * 从loopItemPosition转换为真正的pagePosition
     */
    fun toRealPosition(position: Int): Int {
        // With 4 pages, position 0 gives -1 % 4 = -1, which is corrected to 3, and position 5
        // gives 4 % 4 = 0. Kotlin's % keeps the dividend's sign, hence the correction. With no
        // pages the result is 0.
        val realPosition = if (pageCount == 0) 0 else ((position - 1) % pageCount)
        return if (realPosition < 0) realPosition + pageCount else realPosition
    }

    /**
     * 如果页面数量大于1同时允许无限循环
     */

    fun canLoop(): Boolean {
        return autoLoop && pageCount > 1
    }

    /**
     * 设置PageIndicator作为轮播的指示器
     *
     * @param indicator
     * @param autoAdd   是否把indicator当作子View加到LoopViewPager中
     */
    fun setIndicator(indicator: PageIndicator?, autoAdd: Boolean) {
        // The old indicator's view is removed whether or not it was added here.
        val oldIndicatorView: View? = this.indicator?.getView()
        removeView(oldIndicatorView)
        this.indicator = indicator
        if (autoAdd && indicator != null) {
            addView(indicator.getView(), indicator.getIndicatorLayoutParams())
        }
    }

    private var autoLoop = true
    /**
     * Milliseconds between automatic page advances.
     */
    private var loopDelay: Long = 3000


    /**
     * 开始轮播，为了统一控制，轮播统一由LoopViewPager控制
     */
    fun startAutoLoop() {
        // Clears any pending run first, so repeated calls leave only one timer.
        stopAutoLoop()
        postDelayed(autoLoopTask, loopDelay.toLong())
    }

    /**
     * 结束轮播
     */
    fun stopAutoLoop() {
        removeCallbacks(autoLoopTask)
    }

    private val autoLoopTask: Runnable = object : Runnable {
        override fun run() {
            if (canLoop()) {
                // Advances one padded page, with animation. On reaching pageCount + 2, one past
                // the copy of the first page, it jumps without animation to position 1, which
                // shows the same page. It then reposts at once, so the animation on to position 2
                // follows the jump without a further delay.
                currentPosition++
                if (currentPosition == pageCount + 2) { //因为要实现无限轮播，这里特殊处理下，这么处理是为了顺序轮播，如果逆序轮播需另行处理
                    viewPager.setCurrentItem(1, false)
                    post(this)
                } else {
                    viewPager.setCurrentItem(currentPosition)
                    postDelayed(this, loopDelay)
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Pauses the timer while a finger is down and restarts the full delay on release. This
        // applies only when looping and swiping are both enabled.
        if (canLoop() && viewPager.isUserInputEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopAutoLoop()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> startAutoLoop()
            }
        }
        return super.dispatchTouchEvent(ev)

    }

    /**
     * Restarts the timer when the view is shown again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (canLoop()) {
            startAutoLoop()
        }
    }

    /**
     * Cancels the pending advance while the view is off the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (canLoop()) {
            stopAutoLoop()
        }
    }

    /**
     * Decides with the parent which view handles a gesture. On down, the parent is told not to
     * intercept. On each move, the parent stays blocked only while horizontal travel exceeds
     * vertical travel: dx 30, dy 10 keeps it blocked, while dx 5, dy 20 gives the gesture back. Up
     * releases the parent. canUp and canDown are only logged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val canUp = viewPager.canScrollHorizontally(-1)
        val canDown = viewPager.canScrollHorizontally(1)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x
            val dy = ev.y
            val deltaX = downX - dx
            val deltaY = downY - dy
            val compare = abs(deltaX) > abs(deltaY)
            DebugLog.logDebug(
                "LooperViewPager",
                "dx is $deltaX dy $deltaY canUp $canUp canDown $canDown compare $compare"
            )
            parent.requestDisallowInterceptTouchEvent(compare)
        } else if (ev.action == MotionEvent.ACTION_UP) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Moves the data observer from the previously wrapped adapter to the new one, then wraps the
     * new adapter and rebuilds.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        loopAdapter?.adapter?.unregisterAdapterDataObserver(dataObserver)
        adapter.registerAdapterDataObserver(dataObserver)
        loopAdapter = LoopAdapter(adapter)
        updatePages()
    }

}
