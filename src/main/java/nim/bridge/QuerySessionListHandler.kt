/*
 * Queries one page of the caller's server-side session list between two timestamps. It converts
 * each session with toRecentContact and returns the same transfer object through invokeSafely on
 * every path. Success with a session list sets recentContacts and isSyncEnabled true. Failure or
 * exception sets isSyncEnabled false and leaves recentContacts as the caller sent it. Each path
 * also logs a statistics event.
 */
package nim.bridge

import app.log2.DebugLog
import app.util4.CrashLogUtils
import com.netease.play.nim.aidl.INimTransCallback
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RecentSessionList
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.getValueOr
import im.transport.invokeSafely
import app.ServiceFacade

class QuerySessionListHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        val minTime = obj.getValueOr("minTimestamp", 0L)
        val maxTime = obj.getValueOr("maxTimestamp", 0L)
        // The SDK takes the needLastMsg flag as an int, so true becomes 1 and false becomes 0.
        val needMsg = obj.getValueOr("needLastMsg", false).let { if (it) 1 else 0 }
        val limit = obj.getValueOr("limit", 50)
        // hasMore is forwarded as an int with default 0.
        val hasMore = obj.getValueOr("hasMore", 0)
        val request = NIMClient.getService(MsgService::class.java).queryMySessionList(minTime, maxTime, needMsg, limit, hasMore)
        request.setCallback(object : RequestCallback<RecentSessionList?> {
            override fun onSuccess(result: RecentSessionList?) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryRecentContacts")
                val sessions = result?.sessionList
                // This builds a list sized to the page. When the result or its session list is
                // null, recent is null.
                val recent = if (result != null && sessions != null) ArrayList<RecentContact>(sessions.size).also { dst -> sessions.forEach { dst.add(it.toRecentContact()) } } else null
                // With a null result or list, recentContacts and isSyncEnabled stay unchanged, but
                // the callback still fires.
                if (result != null && recent != null) {
                    obj.isSyncEnabled = true
                    DebugLog.logDebug("messageHistory", "minTimestamp = $minTime, maxTimestamp = $maxTime, limit = $limit, size = ${recent.size}")
                    obj.recentContacts = ArrayList(recent)
                }
                callback.invokeSafely(obj)
            }
            override fun onFailed(code: Int) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryMySessionList", "reason", "$code")
                obj.isSyncEnabled = false
                callback.invokeSafely(obj)
            }
            override fun onException(exception: Throwable?) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryMySessionList", "reason", CrashLogUtils.buildErrorReport(exception))
                obj.isSyncEnabled = false
                callback.invokeSafely(obj)
            }
        })
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
    companion object
}
