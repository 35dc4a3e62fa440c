/*
 * Loads recent contacts, marks which ones are pinned, and returns them as a page of converted
 * items, along with a separate lookup of pinned-session info. loadContacts starts two requests
 * through the inherited request helper, one for recent contacts and one for pinned sessions,
 * before awaiting either. It then joins each recent contact to its pinned entry by contact id.
 * getStickTopInfos queries pinned sessions directly, without request, and keys them by session id
 * and type.
 */
package im.session

import app.coroutine.buildUniqueId
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.Contact
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.live.im.manager.ContactConverter
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.netease.play.nim.aidl.NimTransObj
import kotlinx.coroutines.CoroutineScope
import app.listing.MediatorRequester
import app.paging.PageResult2

class RecentContactLoader(scope: CoroutineScope, context: ISessionContext) :
    MediatorRequester<PageResult2<String, List<Contact>>>(scope) {
    private val nimService = context.nimService
    private val nimBridge = context.provideNimBridge()

    suspend fun <T> loadContacts(converter: ContactConverter<T>, withTop: Boolean, limit: Int): PageResult2<String, List<T>> {
        val nimTransObj = NimTransObj().apply {
            requestId = 8
        }
        val recentContacts = request {
            // A limit of 0 queries through the NIM service, otherwise through the bridge
            ApiResult.success(if (limit == 0) {
                // This call fills nimTransObj, so recentContacts can be read from it only after
                // the call returns.
                nimService.queryRecentContactsBlocked(nimTransObj)
                nimTransObj.recentContacts
            } else {
                nimBridge.queryRecentContacts(limit)
            })
        }

        val stickyContacts = request<Map<String, StickTopSessionInfo>> {
            // When withTop is false the map stays empty, so every contact below is built as
            // unpinned.
            ApiResult.success(if (!withTop) emptyMap() else (nimBridge.queryStickTopSessions()
                    ?: mutableListOf()).filterNotNull().associate { it.sessionId to it })
        }
        val recentList = recentContacts.await()?.data
        val stickMap = stickyContacts.await()?.data
        // A null or empty recent list still succeeds, with an empty page.
        return if (!recentList.isNullOrEmpty()) {
            PageResult2.success("", recentList.map { recent ->
                val contactId = recent.contactId ?: ""
                // A null contactId becomes empty and skips the pinned lookup, so that contact is
                // always unpinned.
                val stickyInfo =
                        if (contactId.isNotEmpty()) stickMap?.get(contactId) else null
                // For example, contact "a" with a pinned updateTime of 5 gets true and 5; an
                // unmatched contact gets false and 0.
                val contact = if (stickyInfo != null) {
                    Contact(contactId, recent, recent.unreadCount, true, stickyInfo.updateTime, recent.time)
                } else {
                    Contact(contactId, recent, recent.unreadCount, false, 0L, recent.time)
                }
                contact.type = recent.sessionType
                converter.convert(contact)
            })
        } else PageResult2.success("", emptyList<T>())
    }

    fun getStickTopInfos(): PageResult2<String, Map<String, BasicInfo>> {
        val list = (nimBridge.queryStickTopSessions() ?: mutableListOf()).filterNotNull()
        // associate keeps the last entry when two sessions share an id and type.
        return PageResult2.success("", list.associate { buildUniqueId(it.sessionId, it.sessionType) to BasicInfo(0, true, it.updateTime, 0, 0) }
        )
    }
}
