/*
 * Wraps a ViewPager2 to show a banner that can loop endlessly and advance on a timer, with an
 * optional page indicator. setAdapter wraps the caller's adapter, and every data change reruns
 * startPager, which recomputes the counts, resets to the first real page and restarts the timer.
 * In infinite mode the pager holds an extra slot at each end that mirrors the last and first
 * items. getRealPosition maps pager slots back to item positions, and the page callback silently
 * jumps off an end slot. Listeners and the indicator receive mapped positions, and currentPage
 * follows the pager only through onPageSelected.
 */
package androidx.viewpager2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.ui.PagedView

class LoopViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewPager: ViewPager2 = ViewPager2(context)

    private var wrapperAdapter: BannerAdapterWrapper<*>? = null

    private var changeCallback: ViewPager2.OnPageChangeCallback? = null
    private var indicator: PagedView? = null
    /**
     * Number of pager slots: showCount plus two in infinite mode, otherwise showCount, where
     * showCount is the item count of the caller's adapter.
     */
    private var realCount = 0
    private var showCount = 0

    /**
     * The last slot reported by onPageSelected; the loop task and the edge jumps read it instead
     * of viewPager.currentItem.
     */
    private var currentPage = 0
    /**
     * Both are read when startPager runs, but getRealPosition and the page callback read infinite
     * at any time, so set them before setAdapter.
     */
    var infinite = true
    var lazyLoad = false
    private var autoLoop = true
    private var autoLoopIntervalTime: Long = 3000

    private inner class BannerAdapterWrapper<VH : RecyclerView.ViewHolder>(
        val adapter: RecyclerView.Adapter<VH>
    ) :
        RecyclerView.Adapter<VH>() {

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(getRealPosition(position))
        }

        /**
         * With one item or none, the end slots are dropped and the count equals showCount.
         */
        override fun getItemCount(): Int {
            return if (showCount > 1) realCount else showCount
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return adapter.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            adapter.onBindViewHolder(holder, getRealPosition(position))
        }

        override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
            if (payloads.isNotEmpty()) {
                adapter.onBindViewHolder(holder, getRealPosition(position), payloads)
            } else {
                // Empty payloads fall back to the base class, which calls the two-argument
                // overload above, so the position is still mapped.
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    private fun startPager() {
        showCount = wrapperAdapter?.adapter?.itemCount ?: 0
        realCount = if (infinite) showCount + 2 else showCount
        viewPager.adapter.let {
            if (it !== wrapperAdapter) {
                viewPager.adapter = wrapperAdapter
            } else {
                it?.notifyDataSetChanged()
            }
        }
        // Slot 1 holds the first real item when end slots exist.
        currentPage = if (infinite) 1 else 0
        // Lazy mode keeps the default offscreen limit but caches up to realCount detached views.
        // Otherwise every slot stays attached as an offscreen page.
        if (lazyLoad) {
            viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            recyclerView.setItemViewCacheSize(realCount)
        } else {
            viewPager.offscreenPageLimit = if (realCount > 0) realCount else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }
        viewPager.isUserInputEnabled = showCount > 1
        viewPager.setCurrentItem(currentPage, false)
        // Only an indicator already set gets the count here; setIndicator itself never calls
        // initPageCount.
        indicator?.initPageCount(showCount)
        if (isAutoLoop()) {
            startLoop()
        }
    }


    /**
     * Example with showCount 3 in infinite mode: slot 0 gives -1 % 3 = -1, corrected to 2, the
     * last item. Slot 1 gives 0. Slot 4 gives 3 % 3 = 0, the first item.
     */
    fun getRealPosition(position: Int): Int {
        var ret = position
        if (infinite) {
            if (showCount != 0) {
                ret = (position - 1) % showCount
            } else {
                ret = 0
            }
            if (ret < 0) ret += showCount
        }
        return ret

    }

    /**
     * mRecyclerView is package-private in ViewPager2, and this file shares its package to reach
     * it.
     */
    val recyclerView: RecyclerView
        get() = viewPager.mRecyclerView

    fun isAutoLoop(): Boolean {
        return autoLoop && showCount > 1
    }


    /**
     * Reports that it can always scroll along its own layout orientation, in either direction and
     * on any page. The other axis uses the default answer.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (orientation == HORIZONTAL) {
            true
        } else {
            super.canScrollHorizontally(direction)
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return if (orientation == VERTICAL) {
            true
        } else {
            super.canScrollVertically(direction)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoLoop()) startLoop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAutoLoop()) stopLoop()
    }

    /**
     * The listener removes itself on the next layout and scrolls back to currentPage, so it runs
     * once per call and keeps the visible slot matched after a size change.
     */
    fun resize() {
        viewPager.requestLayout()
        viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                recyclerView.scrollToPosition(currentPage)
            }

        })
    }

    /**
     * Any change in the caller's adapter, even a single item update, rebuilds the pager and
     * returns to the first real page.
     */
    private val changeObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            startPager()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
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
    }

    /**
     * setInfinite会影响getInnerAdapter方法代理的adapter
     */
    fun <VH : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<VH>) {
        // Moves the observer from the old inner adapter to the new one, so only the current
        // adapter triggers startPager.
        wrapperAdapter?.adapter?.unregisterAdapterDataObserver(changeObserver)
        adapter.registerAdapterDataObserver(changeObserver)
        wrapperAdapter = BannerAdapterWrapper(adapter)
        startPager()
    }

    fun startLoop() {
        // Clearing first keeps at most one pending task.
        stopLoop()
        postDelayed(task, autoLoopIntervalTime)

    }

    fun stopLoop() {
        removeCallbacks(task)

    }

    fun setAutoLoop(isAutoScroll: Boolean) {
        // Turning this off leaves the pending task in place; the task stops at its next run
        // because isAutoLoop is then false.
        autoLoop = isAutoScroll
        if (autoLoop && showCount > 1) startLoop()

    }

    /**
     * 设置自动轮播的时间间隔
     */
    fun setAutoLoopIntervalTime(millseconds: Long) {
        // Takes effect from the next scheduled step.
        autoLoopIntervalTime = millseconds
    }

    /**
     * 设置页码指示器，传 null 会移除掉指示器
     *
     * @param attachToRoot true 的话，会把指示器放到自己的底部，false 的话需要用户自行 addView
     */
    fun setIndicator(indicator: PagedView?, attachToRoot: Boolean) {
        removeView(this.indicator?.view)
        this.indicator = indicator
        if (attachToRoot && indicator != null) {
            addView(indicator.view)
        }
    }

    fun setPageChangeCallback(callback: ViewPager2.OnPageChangeCallback?) {
        changeCallback = callback
    }

    val innerAdapter: RecyclerView.Adapter<*>?
        get() = wrapperAdapter

    private val task: Runnable = object : Runnable {
        override fun run() {
            if (isAutoLoop()) {
                if (infinite) {
                    // On the trailing end slot, which mirrors the first item, it jumps to slot 1
                    // without animation and reposts at once. The next run then animates to slot 2
                    // with no pause, relying on onPageSelected having set currentPage to 1.
                    if (currentPage == realCount - 1) {
                        viewPager.setCurrentItem(1, false)
                        post(this)
                        return
                    }
                    viewPager.currentItem = currentPage + 1
                    postDelayed(this, autoLoopIntervalTime)
                } else {
                    // Without end slots, the last page wraps to 0 without animation and then waits
                    // a full interval.
                    if (currentPage == realCount - 1) {
                        viewPager.setCurrentItem(0, false)
                        postDelayed(this, autoLoopIntervalTime)
                        return
                    }
                    viewPager.currentItem = currentPage + 1
                    postDelayed(this, autoLoopIntervalTime)
                }

            }
        }
    }

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            changeCallback?.onPageScrollStateChanged(state)
            indicator?.onPageScrollStateChanged(state)
            if (!infinite) return
            // With realCount 5, slot 0 jumps to slot 3 and slot 4 jumps to slot 1 when a drag
            // starts or a scroll settles. Both pairs show the same item.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_IDLE) {
                if (currentPage == 0) {
                    viewPager.setCurrentItem(realCount - 2, false)
                } else if (currentPage == realCount - 1) {
                    viewPager.setCurrentItem(1, false)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            // True for those silent end-slot jumps. The mapped item is unchanged, so listeners are
            // not told twice, though currentPage is still updated.
            val needClearPager =
                currentPage == 0 && position == realCount - 2 || currentPage == realCount - 1 && position == 1
            currentPage = position
            val realPos = getRealPosition(position)
            if (needClearPager && infinite) return
            changeCallback?.onPageSelected(realPos)
            indicator?.onPageSelected(realPos)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val posNew = getRealPosition(position)
            changeCallback?.onPageScrolled(posNew, positionOffset, positionOffsetPixels)
            indicator?.onPageScrolled(posNew, positionOffset, positionOffsetPixels)

        }
    }

    init {
        viewPager.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // No item animations run when startPager refreshes the data.
        viewPager.mRecyclerView.itemAnimator = null
        addView(viewPager)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A press pauses the timer, and a release or cancel restarts a full interval. The event is
        // still dispatched normally either way.
        if (isAutoLoop() && viewPager.isUserInputEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopLoop()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_OUTSIDE -> startLoop()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
