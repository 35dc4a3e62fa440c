/*
 * Creates a SingleSession for an id from the builder's message factory, impressor and property,
 * giving each session its own SingleMessageBuilder for the same id.
 */
package com.netease.cheers.message.impl

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.manager.SessionBuilder
import com.netease.live.im.manager.SessionFactory

class SingleSessionFactory : SessionFactory<SingleMessage, SingleSession> {
    override fun create(
        id: String,
        builder: SessionBuilder
    ): SingleSession = SingleSession(
        id,
        builder.messageFactory,
        builder.impressor,
        builder.property,
        SingleMessageBuilder(id)
    )
}
