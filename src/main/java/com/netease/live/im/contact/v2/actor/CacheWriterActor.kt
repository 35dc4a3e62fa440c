/*
 * Writes the host's sessions back to the cache through SessionListCache after any pack other than
 * a ReadCacheCommand, so restoring the cache does not rewrite it at once.
 */
package com.netease.live.im.contact.v2.actor

import app.im.session.SessionListCache
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min

class CacheWriterActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) :
    SessionActor(scope, *actors) {

    private val cacher = SessionListCache(host)
    private val comparator = ContactComparator()

    override suspend fun onReceive(data: SessionPack) {
        if (data.command is ReadCacheCommand) return
        // only the first 20 sessions in sorted order are written to the cache
        cacher.syncSessionList {
            val cs = host.querySession { it.values.toMutableList() }
            // If the comparator throws, the map's own order is kept instead.
            val sorted = try {
                cs.sortedWith(comparator)
            } catch (t: Throwable) {
                cs
            }
            // With 35 sessions the first 20 are kept; with 5, all 5 are kept.
            sorted.subList(0, min(sorted.size, 20))
        }
    }
}
