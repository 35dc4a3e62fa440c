/*
 * Represents a folded session row whose shown time string stays in step with its raw time, and
 * supplies the list diff checks: rows match by id and redraw when time, unread count, last update
 * time or shown time change.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.user.i.meta.Profile
import app.util4.DateUtils

class FoldSessionMeta : SingleSessionViewMeta("", Profile()) {

    var time: Long = 0
        set(value) {
            field = value
            showTime = DateUtils.formatRelativeTime(value)
        }

    override fun areContentsTheSame(compareTo: Any?): Boolean {
        return if (compareTo is FoldSessionMeta) {
            compareTo.time == time && compareTo.unreadCount == unreadCount && compareTo.lastUpdateTime == lastUpdateTime && compareTo.showTime == showTime
        } else {
            false
        }
    }

    override fun areItemsTheSame(o: Any?): Boolean {
        return if (o is FoldSessionMeta) {
            o.id == id
        } else {
            super.areItemsTheSame(o)
        }
    }

    /**
     * Null is ignored; assigning time runs its setter, so showTime is refreshed along with it.
     */
    fun update(item: FoldSessionMeta?) {
        if (item == null) {
            return
        }
        time = item.time
        unreadCount = item.unreadCount
    }

}
