/*
 * Lays out a sorted array of cells in flow order by moving each following cell relative to the
 * current one, and records how far they reach. layoutItems must run before computeBlankOffset,
 * which reads the minStart and lastItemEnd it leaves, together with the caller-set viewport,
 * scroll, spacing and padding fields. The direction flag picks which edges are compared and
 * extended.
 */
package app.layout

import android.util.Log
import kotlin.math.max
import kotlin.math.min

/**
 * 流式布局计算器
 *
 * 注意：流式布局计算器是一个独立组件，这意味着 maxEnd 的作用更趋向于告诉调用者所有
 * 的 Item 一共占据了多大的空间以供滚动，在需要结合其他组件一起使用的时候，可能需要额
 * 外的计算与设置配合。比如对于 RecyclerView 外部和内部一起处理滚动时，要监听 RV 的滚
 * 动，计算出其距离首或尾的距离并传入 computeBlankOffset 方法中处理。
 */
class FlowLayoutCalculator {

    /**
     * 控制布局方向
     */
    var isVertical = false
    /**
     * 可视区域尺寸
     */
    var viewportSize = 0
    /**
     * 滚动的偏移量
     */
    var scrollOffset = 0
    /**
     * Item 之前的间距
     */
    var spacing = 0
    /**
     * 首尾留白
     */
    var padding = 0
    /**
     * 留白的起始位置
     */
    var blankStart = 0
        private set
    /**
     * 留白的终止位置
     */
    var blankEnd = 0
        private set
    /**
     * 最大结束位置，主要用于滚动控制
     */
    var maxEnd = 0
    /**
     * 最后一个元素的结束位置
     */
    private var lastItemEnd = 0
    /**
     * 最小起始位置
     */
    var minStart = 0
        private set

    /**
     * 返回当前 Item 是否在可视区域
     */
    private fun isItemInViewport(cell: LayoutCell): Boolean {
        // A cell passes when it reaches the line viewportSize minus scrollOffset, widened by
        // padding before it and spacing after it. With viewportSize 1000, scrollOffset 200,
        // padding 10 and spacing 8, an edge must be at or past 790 and an edge at or before 808.
        // When isVertical is true the test uses left and right, otherwise top and bottom.
        val viewEnd = viewportSize - scrollOffset

        return if (isVertical) {
            (cell.left >= viewEnd - padding || cell.right >= viewEnd - padding)
                && (cell.left <= viewEnd + spacing || cell.right <= viewEnd + spacing)
        } else {
            (cell.top >= viewEnd - padding || cell.bottom >= viewEnd - padding)
                && (cell.top <= viewEnd + spacing || cell.bottom <= viewEnd + spacing)
        }
    }

    /**
     * 计算各 Item 的 Rect
     */
    fun layoutItems(sortedItems: Array<LayoutCell>) {
        lastItemEnd = 0
        maxEnd = 0

        var end = 0
        var start = Int.MAX_VALUE

        // Walks adjacent pairs, so an empty or one-element array runs no iterations and leaves
        // minStart at Int.MAX_VALUE.
        for (index in 0 until sortedItems.lastIndex) {
            val cur = sortedItems[index]
            val next = sortedItems[index + 1]

            if (isItemInViewport(cur)) {
                if (isVertical) {
                    end = max(end, cur.right)
                    start = min(start, cur.left)
                    // When next starts further along, it is placed directly after cur and aligned
                    // with it; otherwise it starts a new line at the furthest edge seen so far.
                    if (cur.top < next.top) {
                        if (cur.bottom != next.top) {
                            next.bottom = cur.bottom + next.height
                            next.top = cur.bottom
                        }
                        if (cur.left != next.left) {
                            next.right = cur.left + next.width
                            next.left = cur.left
                        }
                    } else {
                        next.right = end + next.width
                        next.left = end
                    }

                    lastItemEnd = if (isItemInViewport(next)) max(end, next.right) else end
                } else {
                    end = max(end, cur.bottom)
                    start = min(start, cur.top)
                    if (cur.left < next.left) {
                        if (cur.right != next.left) {
                            next.right = cur.right + next.width
                            next.left = cur.right
                        }
                        if (cur.top != next.top) {
                            next.bottom = cur.top + next.height
                            next.top = cur.top
                        }
                    } else {
                        next.bottom = end + next.height
                        next.top = end
                    }

                    lastItemEnd = if (isItemInViewport(next)) max(end, next.bottom) else end
                }
            }

            // maxEnd takes every pair into account, including cells outside the viewport, so it
            // reflects the full scrollable extent.
            maxEnd = max(
                maxEnd,
                if (isVertical) {
                    max(cur.right, next.right)
                } else {
                    max(cur.bottom, next.bottom)
                }
            )
        }

        minStart = start
    }

    /**
     * 计算空白补偿
     */
    fun computeBlankOffset(actualScrollOffsetParam: Int, distanceFromWindowStart: Int, distanceFromWindowEnd: Int): Int {
        // Makes the caller's offset relative to scrollOffset, then measures the gaps before
        // minStart and after lastItemEnd; for example, minStart 50, relative offset 20 and
        // distanceFromWindowStart 10 give blankStart 20, and any positive result means blank
        // space.
        val actualScrollOffset = actualScrollOffsetParam - scrollOffset
        blankStart = minStart - actualScrollOffset - distanceFromWindowStart
        blankEnd = (actualScrollOffset + spacing - padding) - lastItemEnd - distanceFromWindowEnd

        if (blankStart > 0 || blankEnd > 0)
            Log.i("aaaaaaaaaaaaa", "------blank--> start: $blankStart, end: $blankEnd")

        return max(blankStart, blankEnd)
    }
}
