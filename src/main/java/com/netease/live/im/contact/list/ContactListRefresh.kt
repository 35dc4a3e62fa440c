package com.netease.live.im.contact.list

import app.coroutine.postOrSetValue
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Posts a refresh of the whole list. full marks a change of order or membership, after which
 * consumers reload instead of updating the rows they show.
 */
fun IContactList<*, *, *>.refreshFlag(full: Boolean) {
    postRefresh(full, emptySet())
}

/**
 * Posts a refresh of the given sessions.
 */
fun IContactList<*, *, *>.refreshIds(vararg ids: String) {
    postRefresh(false, ids.toSet())
}

fun IContactList<*, *, *>.refreshContacts(ids: List<String>) {
    postRefresh(false, ids.toSet())
}

/**
 * Versions are counted here rather than read back from the LiveData, because a value posted from a
 * worker thread is not readable until the main thread applies it.
 */
private val versions = AtomicLong()

/**
 * Latest full version per list.
 */
private val fullVersions = WeakHashMap<IContactList<*, *, *>, Long>()

private fun IContactList<*, *, *>.postRefresh(full: Boolean, ids: Set<String>) {
    val request = synchronized(fullVersions) {
        val version = versions.incrementAndGet()
        if (full) {
            fullVersions[this] = version
        }
        RefreshRequest(version, fullVersions[this] ?: 0L, ids)
    }
    refresh.postOrSetValue(request)
}
