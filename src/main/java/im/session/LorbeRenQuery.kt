/*
 * Fetches contact records for a batch of session requests from a remote API and, if asked, each
 * session's latest local messages, then merges both into one list of converted results.
 * queryContacts issues the list call and up to three message lookups as deferred requests through
 * the ScopedRequester base. It awaits them and keys everything by session id, and
 * queryContactsLive wraps the same call in LiveData. A failed list call is only logged, so results
 * can still come from messages alone.
 */
package im.session

import androidx.lifecycle.LiveData
import app.listing.ScopedRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.LorbeRen
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.manager.LorbeRenConverter
import com.netease.live.im.session.context.ISessionContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import lorberen.LorbeRenApi
import okhttp3.CacheControl
import java.util.concurrent.TimeUnit

class LorbeRenQuery(scope: CoroutineScope, private val context: ISessionContext) :
    ScopedRequester(scope) {

    private val apiLazy by lazy {
        context.serviceCreate(LorbeRenApi::class.java)
    }

    private val api: LorbeRenApi
        get() = apiLazy

    // Spreads the requests over three buckets, each queried by its own request.
    private fun groupIntoBuckets(input: List<QueryRequest>): Map<Int, List<QueryRequest>> {
        val buckets = HashMap<Int, ArrayList<QueryRequest>>()
        input.forEachIndexed { index, contact ->
            val bucketIndex = index % 3
            buckets.getOrPut(bucketIndex) { ArrayList() }.add(contact)
        }
        return buckets
    }

    fun queryLastMessage(request: QueryRequest): RecentMessages? {
        // A null result from the session service is passed on as null. Otherwise the pair's first
        // and second become lastMessage and dummyMessage.
        val messages = context.sessionService.get(request.sessionType, request.contactId).queryMessage()
        return if (messages != null) {
            RecentMessages(messages.first, messages.second)
        } else {
            null
        }
    }

    fun <T : Any> queryContactsLive(
        list: List<QueryRequest>, queryMessage: Boolean,
        maxAge: Long,
        converter: LorbeRenConverter<T>
    ): LiveData<PageResult2<List<QueryRequest>, List<T>>> =
        liveResource(list) { queryContacts(list, queryMessage, maxAge, converter) }

    suspend fun <T> queryContacts(
        list: List<QueryRequest>, queryMessage: Boolean,
        maxAge: Long,
        converter: LorbeRenConverter<T>
    ): PageResult2<List<QueryRequest>, List<T>> {
        val listReqDef = request {
            val array = JSONArray()
            array.addAll(list.map {
                it.toJson()
            })
            val sessionIdStr = array.toJSONString()
            // The whole batch is sent as one JSON array string. maxAge is in seconds and is
            // narrowed to Int for the Cache-Control header.
            api.listContacts(sessionIdStr, CacheControl.Builder().maxAge(maxAge.toInt(), TimeUnit.SECONDS).build())
        }
        val messageReqDef = mutableListOf<Deferred<ApiResult<ArrayList<RecentMessages>>>>()
        if (queryMessage) {
            val group = groupIntoBuckets(list)
            group.forEach { (_, subList) ->
                messageReqDef.add(request {
                    val result = ArrayList<RecentMessages>()
                    subList.forEach {
                        val ds = queryLastMessage(it)
                        if (ds != null) {
                            result.add(ds)
                        }
                    }
                    ApiResult.success(result)
                })
            }
        }
        val listRes = listReqDef.await()
        // A failed or missing response is logged but not returned as an error. contactResult then
        // becomes null, and only message data fills the result.
        if (listRes == null || !listRes.isSuccess) {
            SessionLog.logger.log("middle contact fail , list size ${list.size} code :${listRes?.code ?: 0} exception ${listRes?.exception}")
        }
        val contactResult = listRes?.data
        val messageRes = messageReqDef.map { it.await() }

        val finalResult = HashMap<String, LorbeRen>()
        contactResult?.forEach {
            finalResult[it.contactId] = it
        }
        messageRes.forEach {
            it?.data?.forEach { rec ->
                val ct = finalResult[rec.getSessionId()] ?: LorbeRen(null).run {
                    finalResult[rec.getSessionId()] = this
                    this
                }
                ct.lastMessage = rec.lastMessage
                ct.dummyMessage = rec.dummyMessage
            }
        }
        // Values come from a HashMap, so their order need not follow the input list, and duplicate
        // ids appear once.
        return PageResult2.success(list, finalResult.values.map { it ->
            converter.convert(it)
        })
    }
}
