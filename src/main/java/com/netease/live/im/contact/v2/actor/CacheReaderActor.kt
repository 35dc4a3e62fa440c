/*
 * Restores the current user's session list from a JSON file on disk when a ReadCacheCommand
 * arrives. Each parsed entry is turned into a contact by the host's cache converter and stored in
 * the host's session map under its uniqueId. The restored ids are added to the pack, which moves
 * on to the next actors only if at least one contact was read.
 */
package com.netease.live.im.contact.v2.actor

import app.util4.FileUtils2
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.message.BaseSessionNimMsg
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import app.ServiceFacade
import java.io.File

/**
 * restore:
 *
 * read the local cache of the current user, put every cached contact into the session list
 * and pass the pack on when anything was restored
 */
class CacheReaderActor<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val host: IContactList<M, E, C>,
    scope: CoroutineScope,
    vararg actors: SessionActor
) :
    SessionActor(scope, *actors) {

    /**
     * Built lazily, and null when no network service is registered; then fromJson is skipped and
     * nothing is restored.
     */
    private val adapter: JsonAdapter<List<ContactCache>>? by lazy {
        val networkService: INetworkService? = ServiceFacade.getService(INetworkService::class.java)
        networkService?.moshi?.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                ContactCache::class.java
            )
        )
    }

    override suspend fun onReceive(data: SessionPack) {
        if (data.command !is ReadCacheCommand) {
            return
        }
        val session = ServiceFacade.getService(ISession::class.java)
        val userId = session?.strUserId ?: return
        // For user 42 this gives <cacheDir>/session_list_v3_42.dat.
        val path = host.config.cacheDir() + File.separator + "session_list_v3_" + userId + ".dat"
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            log("readCache, invalid, $path")
            return
        }
        // Any read, parse or conversion error yields null, so a broken file behaves like an empty
        // one.
        val cachedList = try {
            val json = FileUtils2.readFileToString(path)
            adapter?.fromJson(json)?.map { host.config.cacheConverter().fromCache(it) }
        } catch (t: Throwable) {
            null
        }
        // A later entry with an already seen uniqueId replaces the earlier one in the map, and the
        // set keeps a single copy of the id.
        val ids = mutableSetOf<String>()
        cachedList?.forEach {
            host.modifySession { sessions ->
                sessions.put(it.uniqueId, it)
            }
            ids.add(it.uniqueId)
        }
        // Runs even when nothing was restored, in which case an empty set is added.
        data.addIds(ids)
        if (!cachedList.isNullOrEmpty()) {
            next(data)
        }
    }

}
