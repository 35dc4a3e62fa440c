package com.netease.live.im.contact.list

/**
 * One refresh of a contact list, as the list's refresh LiveData carries it. version counts every
 * refresh and fullVersion the ones that changed the list's order or membership; ids are the
 * sessions this refresh touched, empty when unknown.
 */
class RefreshRequest(
    val version: Long,
    val fullVersion: Long,
    val ids: Set<String>
) {
    /**
     * Moves the cursor up to this request and tells whether a full refresh happened since the
     * cursor last saw one, so the consumer must reload instead of updating in place.
     */
    fun applyTo(cursor: RefreshCursor): Boolean {
        val full = fullVersion > cursor.fullVersion
        cursor.version = version
        cursor.fullVersion = fullVersion
        return full
    }

    override fun toString(): String {
        return "RefreshRequest(version=$version, full=$fullVersion, ids=${ids.size})"
    }
}

/**
 * Where one consumer of a list's refreshes stands.
 */
class RefreshCursor {
    var version = 0L
    var fullVersion = 0L
}
