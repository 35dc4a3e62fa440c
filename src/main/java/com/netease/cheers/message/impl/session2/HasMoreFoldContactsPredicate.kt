/*
 * Reports whether any session has displayTime below lastDisplayTime and is accepted by
 * manager.pagedLoader. That is the same filter the next loadFoldContacts page applies, so the
 * result becomes its hasMore.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.session2.meta.SingleChatSession

internal class HasMoreFoldContactsPredicate(
    val lastDisplayTime: Long,
    val manager: SessionManager3
) : (HashMap<String, SingleChatSession>) -> Boolean {
    override fun invoke(sessions: HashMap<String, SingleChatSession>): Boolean {
        for (contactInfo in sessions.values) {
            if (contactInfo.displayTime >= lastDisplayTime
                || !manager.pagedLoader.accept(contactInfo, false)
            ) continue
            return true
        }
        return false
    }
}
