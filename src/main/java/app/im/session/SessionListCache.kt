/*
 * Turns the host's contact list into ContactCache entries, keeps the latest snapshot in memory and
 * saves it as JSON in a per-user file. syncSessionList drives the whole path. It returns early on
 * a recent sync, a missing user id, a missing JSON adapter, an empty input list or an unchanged
 * snapshot. Otherwise it swaps the in-memory list under runSynchronizedUnit and writes the file on
 * the IO dispatcher.
 */
package app.im.session

import android.os.SystemClock
import app.ServiceFacade
import app.util4.FileUtils2
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.ContactCache
import com.netease.live.im.contact.v2.actor.runSynchronized
import com.netease.live.im.contact.v2.actor.runSynchronizedUnit
import com.netease.live.im.message.BaseSessionNimMsg
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class SessionListCache<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(private val host: IContactList<M, E, C>) {

    /**
     * Holds the last snapshot that was stored; it is only read or replaced inside runSynchronized
     * blocks on this same list.
     */
    private val contactCache = arrayListOf<ContactCache>()

    private var lastSyncTime = 0L

    /**
     * The adapter is built on first use and is null when no network service is found, which makes
     * syncSessionList return before doing any work.
     */
    private val adapterLazy = lazy {
        ServiceFacade.getService(INetworkService::class.java)?.moshi?.adapter<List<ContactCache>>(
            Types.newParameterizedType(
                List::class.java, ContactCache::class.java
            )
        )
    }

    private fun writeToFile(list: List<ContactCache>, uid: String) {
        // Each user id gets its own file under the host's cache directory, so switching users
        // never reads another user's snapshot.
        val path = host.config.getCacheDir() + File.separator + "session_list_v3_$uid.dat"

        // runCatching swallows file and JSON failures, so a failed write leaves only the in-memory
        // list updated.
        runCatching {
            val file = File(path)
            if (!file.exists()) {
                file.createNewFile()
            }
            val json = adapter?.toJson(list) ?: ""
            FileUtils2.writeStringToFile(path, json)
        }
    }

    private val adapter: JsonAdapter<List<ContactCache>>?
        get() = adapterLazy.value

    suspend fun syncSessionList(input: () -> List<C>) {
        // elapsedRealtime is monotonic; for example, 30000 ms since lastSyncTime is below the
        // 60000 ms limit, so the sync is skipped.
        val duration = SystemClock.elapsedRealtime() - lastSyncTime
        if (duration < 1 * 60 * 1000L) {
            //needn't to sync cache
            return
        }
        val uid = ServiceFacade.getService(ISession::class.java)?.strUserId ?: return
        adapter ?: return
        val list = input()
        if (list.isEmpty()) {
            return
        }

        //create a copy of old cache list
        val old = runSynchronized(contactCache) {
            contactCache.toMutableList()
        }

        val new = ArrayList<ContactCache>(list.size)

        // A contact with no last message is stored with time 0 and received false.
        for (item in list) {
            val msg = item.getLastMsg()
            new.add(
                ContactCache(
                    item.getSessionId(),
                    item.getBasic(),
                    item.getContentText().toString(),
                    msg?.time ?: 0L,
                    msg?.isReceivedMsg() ?: false
                )
            )
        }

        // An equal snapshot skips both the lock and the file write.
        if (old == new) {
            return
        }

        runSynchronizedUnit(contactCache) {
            it.clear()
            it.addAll(new)
        }

        // Suspends the caller until the file write on the IO dispatcher finishes.
        withContext(Dispatchers.IO) {
            writeToFile(new, uid)
        }
    }


}
