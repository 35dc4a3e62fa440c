package com.netease.live.im.contact.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.netease.live.im.contact.list.meta.ContactInfo

/**
 * Sums the unread counts of a list's sessions and publishes the total when it changes.
 */
class UnreadCounter {
    private val total = MutableLiveData<Int>()

    val count: LiveData<Int>
        get() = total

    /**
     * Recounts over the given sessions. May be called from any thread.
     */
    fun update(sessions: Collection<ContactInfo<*, *>>) {
        var sum = 0
        for (session in sessions) {
            sum += session.basic.unreadCount
        }
        if (total.value != sum) {
            total.postValue(sum)
        }
    }
}
