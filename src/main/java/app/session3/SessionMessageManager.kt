/*
 * Turns chat actions for one session (send, resend, delete, revoke, attachment download, receipts)
 * into calls on the bridge object supplied by the session context, and reports each list change to
 * observers as a MessageEvent on one shared LiveData. Most write paths follow the same order:
 * persist or call the bridge first, then emit add, refresh or del so the UI matches stored state.
 * Asynchronous bridge results are watched with observeForeverResult; their callbacks either only
 * log or also update message status and emit events. Revocations, whether started here or received
 * as notifications, remove the original message and save a local tip message in its place.
 */
package app.session3

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import app.paging.PageResult2
import app.im.ui.MessageFactory
import app.log2.DebugLog
import app.livedata.observeForeverResult
import app.coroutine.dispatchSetValue
import app.coroutine.postOrSetValue
import app.session4.SessionContextProvider
import chat.message.MessageCreator
import chat.message.MessageResource
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.RevokeType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification

/**
 * The context parameter defaults to the one from SessionContextProvider, so callers and tests can
 * pass their own context and the bridge comes from it.
 */
open class SessionMessageManager constructor(id: String,
                                        type: SessionTypeEnum,
                                        factory: MessageFactory,
                                        sender: MessageCreator,
                                        context: ISessionContext = SessionContextProvider.getSessionContext()
) : BaseMessageHandler<MessageResource>(id, type, factory, sender) {

    private val sessionContext : ISessionContext = context

    private val liveData = LifeLiveData<MessageEvent>()

    /**
     * Taken from the constructor parameter once, at construction; every persistence and network
     * call in this class goes through it.
     */
    private val nimBridge = context.provideNimBridge()

    override fun getEvents(): LifeLiveData<MessageEvent> = liveData

    protected open fun getAccountId(): String = sessionContext.nimService.accId

    override fun updateMessageContent(message: IMMessage, content: String) {
       // Saves a rewritten copy stamped with the current time and emits no event, so any list
       // refresh has to come from elsewhere.
       sendTemplateMessage(message, content, System.currentTimeMillis())
    }

    override fun updateMsgStatus(message: IMMessage) {
        nimBridge.updateIMMessageStatus(message)
    }

    override fun prepareMessage(message: IMMessage) {
        nimBridge.updateIMMessage(message)
        // The message is stored before the refresh event, so observers reading it see the updated
        // state.
        getEvents().dispatchSetValue(MessageEvent.refresh(message))
    }

    override fun convertResource(resource: MessageResource): IMMessage {
        val message = sender.createFromResource(resource)
        message.status = MsgStatusEnum.sending
        // The message is announced with status sending and a view from the factory, but this
        // method does not send it; the caller gets the IMMessage back to do that.
        getEvents().dispatchSetValue(MessageEvent.add(message, factory.create(message), true))
        return message
    }

    override fun removeMessage(message: IMMessage, needDeleteRemote: Boolean, notify: Boolean) {
        deleteMessageInternal(message, needDeleteRemote)
        if (notify) {
            getEvents().dispatchSetValue(MessageEvent.del(message))
        }
    }

    override fun downloadAttachment(message: IMMessage,
                                    thumb: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        val data = nimBridge.downloadAttachment(message, thumb)
        data.observeForeverResult(true, false,
            { DebugLog.logDebug("downloadAttachment", "success") },
            { DebugLog.logDebug("downloadAttachment", "fail${it?.code}") })
        @Suppress("UNCHECKED_CAST")
        return data as LiveData<PageResult2<IMMessage, Void>>
    }

    override fun revokeMessage(message: IMMessage, content : String?): LiveData<PageResult2<IMMessage, Void>> {
        val data = nimBridge.revokeMessage(message)
        // The tip is added only when the result carries a non-null param; otherwise the revoked
        // message stays in local history and no event is emitted.
        data.observeForeverResult(true, false, onSuccess = { result ->
            result?.param?.run {
                deleteMessageInternal(message, false)
                // The del event carries the result's param rather than the original argument, with
                // false as its second flag.
                getEvents().dispatchSetValue(MessageEvent.del(this, false))
                // The tip is attributed to the current account, since this device performed the
                // revoke.
                revokeMessageInternal(message, getAccountId(), null, content)
            }
        })
        @Suppress("UNCHECKED_CAST")
        return data as LiveData<PageResult2<IMMessage, Void>>
    }

    override fun deleteMessage(message: IMMessage, needDeleteRemote: Boolean) {
        deleteMessageInternal(message, needDeleteRemote)
        getEvents().dispatchSetValue(MessageEvent.del(message))
    }

    override fun loadMessage(message : IMMessage): LiveData<PageResult2<IMMessage, Void>> {
        // Passes send as false, which only reaches the add event; sendWithStatus is still called
        // on the message.
        deleteMessage(message)
        // Re-adds the message to the list without sending it again
        return sendMessageInternal(message, true, false)
    }

    override fun cancelSending(message: IMMessage) {
        // Status is not changed here; whatever status the caller set is stored and the recent
        // contact is updated before the refresh.
        handleMessage(message)
        getEvents().dispatchSetValue(MessageEvent.refresh(message))
    }

    override fun sendResource(resource: MessageResource): LiveData<PageResult2<IMMessage, Void>> {
        return sendMessage(sender.createFromResource(resource), true)
    }

    override fun findRecentContact(sessionId: String, type: SessionTypeEnum): RecentContact? {
        return nimBridge.queryRecentContact(sessionId, type)
    }

    override fun onRevokeNotification(notification: RevokeMsgNotification?) {
        // A null notification or one without a message is ignored entirely.
        val message = notification?.message ?: return
        getEvents().postOrSetValue(MessageEvent.del(message, false))
        // One-way deletions remove the message from the list but save no tip; all other revoke
        // types also get a tip, and only when this manager has a non-empty id.
        if (notification?.revokeType != RevokeType.P2P_ONE_WAY_DELETE_MSG &&
            notification?.revokeType != RevokeType.TEAM_ONE_WAY_DELETE_MSG) {
            if (id.isNotEmpty()) {
                revokeMessageInternal(message, notification?.revokeAccount, notification?.attach, "revoke_notification")
            }
        }
    }

    override fun handleMessage(message: IMMessage) {
        nimBridge.updateIMMessageStatus(message)
        nimBridge.updateRecentByMessage(message, false)
    }

    override fun sendMessage(message: IMMessage, add: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        return sendMessageInternal(message, add, true)
    }

    override fun sendMessageReceipt(sessionId: String, message: IMMessage) {
        nimBridge.sendMessageReceipt(sessionId, message)
    }

    open fun sendTemplateMessage(message : IMMessage, content : String, time : Long) {
        val newMessage = sender.withContent(message, content)
        nimBridge.saveMessageToLocal(newMessage, true, time).observeForeverResult(true, false,
            onSuccess = {
                DebugLog.logDebug("template", "template发送成功")
            }, onError = {
                DebugLog.logDebug("template", "template发送失败${it?.code}")
            }
        )
    }

    open fun sendWithStatus(message : IMMessage): LiveData<PageResult2<IMMessage, Void>> {
        val data = nimBridge.sendMessage(message, false)
        // Success emits nothing; on error the message is marked fail and refreshed so the UI can
        // show the failed state.
        data.observeForeverResult(true, false,
            onSuccess = {

            }, onError = {
                message.status = MsgStatusEnum.fail
                getEvents().dispatchSetValue(MessageEvent.refresh(message))
            })
        @Suppress("UNCHECKED_CAST")
        return data as LiveData<PageResult2<IMMessage, Void>>
    }

    private fun sendMessageInternal(message: IMMessage, add: Boolean, send: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        // Set before every send, whether or not the message is added to the list.
        isEnabled = true
        message.status = MsgStatusEnum.sending
        if (add) {
            getEvents().dispatchSetValue(MessageEvent.add(message, factory.create(message), send))
        }
        return sendWithStatus(message)
    }

    private fun deleteMessageInternal(message: IMMessage, needDeleteRemote: Boolean) {
        nimBridge.deleteChattingHistory(message)
        // Local history is always cleared; the remote delete call runs only when needDeleteRemote
        // is true.
        if (needDeleteRemote) {
            nimBridge.deleteMsgSelf(message)
        }
    }

    // Saves a local tip message in place of the revoked one
    open fun revokeMessageInternal(message: IMMessage, revokeAccount: String?, attach : String? = null, revokeSource: String? = "") {
        // No account means no one to credit, so no tip is created.
        if (revokeAccount.isNullOrEmpty()) {
            return
        }
        var content = sender.createRevokeText(message, revokeAccount)
        // If the text form is empty, content built from the attach string is used instead.
        if (content.isEmpty() == true) {
            content = sender.createRevokeAttach(message, revokeAccount, attach)
        }
        val sessionId = message.sessionId
        val sessionType = message.sessionType
        val tipMessage = sender.createTipMessage(sessionId, sessionType)
        tipMessage.content = content
        tipMessage.status = MsgStatusEnum.success

        val config = CustomMessageConfig()
        // The tip does not raise the session's unread count.
        config.enableUnreadCount = false
        tipMessage.config = config

        // The revoked message's time is reused so the tip takes its position in the history.
        nimBridge.saveMessageToLocal(tipMessage, true, message.time).observeForeverResult(true, false,
            onSuccess = {
                DebugLog.logDebug("revoke", "撤回成功")
            }, onError = {
                DebugLog.logDebug("revoke", "撤回失败${it?.code}")
            }
        )
    }
}
