/*
 * Returns true as soon as one session's intimacy lies in [ContactIntimacyConfig.limit,
 * lastIntimacy), the range the next loadContactByIntimacy page reads. Example: with limit 10 and
 * lastIntimacy 80, intimacy 50 returns true, while 80 or 5 is skipped.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import app.media.ContactIntimacyConfig

internal class HasMoreIntimacyContactsPredicate(val lastIntimacy: Long): (HashMap<String, SingleChatSession>) -> Boolean {
    override fun invoke(sessions: HashMap<String, SingleChatSession>): Boolean {
        for (session in sessions.values) {
            if (session.getIntimacy() < ContactIntimacyConfig.limit
                || session.getIntimacy() >= lastIntimacy) {
                continue
            }
            return true
        }
        return false
    }
}
