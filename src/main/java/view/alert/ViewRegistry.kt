/*
 * Keeps a duplicate-free list of weak references to alert views for each activity, and returns it
 * sorted by a priority tag. Both activities and views are held weakly, so cleared references can
 * stay in a list. getViews sorts the stored list in place and returns that same object, so callers
 * share the registry's contents.
 */
package view.alert

import android.app.Activity
import android.view.View
import el.ViewTags
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ViewRegistry {

    private val viewsByActivity = WeakHashMap<Activity, MutableList<WeakReference<View>>>()

    fun addView(activity: Activity, alertView: View) {
        var views = viewsByActivity[activity]
        if (views == null) {
            views = ArrayList()
            viewsByActivity[activity] = views
        }
        val iterator = views.iterator()
        while (iterator.hasNext()) {
            val weakreference = iterator.next()
            // A view that is already listed makes the call a no-op.
            if (weakreference.get() == alertView) return
        }
        views.add(WeakReference(alertView))
    }

    fun removeView(activity: Activity, alertView: View) {
        val views = viewsByActivity[activity] ?: return
        var index = 0
        // Stops at the first match, so at most one entry is removed per call.
        while (index < views.size) {
            val weakView: WeakReference<View> = views[index]
            if (weakView.get() === alertView) {
                break
            }
            index++
        }
        // When index equals size, the view was not found and nothing is removed.
        if (index < views.size) {
            views.removeAt(index)
        }
    }

    fun getViews(activity: Activity?): List<WeakReference<View>> {
        if (activity == null) {
            return listOf<WeakReference<View>>()
        }
        var list = viewsByActivity[activity]
        if (list == null) {
            // This empty list is not stored, so a later addView still creates its own list.
            list = ArrayList()
        }
        if (list.size > 1) {
            // Sorting is ascending, so the lowest priority comes first. For example, tags 5,
            // missing and -1 end up in the order -1, missing (0), 5.
            list.sortWith(PriorityComparator())
        }
        return list
    }

    fun clearViews(activity: Activity?) {
        // Removes the whole list for the activity; a key that is not stored leaves the map
        // unchanged.
        viewsByActivity -= activity
    }

    // Orders views by their "view_alert_priority" tag; a missing or non-Int tag counts as 0
    private class PriorityComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            val firstView = (first as WeakReference<View?>).get()
            val firstPriority = ViewTags.getTagValue(firstView, "view_alert_priority")
            val secondView = (second as WeakReference<View?>).get()
            val secondPriority = ViewTags.getTagValue(secondView, "view_alert_priority")
            return compareValues(firstPriority as? Int ?: 0, secondPriority as? Int ?: 0)
        }
    }
}
