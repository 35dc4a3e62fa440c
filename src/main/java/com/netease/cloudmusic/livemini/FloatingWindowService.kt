/*
 * Manages floating bar items in two groups. The first is a priority queue where only the head
 * (highest priority) is meant to be visible; queue and dequeue hide and show items to keep that
 * true. The second is a set of items shown directly, regardless of priority, through directDisplay
 * and removeDisplay.
 */
package com.netease.cloudmusic.livemini

import com.netease.cloudmusic.INoProguard
import app.pelvidex.touch.BarItem
import app.log2.DebugLog
import java.util.HashSet
import java.util.PriorityQueue

class FloatingWindowService : INoProguard {

    private val myTag = "FloatingWindowService"

    /**
     * Higher priority sorts first; equal priorities compare as 0, so their order in the queue is
     * not fixed. Null items throw.
     */
    private val queue = PriorityQueue<BarItem>(10, object : Comparator<BarItem> {
        override fun compare(o1: BarItem?, o2: BarItem?): Int {
            if (o1 == null || o2 == null) throw IllegalArgumentException("floating view compare can't be null")
            if (o1.priority == o2.priority) return 0
            return if (o1.priority > o2.priority) -1 else 1
        }

    })
    private val directSet = HashSet<BarItem>()

    fun clear() {
        // Every item is hidden before each collection is emptied.
        queue.iterator().forEach { it.hide() }
        queue.clear()
        directSet.iterator().forEach { it.hide() }
        directSet.clear()
    }

    /**
     * Matches by tag across both groups and returns at the first match.
     */
    fun contains(tag: String): Boolean {
        queue.iterator().forEach { if (it.tag == tag) return true }
        directSet.iterator().forEach { if (it.tag == tag) return true }
        return false
    }

    fun dequeue(view: BarItem) {
        val now = queue.peek()
        if (now != null) {
            // Removing the head hides it and shows the next head; removing any other item changes
            // no visibility.
            if (view == now) {
                now.hide()
                queue.remove(view)
                DebugLog.logDebug(myTag, "dequeue view $view and hide ")
                if (!queue.isEmpty()) {
                    val peek = queue.peek()
                    peek?.apply {
                        show()
                    }
                    DebugLog.logDebug(myTag, "dequeue and show peek $peek")
                }
            } else {
                queue.remove(view)
                DebugLog.logDebug(myTag, "dequeue and remove $view")
            }
        } else {
            queue.remove(view)
            DebugLog.logDebug(myTag, "dequeue and remove $view")
        }
    }

    fun directDisplay(view: BarItem) {
        // A HashSet keeps one entry per item, but show still runs on every call.
        directSet.add(view)
        view.show()
    }

    fun queue(view: BarItem) {
        val now = queue.peek()
        DebugLog.logDebug(myTag, "queue floatingView $view")
        // Empty queue: the item is added and becomes the visible head.
        if (now == null) {
            queue.add(view)
            val peek = queue.peek() ?: return
            DebugLog.logDebug(myTag, "queue view $view and show peek $peek")
            peek.show()
        } else {
            // 当前未显示的优先级大于queue.peek时要把queue.peek从当前隐藏
            // 且显示为新的优先级大的view。
            // 或者等于的情况下当前显示view
            if (now == view || now.priority == view.priority) {
                // 如果now是view或者优先级相同的话就要显示now
                DebugLog.logDebug(myTag, "show now floating $now")
                now.show()
                return
            }
            queue.add(view)
            val peek = queue.peek() ?: return
            // The head changes only when the new item outranks it; a lower-priority item stays
            // hidden in the queue.
            if (peek != now) {
                // 优先级高的加入
                DebugLog.logDebug(myTag, "hide now $now and show peek $peek")
                now.hide()
                peek.show()
            }
        }
    }

    fun removeDisplay(view: BarItem) {
        directSet.remove(view)
        view.hide()
    }
}
