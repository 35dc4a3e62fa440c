/*
 * Wraps a ViewPager2 so a RecyclerView adapter's pages appear to loop. With more than one item,
 * the wrapper reports two extra pages, and toRealPosition maps the first to the last real item and
 * the final one to the first. setAdapter installs the wrapper plus an observer whose onChanged
 * runs refreshAdapter, which recounts, resets to position 1 and restarts auto-looping.
 * Auto-looping posts autoLoopRunnable after the interval and is paused while a touch is down and
 * while detached.
 */
package com.netease.cloudmusic.ui

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class LoopViewPager protected constructor() : LinearLayout(null) {
    private lateinit var viewPager: ViewPager2
    private var wrappedAdapter: LoopPagerAdapter<*>? = null

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var dataObserver: RecyclerView.AdapterDataObserver? = null

    private var pageCountListener: PagedView? = null
    private var autoLoop = false

    private var autoLoopIntervalTime: Long = 0

    private var currentPosition = 0
    private var realCount = 0
    private var loopItemCount = 0
    private lateinit var autoLoopRunnable: Runnable

    private fun refreshAdapter() {
        // With no adapter the count is 0. The adapter is set or notified before setCurrentItem so
        // that position 1 already exists. Swiping is disabled for zero or one item.
        realCount = if (wrappedAdapter != null && (wrappedAdapter!!.adapter != null)) wrappedAdapter!!.adapter!!.itemCount else 0
        loopItemCount = realCount + 2
        if (viewPager.adapter !== wrappedAdapter) {
            viewPager.adapter = wrappedAdapter
        } else {
            viewPager.adapter!!.notifyDataSetChanged()
        }
        currentPosition = 1
        viewPager.isUserInputEnabled = realCount > 1
        viewPager.setCurrentItem(currentPosition, false)
        if (pageCountListener != null) {
            pageCountListener!!.initPageCount(realCount)
        }

        if (isAutoLoopEnabled()) {
            startAutoLoop()
        }
    }

    /**
     * With realCount 3, positions 0..4 map to 2, 0, 1, 2, 0: position 0 gives (-1)%3 = -1, then
     * adding 3 gives 2. An empty count maps everything to 0.
     */
    fun toRealPosition(position: Int): Int {
        var rc = realCount
        var index = if (rc != 0) (position - 1) % rc else 0
        if (index < 0) {
            index += rc
        }
        return index
    }

    /**
     * Looping needs at least two real items; with one item the wrapper shows no extra pages to
     * cycle through.
     */
    fun isAutoLoopEnabled(): Boolean {
        return autoLoop && realCount > 1
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A down stops the timer and up, cancel or outside restarts it, so no automatic page
        // change is posted while a finger is down.
        if (isAutoLoopEnabled() && viewPager.isUserInputEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopAutoLoop()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> startAutoLoop()
                else -> {}
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun startAutoLoop() {
        // Removing first means repeated starts never leave more than one pending runnable.
        stopAutoLoop()
        postDelayed(autoLoopRunnable, autoLoopIntervalTime)
    }

    fun stopAutoLoop() {
        removeCallbacks(autoLoopRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoLoopEnabled()) {
            startAutoLoop()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAutoLoopEnabled()) {
            stopAutoLoop()
        }
    }

    fun <VH : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<VH>) {
        // The old observer is detached from the previous delegate, so that adapter's changes stop
        // refreshing this pager. Only onChanged is overridden, so range notifications do not
        // trigger a refresh.
        dataObserver?.let { wrappedAdapter?.adapter?.unregisterAdapterDataObserver(it) }
        dataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                refreshAdapter()
            }
        }
        adapter.registerAdapterDataObserver(dataObserver!!)
        wrappedAdapter = LoopPagerAdapter(adapter)
        refreshAdapter()
    }

    fun setAutoLoop(auto: Boolean) {
        autoLoop = auto
        if (auto && realCount > 1) {
            startAutoLoop()
        } else if (::autoLoopRunnable.isInitialized) {
            stopAutoLoop()
        }
    }

    fun setAutoLoopIntervalTime(millseconds: Long) {
        autoLoopIntervalTime = millseconds
    }

    fun setPageChangeCallback(callback: ViewPager2.OnPageChangeCallback?) {
        pageChangeCallback = callback
    }

    /**
     * Counts are read from the outer pager, so the page count changes only after refreshAdapter
     * runs.
     */
    private inner class LoopPagerAdapter<VH : RecyclerView.ViewHolder>(private val delegateAdapter: RecyclerView.Adapter<VH>) : RecyclerView.Adapter<VH>() {
        override fun getItemCount(): Int {
            // With one or zero items, no extra pages are added, so a single page cannot be swiped
            // into itself.
            return if (realCount > 1) loopItemCount else realCount
        }

        override fun getItemViewType(position: Int): Int {
            return delegateAdapter.getItemViewType(toRealPosition(position))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            delegateAdapter.onBindViewHolder(holder, toRealPosition(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // View types already come from the delegate at the real position, so creation can go
            // straight to the delegate.
            return delegateAdapter.onCreateViewHolder(parent, viewType)
        }

        val adapter: RecyclerView.Adapter<VH>
            get() = delegateAdapter
    }
}
