/*
 * Describes a request to take a role, given by a token and an anchor flag, with mutable
 * bookkeeping fields filled in after construction.
 */
package com.netease.cloudmusic.imicconnect.meta

import android.os.SystemClock
import com.netease.cloudmusic.INoProguard

data class RoleRequest(val token: String, val anchor: Boolean, var force: Boolean = false) :
    INoProguard {
    var keepRecord = false
    var id: Long = 0
    var uid: Long = 0
    var last: Long = 0L
        private set
    var outer: Boolean = false
    var cancelMuteWhenRequestAnchor: Boolean = true
    var from: String = ""
        get() = field

    /**
     * Treats id as an elapsedRealtime stamp and returns the elapsed milliseconds. For example, id
     * 1000 and now 1500 give 500; when next is true, it also stores now in last.
     */
    fun milestone(next: Boolean = true): Long {
        val now = SystemClock.elapsedRealtime()
        if (next) {
            last = now
        }
        return now - id
    }
}
