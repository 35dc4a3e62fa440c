/*
 * Builds one NimTransObj per call, names the remote operation in the "method" extra, and attaches
 * the session id, session type, messages or numeric options before handing the object to
 * INimService. Calls that expect an asynchronous answer create a MutableLiveData, wrap it with one
 * of the create*Callback helpers and return it at once, so observers see nothing until the service
 * invokes that callback. Fire-and-forget calls pass a null callback, so a thrown error is only
 * printed. Blocking queries go through runTwoWay and read their result back from the same request
 * object. Apart from the service reference, the class holds no state.
 */
package app.nim.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.coroutine.createMessageCallback
import app.coroutine.createMessageListCallback
import app.coroutine.createObjectCallback
import app.paging.PageResult2
import com.netease.cloudmusic.inim.INimService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.netease.play.nim.aidl.NimTransObj

/**
 * Session and message operations forwarded to [INimService] as [NimTransObj] requests.
 */
class NimSessionApi(private val nimService: INimService) {

    /**
     * The session type is sent as SessionTypeEnum.value rather than the enum itself. No result is
     * awaited, so callers cannot tell whether the history was cleared.
     */
    fun clearChattingHistory(sessionId: String, type: SessionTypeEnum) {
        val obj = NimTransObj().apply {
            putExtra("method", "clearChattingHistory")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * This request has the same shape as clearChattingHistory; the method string is the only thing
     * that distinguishes the two.
     */
    fun clearServerHistory(sessionId: String, type: SessionTypeEnum) {
        val obj = NimTransObj().apply {
            putExtra("method", "clearServerHistory")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        nimService.runWithCallback(obj, null)
    }

    fun createEmptyRecentContact(sessionId: String, type: SessionTypeEnum) {
        val obj = NimTransObj().apply {
            putExtra("method", "createEmptyRecentContact")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * The message goes in as a new one-element list. The other single-message calls do the same,
     * except the pull methods, which use addMessage.
     */
    fun deleteChattingHistory(msg: IMMessage) {
        val obj = NimTransObj().apply {
            putExtra("method", "deleteChattingHistory")
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }

    fun deleteMsgSelf(msg: IMMessage) {
        val obj = NimTransObj().apply {
            putExtra("method", "deleteMsgSelf")
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * Unlike the other session calls, this one sets no session type, so the id alone identifies
     * the session.
     */
    fun deleteMySession(sessionId: String) {
        val obj = NimTransObj().apply {
            putExtra("method", "deleteMySession")
            putExtra("sessionId", sessionId)
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * The method string sent is "deleteRecentContact2", not the function name, so renaming the
     * function must leave the string unchanged. The same holds for the "Ex" and "Block" names
     * further down.
     */
    fun deleteRecentContact(sessionId: String, type: SessionTypeEnum) {
        val obj = NimTransObj().apply {
            putExtra("method", "deleteRecentContact2")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * thumb is forwarded as is. The returned LiveData stays empty until the service answers
     * through the createMessageCallback wrapper. If the call throws, that same wrapper receives
     * the failure object built by runWithCallback.
     */
    fun downloadAttachment(msg: IMMessage, thumb: Boolean): LiveData<PageResult2<IMMessage?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "downloadAttachment")
            putExtra("thumb", thumb)
            setMessages(arrayListOf(msg))
        }
        val data = MutableLiveData<PageResult2<IMMessage?, Void?>>()
        nimService.runWithCallback(obj, createMessageCallback(data))
        return data
    }

    /**
     * The anchor message is added with addMessage instead of setMessages. limit, persist and
     * persistClear travel as separate extras, and the resulting list arrives through
     * createMessageListCallback.
     */
    fun pullP2PMessageHistory(anchorMsg: IMMessage, limit: Int, persist: Boolean, persistClear: Boolean): LiveData<PageResult2<List<IMMessage?>?, Void?>> {
        val obj = NimTransObj().apply {
            addMessage(anchorMsg)
            putExtra("method", "pullP2PMessageHistory")
            putExtra("limit", limit)
            putExtra("persist", persist)
            putExtra("persistClear", persistClear)
        }
        val data = MutableLiveData<PageResult2<List<IMMessage?>?, Void?>>()
        nimService.runWithCallback(obj, createMessageListCallback(data))
        return data
    }

    /**
     * This request is keyed by room id rather than an anchor message. startTime, limit and
     * direction are passed through unchecked, so a negative limit or an unknown direction reaches
     * the service unchanged.
     */
    fun pullMessageHistory(roomId: String, startTime: Long, limit: Int, direction: Int): LiveData<PageResult2<List<IMMessage?>?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "pullMessageHistoryEx")
            putExtra("roomId", roomId)
            putExtra("startTime", startTime)
            putExtra("limit", limit)
            putExtra("direction", direction)
        }
        val data = MutableLiveData<PageResult2<List<IMMessage?>?, Void?>>()
        nimService.runWithCallback(obj, createMessageListCallback(data))
        return data
    }

    /**
     * This has the same anchor-plus-options shape as pullP2PMessageHistory, but it is bounded by
     * toTime and direction instead of the persist flags.
     */
    fun pullP2PMessageHistoryEx(anchorMsg: IMMessage, toTime: Long, limit: Int, direction: Int): LiveData<PageResult2<List<IMMessage?>?, Void?>> {
        val obj = NimTransObj().apply {
            addMessage(anchorMsg)
            putExtra("method", "pullP2PMessageHistoryEx")
            putExtra("toTime", toTime)
            putExtra("limit", limit)
            putExtra("direction", direction)
        }
        val data = MutableLiveData<PageResult2<List<IMMessage?>?, Void?>>()
        nimService.runWithCallback(obj, createMessageListCallback(data))
        return data
    }

    /**
     * The answer is read from obj itself right after runTwoWay returns, so the service must fill
     * the object in during the call. A null or empty list yields null. Otherwise only the first
     * contact is returned, so a list of three returns its first entry.
     */
    fun queryRecentContact(sessionId: String, type: SessionTypeEnum): RecentContact? {
        val obj = NimTransObj().apply {
            putExtra("method", "queryRecentContact")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        nimService.runTwoWay(obj)
        val list = obj.recentContacts
        return list?.firstOrNull()
    }

    /**
     * The list is returned exactly as the service left it on obj. It is null if nothing was set,
     * and limit is not validated here.
     */
    fun queryRecentContacts(limit: Int): List<RecentContact?>? {
        val obj = NimTransObj().apply {
            putExtra("method", "queryRecentContactsBlock")
            putExtra("limit", limit)
        }
        nimService.runTwoWay(obj)
        return obj.recentContacts
    }

    /**
     * No parameters are sent beyond the method name. The pinned sessions come back in
     * obj.stickTopSessions, which may be null.
     */
    fun queryStickTopSessions(): List<StickTopSessionInfo?>? {
        val obj = NimTransObj().apply {
            putExtra("method", "queryStickTopSessionBlock")
        }
        nimService.runTwoWay(obj)
        return obj.stickTopSessions
    }

    /**
     * The result comes through createObjectCallback, which is why the LiveData carries Any? rather
     * than a message.
     */
    fun removeStickTopSession(sessionId: String, type: SessionTypeEnum): LiveData<PageResult2<Any?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "removeStickTopSession")
            putExtra("sessionId", sessionId)
            setSessionType(type.value)
        }
        val data = MutableLiveData<PageResult2<Any?, Void?>>()
        nimService.runWithCallback(obj, createObjectCallback(data))
        return data
    }

    /**
     * The message is sent as a one-element list, and the revoked message, or a failure object,
     * reaches the LiveData through createMessageCallback.
     */
    fun revokeMessage(msg: IMMessage): LiveData<PageResult2<IMMessage?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "revokeMessage")
            setMessages(arrayListOf(msg))
        }
        val data = MutableLiveData<PageResult2<IMMessage?, Void?>>()
        nimService.runWithCallback(obj, createMessageCallback(data))
        return data
    }

    /**
     * The method string sent is "saveMessageToLocalEx". notify and time are forwarded without
     * conversion alongside the message.
     */
    fun saveMessageToLocal(msg: IMMessage, notify: Boolean, time: Long): LiveData<PageResult2<IMMessage?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "saveMessageToLocalEx")
            putExtra("notify", notify)
            putExtra("time", time)
            setMessages(arrayListOf(msg))
        }
        val data = MutableLiveData<PageResult2<IMMessage?, Void?>>()
        nimService.runWithCallback(obj, createMessageCallback(data))
        return data
    }

    /**
     * resend goes as a boolean extra. The LiveData pattern is the same as in downloadAttachment,
     * so a thrown error still reaches the returned data through the callback.
     */
    fun sendMessage(msg: IMMessage, resend: Boolean): LiveData<PageResult2<IMMessage?, Void?>> {
        val obj = NimTransObj().apply {
            putExtra("method", "sendMessage")
            putExtra("resend", resend)
            setMessages(arrayListOf(msg))
        }
        val data = MutableLiveData<PageResult2<IMMessage?, Void?>>()
        nimService.runWithCallback(obj, createMessageCallback(data))
        return data
    }

    /**
     * This request carries both the session id and the message. With no callback, a failure is
     * only printed.
     */
    fun sendMessageReceipt(sessionId: String, msg: IMMessage) {
        val obj = NimTransObj().apply {
            putExtra("method", "sendMessageReceipt")
            putExtra("sessionId", sessionId)
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }

    fun updateIMMessage(msg: IMMessage) {
        val obj = NimTransObj().apply {
            putExtra("method", "updateIMMessage")
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }

    fun updateIMMessageStatus(msg: IMMessage) {
        val obj = NimTransObj().apply {
            putExtra("method", "updateIMMessageStatus")
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }

    /**
     * This is the only call that places data in recentContacts on the request. It goes through
     * runTwoWay but ignores anything written back to obj.
     */
    fun updateRecent(contact: RecentContact) {
        val obj = NimTransObj().apply {
            putExtra("method", "updateRecent")
            recentContacts = arrayListOf(contact)
        }
        nimService.runTwoWay(obj)
    }

    /**
     * notify is sent as an extra next to the message, and nothing is returned to the caller.
     */
    fun updateRecentByMessage(msg: IMMessage, notify: Boolean) {
        val obj = NimTransObj().apply {
            putExtra("method", "updateRecentByMessage")
            putExtra("notify", notify)
            setMessages(arrayListOf(msg))
        }
        nimService.runWithCallback(obj, null)
    }
}
