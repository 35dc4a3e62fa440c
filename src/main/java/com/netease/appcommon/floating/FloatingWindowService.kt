/*
 * Keeps floating widgets in a priority heap so that the head, the highest-priority widget, is the
 * one shown. queue() adds a widget and, if it becomes the new head, hides the old head and shows
 * it. dequeue() removes a widget and shows the next head when the removed one was the visible
 * head. clear() hides the head and drops everything.
 */
package com.netease.appcommon.floating

import floating.AutoLogConfig
import app.floating.FloatingWidget
import app.log2.DebugLog
import com.netease.cloudmusic.INoProguard
import java.util.PriorityQueue

class FloatingWindowService : AutoLogConfig, INoProguard {
    private val myTag= "FloatingWindowService"

    // Higher priority comes first in the queue
    private val queue: PriorityQueue<FloatingWidget> = PriorityQueue(10,
        Comparator { o1, o2 ->
        if (o1 == null || o2 == null) {
            throw IllegalArgumentException("floating view compare can't be null")
        }
        if (o1.priority==o2.priority){
           return@Comparator 0
        }
        // Inverting the usual comparison puts larger priority values at the head: for priorities 5
        // and 2 this returns -1, so 5 is peeked first.
        if (o1.priority>o2.priority){
            return@Comparator -1
        }
        1
    });

    fun clear(){
        // Only the head is hidden because queue and dequeue only ever call show on the head.
        queue.peek()?.hide()
        queue.clear()
    }

    /**
     * Scans the whole heap linearly, since the priority order gives no lookup by tag.
     */
    fun contains(tag: String): Boolean {
        queue.forEach {
            if (it.tag==tag) {
                return true
            }
        }
        return false
    }


    fun dequeue(view: FloatingWidget) {
        val top = queue.peek()
        if (top != null) {
            // Only removing the visible head needs a hide and a hand-over; removing a waiting
            // widget leaves the display unchanged.
            if (view == top) {
                top.hide()
                queue.remove(view)
                DebugLog.logDebug(myTag, "dequeue view $view and hide ")

                if (!queue.isEmpty()){
                    // After the removal the heap reorders, so this peek is the next-highest
                    // priority.
                    queue.peek()?.show()
                    DebugLog.logDebug(myTag, "dequeue and show peek "+queue.peek())
                }
            }else{
                queue.remove(view)
                DebugLog.logDebug(myTag, "dequeue and remove $view")
            }
        }else{
            queue.remove(view)
            DebugLog.logDebug(myTag, "dequeue and remove $view")
        }

    }

    fun queue(view: FloatingWidget) {
        val top = queue.peek()
        DebugLog.logDebug(myTag, "queue floatingView $view")
        if (top == null) {
            queue.add(view)
            queue.peek()?.let {
                DebugLog.logDebug(myTag, "queue view $view and show peek $it")
                it.show()
            }
            return
        }

        // A widget with the same priority as the head is never added; the head is shown again
        // instead, so the newcomer is dropped rather than kept waiting.
        if (top == view||top.priority==view.priority) {
            DebugLog.logDebug(myTag, "show now floating $top")
            top.show()
            return
        }

        queue.add(view)
        queue.peek()?.let {
            // The display changes only when the new widget outranks the old head; a lower one
            // stays hidden in the heap until dequeue promotes it.
            if (it != top) {
                DebugLog.logDebug(myTag, "hide now $top and show peek $it")
                top.hide()
                it.show()
            }
        }
    }
}
