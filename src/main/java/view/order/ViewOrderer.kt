/*
 * Inserts a child into a ViewGroup at the position its order tag asks for, then repeatedly rescans
 * all children. Any child found out of place is moved, until a full pass moves nothing.
 * targetIndex picks the multi-id rules over the single-id rules. Both finders return -1 for "no
 * move needed", which on insertion means append.
 */
package view.order

import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class ViewOrderer {
    companion object {
        /**
         * The before view's index is an insertion point that lands the child ahead of it. The
         * after view's index plus one lands the child right behind it. When both are found, the
         * after position wins.
         */
        private fun findTargetIndexBySingleView(parent: ViewGroup, child: View?, info: SingleViewOrderInfo): Int {
            if (info.isEmpty()) return -1
            val childIndex = parent.indexOfChild(child)
            var beforeIndex = -1
            var afterIndex = -1
            if (info.before != 0) {
                val v = parent.findViewById<View>(info.before)
                if (v != null) {
                    // findViewById also finds deeper descendants; indexOfChild gives -1 for those,
                    // leaving beforeIndex at -1.
                    beforeIndex = parent.indexOfChild(v)
                }
            }
            if (info.after != 0) {
                val v = parent.findViewById<View>(info.after)
                if (v != null) {
                    val index = parent.indexOfChild(v)
                    if (index >= 0) {
                        afterIndex = index + 1
                    }
                }
            }
            // A child is moved only if it is new or on the wrong side. Example: a child at 5 with
            // its before view at 2 returns 2, while a child at 1 already ahead of 2 returns -1.
            return when {
                childIndex == -1 -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                beforeIndex >= 0 && childIndex > beforeIndex -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                // Example: the after view at 3 gives afterIndex 4; a child at 1 returns 4, and a
                // child already at 4 returns -1.
                afterIndex >= 0 && childIndex < afterIndex -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                else -> -1
            }
        }

        private fun findTargetIndexByViews(parent: ViewGroup, child: View?, info: MultiViewOrderInfo): Int {
            if (info.isEmpty()) return -1

            var childIndex = parent.indexOfChild(child)

            // 对应 beforeIds
            var beforeIndex = -1
            if (info.beforeIds.isNotEmpty()) {
                // The smallest index among the before views places the child ahead of all of them.
                // Ids not found, or not direct children, are skipped, and if none are found the
                // result is -1.
                var minIndex = Int.MAX_VALUE
                info.beforeIds.forEach {
                    val v = parent.findViewById<View>(it)
                    if (v != null) {
                        val index = parent.indexOfChild(v)
                        if (index >= 0) {
                            minIndex = min(minIndex, index)
                        }
                    }
                }
                beforeIndex = if (minIndex == Int.MAX_VALUE) {
                    -1
                } else {
                    minIndex
                }
            }

            // 对应 afterIds
            var afterIndex = -1
            if (info.afterIds.isNotEmpty()) {
                // The largest index among the after views, plus one, places the child behind all
                // of them. A -1 from a non-direct child loses to any real index. Example: after
                // views at 1 and 4 give 5; if all are -1 the result is -1.
                var maxIndex = Int.MIN_VALUE
                info.afterIds.forEach {
                    val v = parent.findViewById<View>(it)
                    if (v != null) {
                        maxIndex = max(maxIndex, parent.indexOfChild(v))
                    }
                }
                afterIndex = when (maxIndex) {
                    Int.MIN_VALUE -> -1
                    in Int.MIN_VALUE..-1 -> -1
                    else -> maxIndex + 1
                }
            }

            return when {
                childIndex == -1 -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                beforeIndex >= 0 && childIndex > beforeIndex -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                afterIndex >= 0 && childIndex < afterIndex -> when {
                    afterIndex != -1 -> afterIndex
                    beforeIndex != -1 -> beforeIndex
                    else -> -1
                }
                else -> -1
            }
        }

        private fun targetIndex(parent: ViewGroup, child: View): Int {
            val singleInfo = child.singleOrderInfo
            val multiInfo = child.multiOrderInfo
            return when {
                // An empty info counts as absent, so an empty multi tag falls through to the
                // single tag.
                multiInfo != null && !multiInfo.isEmpty() -> findTargetIndexByViews(parent, child, multiInfo)
                singleInfo != null && !singleInfo.isEmpty() -> findTargetIndexBySingleView(parent, child, singleInfo)
                else -> -1
            }
        }

        fun addView(parent: ViewGroup, child: View?, index: Int, params: ViewGroup.LayoutParams?) {
            if (child == null) return

            // An explicit index is used as given; otherwise a target of -1 makes ViewGroup.addView
            // append at the end.
            if (index >= 0) {
                parent.addView(child, index, params)
            } else {
                parent.addView(child, targetIndex(parent, child), params)
            }

            var shouldContinue: Boolean
            // Each move shifts other children and can change their targets, so the scan restarts
            // from 0 after every move.
            do {
                shouldContinue = false
                for (i in 0 until parent.childCount) {
                    val v = parent.getChildAt(i)
                    val target = targetIndex(parent, v)
                    // A target equal to i means the child is already in place.
                    if (target < 0 || target == i) continue
                    // Example: moving from 1 to target 4 reinserts at 3, just before the view that
                    // was at 4.
                    parent.removeView(v)
                    // After the removal childCount is one smaller and later indexes shift down by
                    // one, so a target past i is lowered by one and then clamped.
                    parent.addView(v, min(if (target > i) target - 1 else target, parent.childCount))
                    shouldContinue = true
                    break
                }
            } while (shouldContinue)
        }
    }
}
