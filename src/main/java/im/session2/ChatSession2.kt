/*
 * Wraps one chat session, named by sessionId and type, and forwards deletion, history clearing,
 * unread resets and extension updates to the bridge and service from the session context. State
 * changes are reported to the optional SessionListener with a numeric code. Deletions run through
 * deleteInternal and report code 3 or 5, clearUnread reports 2 and notifyUpdated reports 4.
 * clearMessages, deleteHistory and updateExtension change stored data without notifying anyone.
 */
package im.session2

import app.coroutine.buildUniqueId
import app.coroutine.normalizeAccId
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj

@Suppress("unused", "LeakingThis")
open class ChatSession2(
    val sessionId: String,
    val type: SessionTypeEnum,
    private val callback: SessionListener?,
    context: ISessionContext
) : SessionDeleter {

    val key = buildUniqueId(sessionId, type)

    val nimBridge = context.provideNimBridge()

    private val nimService = context.nimService

    private var unreadCount = 0

    /**
     * When true, deleting also removes the session's stick-top entry before the recent contact.
     */
    var isDirty = false
        private set

    var lastUpdateTime = 0L
        private set

    /**
     * needDeleteRemote clears server history only when history is also true, but always removes
     * the session remotely through deleteMySession.
     */
    private fun deleteInternal(
        history: Boolean,
        silence: Boolean,
        needDeleteRemote: Boolean = false
    ) {
        //1.delete session
        if (isDirty) nimBridge.removeStickTopSession(sessionId, type)
        nimBridge.deleteRecentContact(sessionId, type)

        //2.delete history
        if (history) {
            nimBridge.clearChattingHistory(sessionId, type)
            if (needDeleteRemote) nimBridge.clearServerHistory(
                sessionId,
                type
            )
        }
        if (needDeleteRemote) nimBridge.deleteMySession(sessionId)
        // The count is reset before the callback, so listeners already see zero.
        unreadCount = 0
        // 5: deleted silently, 3: deleted
        callback?.onSessionChanged(
            this,
            if (silence) 5 else 3
        )
    }


    override fun delete(history: Boolean, needDeleteRemote: Boolean) {
        deleteInternal(history, false, needDeleteRemote)
    }

    open fun clearUnread() {
        // The normalized account is both the session id and the sender of the empty, current-time
        // message that clearUnreadCount receives.
        val fixedAccount = normalizeAccId(sessionId)
        val message =
            MessageBuilder.createEmptyMessage(
                fixedAccount,
                type,
                System.currentTimeMillis()
            )
        message.fromAccount = fixedAccount
        val messageList: ArrayList<IMMessage> =
            arrayListOf()
        messageList.add(message)
        val obj = NimTransObj()
        obj.setMessages(messageList)
        nimService.clearUnreadCount(obj)
        unreadCount = 0
        // 2: unread cleared
        callback?.onSessionChanged(this, 2)
    }

    open fun clearMessages() {
        nimBridge.createEmptyRecentContact(sessionId, type)
    }

    open fun deleteHistory(remote: Boolean) {
        nimBridge.clearChattingHistory(sessionId, type)
        if (remote) nimBridge.clearServerHistory(sessionId, type)
    }

    /**
     * Keeps history, skips remote deletion and reports code 5 instead of 3.
     */
    open fun deleteSilently() {
        deleteInternal(false, true)
    }

    open fun notifyUpdated() {
        // 4: updated
        callback?.onSessionChanged(this, 4)
    }


    /**
     * Merges the entries into the recent contact's extension, overwriting equal keys; if no recent
     * contact exists, nothing changes.
     */
    open fun updateExtension(map: Map<String, Any?>) {
        val recent = nimBridge.queryRecentContact(
            sessionId,
            type
        ) ?: return
        var ext = recent.extension
        if (ext == null) ext =
            HashMap()
        for (entry in map.entries) {
            ext[entry.key] = entry.value
        }
        recent.extension = ext
        nimBridge.updateRecent(recent)
    }

}
