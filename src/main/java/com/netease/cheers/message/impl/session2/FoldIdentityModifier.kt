/*
 * Identity session modifier for fold paging: it returns its input unchanged, and one shared
 * IDENTITY instance is passed to modifySession.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.session2.meta.SingleChatSession

internal class FoldIdentityModifier: (SingleChatSession)-> SingleChatSession {
    override fun invoke(session: SingleChatSession): SingleChatSession {
        return session
    }

    companion object  {
        val IDENTITY = FoldIdentityModifier()
    }
}
