/*
 * Builds a column of letter TextViews from an IndexListener and lets a finger drag over them to
 * jump a RecyclerView to the first item of that letter. setIndexListener supplies the letters and
 * the section list, setSourceData then marks each section's first item and inflates one view per
 * section, and onSizeChanged recomputes the item size that the next rebuild uses. Every touch is
 * intercepted: DOWN and MOVE hit-test the children in screen coordinates, select the one hit,
 * scroll the LinearLayoutManager and report to the listener, while UP or CANCEL report the finish.
 * setDarkTheme must also come before setSourceData to take effect.
 */
package com.netease.cloudmusic.letterIndex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.theme2.ColorRes2
import app.theme2.DrawableRes2
import app.theme2.R
import letter.LetterHolder
import listener.IndexListener

class LetterIndexBar<T : LetterHolder> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewHeight = 0
    /**
     * Side length in pixels of each letter view, set in updateItemSize and applied only when
     * createIndexViews builds the views.
     */
    private var itemSize: Int = 0
    /**
     * Full letter set from the listener; only its size is used, as the divisor for itemSize.
     */
    private lateinit var letters: Array<String>
    private var showIndexActual = false
    /**
     * Pixel offset passed to scrollToPositionWithOffset; nothing in this class changes it from 0,
     * so the target item lands at the list's top edge.
     */
    private var listOffset = 0
    /**
     * Section letters from the listener; one index view is built per entry, and each entry is
     * matched against firstLetter to mark section heads.
     */
    private var letterList: List<String>? = null
    private var sourceDatas: List<T>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var darkTheme = false
    private var touching: Boolean = false
    private lateinit var mIndexListener: IndexListener

    /**
     * Returning true routes every touch to this bar's onTouchEvent, so the child TextViews never
     * get events and hit-testing is done by hand in findTouchedItem.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        updateItemSize()
    }

    private fun updateItemSize() {
        // Integer division of the padded height: 540 px high with 10 px top and bottom padding and
        // 26 letters gives 520 / 26 = 20 px. letters must already be set and non-empty, since its
        // size is the divisor.
        this.itemSize = (viewHeight - paddingTop - paddingBottom) / letters.size
    }

    // 获得点的坐标在哪个索引字母上，并且锁定
    private fun findTouchedItem(x: Float, y: Float): TextView? {
        var view: TextView? = null
        val cnt = childCount
        // Every child is visited so the previous selection is cleared; if the point hits no child,
        // all end up unselected and null is returned, and where bounds touch the later child wins.
        for (ii in 0 until cnt) {
            // createIndexViews adds only TextViews, so the cast holds as long as nothing else adds
            // children.
            val tv = getChildAt(ii) as TextView
            val isSel = isPointInView(tv, x, y)
            if (isSel) {
                tv.isSelected = true
                view = tv
            } else {
                tv.isSelected = false
            }
        }
        return view
    }

    // 在onTouchEvent中处理DOWN、MOVE和UP事件，在其中实现是否按压某个索引字母
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // rawX and rawY are screen coordinates, matching getLocationOnScreen in
                // isPointInView; local x and y would be off by the bar's own position.
                val view = findTouchedItem(event.rawX, event.rawY)
                view?.let {
                    scrollToLetter(it.text.toString())
                    // The listener gets the letter, the child's y inside this bar and half the
                    // child's height.
                    mIndexListener.let { onl ->
                        onl.onTouch(it.text.toString(), it.y, it.height / 2)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                touching = true
                // MOVE repeats the DOWN handling so dragging across letters keeps scrolling the
                // list; a move into a gap clears the selection without a callback.
                val view = findTouchedItem(event.rawX, event.rawY)
                view?.let {
                    scrollToLetter(it.text.toString())
                    mIndexListener.let { onl ->
                        onl.onTouch(it.text.toString(), it.y, it.height / 2)
                    }
                }
            }
            // UP, or CANCEL when a parent takes the gesture over, ends the touch and calls
            // onFinish. Other actions are still consumed but do nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                mIndexListener.let { onl ->
                    onl.onFinish()
                }
            }
        }
        return true
    }

    /**
     * Screen x of the view's left edge, or 0 for a null view; getLocationY does the same for the
     * top edge.
     */
    private fun getLocationX(v: View?): Int {
        if (v == null) {
            return 0
        }
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return location[0]
    }

    private fun getLocationY(v: View?): Int {
        if (v == null) {
            return 0
        }
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return location[1]
    }

    private fun isPointInView(v: View, x: Float, y: Float): Boolean {
        val left = getLocationX(v)
        val top = getLocationY(v)
        val right = left + v.measuredWidth
        val bottom = top + v.measuredHeight
        // Both edges are inclusive and the size comes from the measured width and height: a view
        // at left 1000 with width 40 accepts x from 1000 to 1040.
        return y in top.toFloat()..bottom.toFloat() && x >= left.toFloat() && x <= right.toFloat()
    }

    fun setLayoutManager(manager: LinearLayoutManager) {
        this.layoutManager = manager
    }

    // 显示真正的首字母
    fun setShowIndexActual(showActual: Boolean) {
        this.showIndexActual = showActual
    }

    // 主页面数据源
    fun setSourceData(datas: List<T>) {
        // An empty list is ignored, so the earlier data and index views stay as they were.
        if (datas.isNotEmpty()) {
            sourceDatas = datas
            checkSourceDatas()
            createIndexViews()
        }
    }

    // 检查数据源
    private fun checkSourceDatas() {
        val list = sourceDatas
        if (list.isNullOrEmpty()) {
            return
        }
        // letterList is only filled by the listener, so setIndexListener has to run before this.
        val sections = letterList!!
        for (section in sections) {
            // 每个Section的首个数据
            val first = sourceDatas!!.find {
                it.firstLetter == section
            }

            first?.let {
                it.isFirst = true
            }
        }
    }

    // 索引尺寸设定
    private fun createIndexViews() {
        // Nothing is rebuilt when letterList is null or empty, leaving the current views.
        letterList?.let {
            if (it.isEmpty()) {
                return
            }
        } ?: return


        // 根据索引数量，动态配置字母控件
        removeAllViews()
        for (ii in letterList!!) {
            // Inflating with a null root drops the XML's layout params; addView below supplies
            // square itemSize params instead.
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_letter_index, null)
            val tv = inflate as TextView
            tv.text = ii
            // Text colour is a colour state list, so it can follow the selected state that
            // findTouchedItem sets.
            if (darkTheme) {
                tv.setTextColor(
                    ResourcesCompat.getColorStateList(
                        tv.resources,
                        letterColorStateDark,
                        null
                    )
                )
            } else {
                tv.setTextColor(
                    ResourcesCompat.getColorStateList(
                        tv.resources,
                        letterColorStateLight,
                        null
                    )
                )
            }
            tv.background =
                if (darkTheme) ResourcesCompat.getDrawable(tv.resources, selBgDrawableDark, null)
                else ResourcesCompat.getDrawable(tv.resources, selBgDrawableLight, null)
            // itemSize is whatever onSizeChanged last computed, so views built before the first
            // layout get 0.
            addView(
                tv,
                LayoutParams(itemSize, itemSize)
            )
        }
        // The listener must be set before setSourceData. letters and letterList are taken from it
        // when it is set, and again after the views are built.
        mIndexListener.let {
            this.letters = it.getLetters()
            this.letterList = it.getSelIndexList()
        }
    }

    // 移动列表到目标字母的索引位置
    private fun scrollToLetter(letter: String) {
        val index = indexOfLetter(letter)

        if (layoutManager != null && index != -1) {
            // 考虑一次性展示全部，不需要滑动
            val list = sourceDatas
            // This is -1 when no item is fully visible, which can never pass the size check below
            // for the non-empty data that a found index implies.
            val last = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
            // With 8 items and positions 0 to 7 all fully shown, 7 + 1 = 8 equals the size and the
            // first is 0, so the whole list is on screen and no scroll is done.
            if (list != null && list.size == last + 1 && layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
                return
            }
            layoutManager?.scrollToPositionWithOffset(index, listOffset)
        }
    }

    /**
     * Returns the position of the first item whose firstLetter equals the letter, or -1 when the
     * data is null, empty or has no such item.
     */
    private fun indexOfLetter(letter: String): Int {
        if (sourceDatas.isNullOrEmpty()) {
            return -1
        }

        for (s in sourceDatas!!) {
            if (letter == s.firstLetter) {
                return sourceDatas!!.indexOf(s)
            }
        }
        return -1
    }

    fun setIndexListener(listener: IndexListener) {
        // Must run before layout and setSourceData, since onSizeChanged reads letters and
        // checkSourceDatas reads letterList.
        mIndexListener = listener
        letters = listener.getLetters()
        letterList = listener.getSelIndexList()
    }

    fun setDarkTheme(enable: Boolean) {
        // Only read in createIndexViews, so a change shows after the next setSourceData.
        darkTheme = enable
    }

    /**
     * Drawable and colour-state resources for the letter views, picked by darkTheme in
     * createIndexViews.
     */
    companion object {
        private val selBgDrawableLight = DrawableRes2.letterBgLight
        private val letterColorStateLight = ColorRes2.letterTextLight
        private val selBgDrawableDark = DrawableRes2.letterBgDark
        private val letterColorStateDark = ColorRes2.letterTextDark
    }

}
