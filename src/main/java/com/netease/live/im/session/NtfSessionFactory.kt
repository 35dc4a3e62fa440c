/*
 * Builds notification sessions typed to NtfMessage from the builder's message factory alone; the
 * requested id is not passed on.
 */
package com.netease.live.im.session

import com.netease.live.im.manager.SessionBuilder
import com.netease.live.im.manager.SessionFactory
import com.netease.live.im.message.NtfMessage

class NtfSessionFactory : SessionFactory<NtfMessage, NtfSession<NtfMessage>> {

    override fun create(id: String, builder: SessionBuilder): NtfSession<NtfMessage> {
        return NtfSession(builder.messageFactory, NtfMessage::class.java)
    }
}
