/*
 * Shows a grouped vertical list next to a tappable column of letters and keeps the two in step.
 * setData asks the grouper from createProvider to split the data by letter and flattens each group
 * into a title row followed by its content rows. Extra titled sections can go before or after
 * those rows, and the flat list goes to a new ContentAdapter with the subclass's layouts and
 * renderer. Tapping a letter highlights it and scrolls to that letter's first regular row, while
 * scroll callbacks move the highlight to the letter of the first visible row. Both paths share
 * selectedIndex, and pendingScroll with pendingPosition carry a downward jump across one settle.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import app.util4.DisplayUtils
import app.util4.setTopMargin
import res.ColorRes
import res.ViewIds

abstract class LetterIndexListView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Flat row list built by setData; scrollToLetter searches it, so its order must match the rows
     * handed to the adapter.
     */
    private var items: MutableList<SectionItem<T>> = mutableListOf()
    private val letters = mutableListOf<Char>()
    private var provider: SectionGrouper<T>? = null

    private var recyclerView: RecyclerView? = null
    private var letterBar: LinearLayout? = null

    /**
     * Set by scrollToItem when the target lies below the visible rows; the idle callback then
     * clears it and scrolls again to pendingPosition.
     */
    private var pendingScroll = false
    private var pendingPosition = 0
    /**
     * Index into both letters and letterBar children; updateLetterColors recolours the old index
     * before storing the new one.
     */
    private var selectedIndex = 0


    init {
        // Called during construction, so the grouper also decides which letters the bar shows.
        provider = createProvider()

        recyclerView = RecyclerView(context).apply {
            id = ViewIds.letterIndexList
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID

        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncIndexWithScroll()
                    // By the time scrolling settles, the target row is among the visible children,
                    // so this second pass takes the middle branch of scrollToItem and scrolls by
                    // the row's top offset.
                    if (pendingScroll) {
                        pendingScroll = false
                        rv.scrollToItem(pendingPosition)
                    }
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // Only steps of 20dp or more in one callback refresh the highlight while moving;
                // smaller steps wait for the idle state.
                if (abs(dy) >= DisplayUtils.dpToPx(20f)) {
                    syncIndexWithScroll()
                }
            }
        })

        letterBar = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(letterBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })
        letterBar?.setTopMargin(DisplayUtils.dpToPx(56f))

        letters.clear()
        // Falls back to A–Z when there is no grouper. Position in this list equals the child index
        // in letterBar, which updateLetterColors and syncIndexWithScroll rely on.
        letters.addAll(provider?.letters ?: ('A'..'Z').toList())
        letters.forEachIndexed { i, c ->
            TextView(context).apply {
                text = c.toString()
                textSize = 10f
                setTextColor(resources.getColor(ColorRes.letterDefault))
                typeface = Typeface.DEFAULT_BOLD
                includeFontPadding = false
                setOnClickListener {
                    updateLetterColors(selectedIndex, i)
                    scrollToLetter(c)
                }
            }.also { letterBar?.addView(it, LinearLayout.LayoutParams(DisplayUtils.dpToPx(16f), LinearLayout.LayoutParams.WRAP_CONTENT)) }
            // Every letter except the first gets a 4dp gap above it.
            if (i != 0) {
                letterBar?.getChildAt(i)?.setTopMargin(DisplayUtils.dpToPx(4f))
            }
        }
    }

    fun setData(data: List<T>, section: SectionSource<T>?) {
        // A null grouper leaves temp empty, so only the extra sections are shown.
        val m = provider?.groupByLetter(letters, data)
        val temp = mutableListOf<SectionItem<T>>()
        m?.forEach { (letter, items) ->
            temp.add(SectionItem(ViewType.Title, data = null, letter = letter))
            items.map { SectionItem(ViewType.Content, data = it, letter = letter) }.let { temp.addAll(it) }
        }

        items.clear()
        // Extra sections go first by default. Example: letter groups A and B plus one extra
        // section "Hot" with two items at Head give Hot title, two Hot rows, A title, A rows, B
        // title, B rows.
        val position = section?.position ?: SectionSource.SectionPosition.Head
        mutableListOf<SectionItem<T>>().apply {
            section?.groups()?.forEach { (title, items) ->
                add(SectionItem(ViewType.Title, data = null, letter = ' ', isAdditional = true, additionalTitle = title))
                items.forEach { item -> add(SectionItem(ViewType.Content, data = item, letter = ' ', isAdditional = true, additionalTitle = title)) }
            }
        }.let { temp.addAll(if (position == SectionSource.SectionPosition.Head) 0 else temp.size, it) }
        items.addAll(temp)

        // Each call builds a fresh adapter and a fresh layout manager for the list.
        val adapter = ContentAdapter<T>().apply {
            setRenderer(createRenderer())
        }
        recyclerView?.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(recyclerView?.context).also { lm ->
                lm.orientation = LinearLayoutManager.VERTICAL
            }
            val firstResId = getHeaderLayoutId()
            val secondResId = getContentLayoutId()
            // If either layout id is 0, the adapter gets no rows.
            if (firstResId != 0 && secondResId != 0) {
                adapter.setData(temp, firstResId, secondResId)
            }
        }
    }

    @LayoutRes
    abstract fun getHeaderLayoutId(): Int

    @LayoutRes
    abstract fun getContentLayoutId(): Int

    abstract fun createRenderer(): SectionBinder<T>?
    abstract fun createProvider(): SectionGrouper<T>?

    private fun scrollToLetter(letter: Char) {
        // Returns -1 when no row has that letter, and -1 matches no branch of scrollToItem, so
        // nothing scrolls.
        val pos = items.indexOfFirst { it.letter == letter && !it.isAdditional }
        recyclerView?.scrollToItem(pos)
    }

    private fun syncIndexWithScroll() {
        val first = (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val adapter = recyclerView?.adapter as? ContentAdapter<*>
        // Uses 'A' when the adapter or row is missing; a letter not in letters leaves the
        // highlight unchanged.
        val curLetter = adapter?.visibleItems?.get(first)?.letter ?: 'A'
        val newIdx = letters.indexOf(curLetter)
        if (newIdx != -1) {
            updateLetterColors(selectedIndex, newIdx)
        }
    }

    private fun updateLetterColors(oldSelectedIndex: Int, newSelectedIndex: Int) {
        (letterBar?.get(oldSelectedIndex) as? TextView)?.setTextColor(resources.getColor(ColorRes.letterNormal))
        (letterBar?.get(newSelectedIndex) as? TextView)?.setTextColor(resources.getColor(ColorRes.letterSelected))
        selectedIndex = newSelectedIndex
    }

    private fun RecyclerView.scrollToItem(position: Int) {
        // Layout positions of the first and last attached children bound the visible range.
        val firstVisible = getChildLayoutPosition(getChildAt(0))
        val lastVisible = getChildLayoutPosition(getChildAt(childCount - 1))
        when {
            position in 0..< firstVisible -> {
                smoothScrollToPosition(position)
            }
            position in firstVisible..lastVisible -> {
                // For a visible row, scrolling by its child's top brings that row to the top edge;
                // e.g. first visible 10 and target 13 use child 3.
                val index = position - firstVisible
                if (index in 0..< childCount) {
                    smoothScrollBy(0, getChildAt(index).top)
                }
            }
            position > lastVisible -> {
                // target is below the visible range; the jump is finished once scrolling settles
                smoothScrollToPosition(position)
                pendingScroll = true
                pendingPosition = position
            }
        }
    }
}
