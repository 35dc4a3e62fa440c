package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.session2.meta.SingleChatSession

/**
 * Returns the session unchanged. IDENTITY is the shared instance passed to modifySession for
 * intimacy paging.
 */
internal class IntimacyIdentityModifier : (SingleChatSession) -> SingleChatSession {
    override fun invoke(p1: SingleChatSession): SingleChatSession {
        return p1
    }

    companion object {
        val IDENTITY = IntimacyIdentityModifier()
    }
}
