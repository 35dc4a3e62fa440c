/*
 * Base for a session's message handler. It holds the session id and type, a message factory and a
 * message creator, and implements every MessageActions operation as an override point for
 * subclasses. Subclasses supply the event LiveData through getEvents. mutableEvents is the handle
 * they use to post to that same stream.
 */
package app.session3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.im.ui.MessageFactory
import app.paging.PageResult2
import chat.message.MessageCreator
import chat.message.MessageResource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification

abstract class BaseMessageHandler<T : MessageResource>(
    protected val id: String,
    private val type: SessionTypeEnum,
    protected val factory: MessageFactory,
    protected val sender: MessageCreator
) : MessageActions<T> {


    /**
     * Starts false. Only this class and its subclasses may change it, while callers can only read
     * it.
     */
    var isEnabled: Boolean = false
        protected set

    /**
     * Not part of MessageActions, like onRevokeNotification and handleMessage; subclasses override
     * these open hooks directly.
     */
    open fun findRecentContact(sessionId: String, type: SessionTypeEnum): RecentContact? {
        TODO("Not yet implemented")
    }

    override fun updateMessageContent(message: IMMessage, content: String) {
        TODO("Not yet implemented")
    }

    override fun prepareMessage(message: IMMessage) {
        TODO("Not yet implemented")
    }

    override fun convertResource(resource: T): IMMessage {
        TODO("Not yet implemented")
    }

    override fun removeMessage(message: IMMessage, needDeleteRemote: Boolean, notify: Boolean) {
        TODO("Not yet implemented")
    }

    override fun updateMsgStatus(message: IMMessage) {
        TODO("Not yet implemented")
    }

    override fun downloadAttachment(message: IMMessage, thumb: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        TODO("Not yet implemented")
    }

    /**
     * Takes a nullable notification, so an override must handle null.
     */
    open fun onRevokeNotification(notification: RevokeMsgNotification?) {
        TODO("Not yet implemented")
    }

    override fun revokeMessage(message: IMMessage, revokeSource: String?): LiveData<PageResult2<IMMessage, Void>> {
        TODO("Not yet implemented")
    }

    override fun deleteMessage(message: IMMessage, needDeleteRemote: Boolean) {
        TODO("Not yet implemented")
    }

    override fun loadMessage(message: IMMessage): LiveData<PageResult2<IMMessage, Void>> {
        TODO("Not yet implemented")
    }

    override fun cancelSending(message: IMMessage) {
        TODO("Not yet implemented")
    }

    open fun handleMessage(message: IMMessage) {
        TODO("Not yet implemented")
    }

    override fun sendResource(resource: T): LiveData<PageResult2<IMMessage, Void>> {
        TODO("Not yet implemented")
    }

    override fun sendMessage(message: IMMessage, add: Boolean): LiveData<PageResult2<IMMessage, Void>> {
        TODO("Not yet implemented")
    }

    override fun sendMessageReceipt(sessionId: String, message: IMMessage) {
        TODO("Not yet implemented")
    }

    /**
     * Calls getEvents() on every read and casts the result. The cast throws ClassCastException
     * unless the returned object is a MutableLiveData, so subclasses must return one.
     */
    val mutableEvents: MutableLiveData<MessageEvent>
        get() = getEvents() as MutableLiveData<MessageEvent>


}
