/*
 * Pulls older remote messages, filtered by type, starting from the first message the caller sent
 * in the transfer object. The same object is reused as the reply and always handed back through
 * invokeSafely. On success, messages holds the result (possibly empty) and isSyncEnabled becomes
 * true when the SDK returned a list. On failure or exception, isSyncEnabled is false and messages
 * stays null. Each outcome also logs a statistics event.
 */
package nim.bridge

import app.log2.DebugLog
import app.util4.CrashLogUtils
import com.netease.play.nim.aidl.INimTransCallback
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.getValueOr
import im.transport.invokeSafely
import app.ServiceFacade

class PullRemoteHistoryHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        val anchor = obj.messages?.firstOrNull()
        // Clearing the request messages before the query means a failed pull can't echo the anchor
        // back as if it were a result.
        obj.messages = null
        // With no anchor, the caller gets obj back at once with messages null.
        if (anchor == null) return callback.invokeSafely(obj)
        val toTime = obj.getValueOr("toTime", 0L)
        val limit = obj.getValueOr("limit", 50)
        val needPersist = obj.getValueOr("needPersist", false)
        val needPersistClear = obj.getValueOr("needPersistClear", false)
        // When the caller sends no "msg_types", only text, image, audio and tip messages are
        // requested.
        val mtes = obj.getValueOr("msg_types", arrayOf(MsgTypeEnum.text, MsgTypeEnum.image, MsgTypeEnum.audio, MsgTypeEnum.tip))
        val request = NIMClient.getService(MsgService::class.java).pullMessageHistoryExType(anchor, toTime, limit, QueryDirectionEnum.QUERY_OLD, mtes, needPersist, needPersistClear)
        request.setCallback(object : RequestCallback<List<IMMessage?>?> {
            override fun onSuccess(messages: List<IMMessage?>?) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryRecentContacts")
                if (messages != null) {
                    obj.isSyncEnabled = true
                    DebugLog.logDebug("messageHistory", "anchor = ${anchor.getUuid()}, toTime = $toTime, limit = $limit, needPersist = $needPersist, size = ${messages.size}")
                    obj.messages = ArrayList(messages)
                } else obj.messages = ArrayList()
                callback.invokeSafely(obj)
            }
            override fun onFailed(code: Int) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryRemoteMessageHistoryBlock", "reason", "$code")
                // messages is still null here because of the clearing step above.
                obj.isSyncEnabled = false
                callback.invokeSafely(obj)
            }
            override fun onException(exception: Throwable?) {
                ServiceFacade.getService(IStatistic::class.java).logDevBI("NimManager", "target", "queryRemoteMessageHistoryBlock", "reason", CrashLogUtils.buildErrorReport(exception))
                obj.isSyncEnabled = false
                callback.invokeSafely(obj)
            }
        })
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
    companion object
}
