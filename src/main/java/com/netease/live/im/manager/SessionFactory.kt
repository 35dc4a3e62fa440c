/*
 * Builds one session of type T for an id, using a SessionBuilder.
 */
package com.netease.live.im.manager

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.ISession

fun interface SessionFactory<M : AbsMessage, T : ISession<M>> {
    fun create(id: String, builder: SessionBuilder): T
}
