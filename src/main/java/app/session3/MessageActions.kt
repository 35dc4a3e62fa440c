/*
 * Contract for a session's message operations, generic over the resource type T that sendResource
 * and convertResource accept. Operations that finish later return LiveData of PageResult2.
 * getEvents exposes the stream of MessageEvents that observers listen to.
 */
package app.session3

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import chat.message.MessageResource
import com.netease.nimlib.sdk.msg.model.IMMessage

interface MessageActions<T : MessageResource> {

    /**
     * 发消息
     */
    fun sendResource(resource: T): LiveData<PageResult2<IMMessage, Void>>

    /**
     * 发消息
     */
    fun sendMessage(message: IMMessage, add: Boolean): LiveData<PageResult2<IMMessage, Void>>

    fun prepareMessage(message: IMMessage)

    /*资源转消息*/
    fun convertResource(resource: T): IMMessage

    fun downloadAttachment(message: IMMessage, thumb: Boolean): LiveData<PageResult2<IMMessage, Void>>

    fun sendMessageReceipt(sessionId: String, message: IMMessage)

    fun revokeMessage(message: IMMessage, revokeSource: String? = ""): LiveData<PageResult2<IMMessage, Void>>

    /**
     * Implementations supply the single event stream, which BaseMessageHandler casts to
     * MutableLiveData to post.
     */
    fun getEvents(): LiveData<MessageEvent>

    fun updateMessageContent(message: IMMessage, content: String)

    /**
     * needDeleteRemote defaults to false, so callers must opt in to remote deletion.
     */
    fun deleteMessage(message: IMMessage, needDeleteRemote: Boolean = false)

    fun loadMessage(message: IMMessage): LiveData<PageResult2<IMMessage, Void>>

    /*取消消息发送*/
    fun cancelSending(message: IMMessage)

    /** Saves the message's current status (e.g. read) in the local store. */
    fun updateMsgStatus(message: IMMessage)

    fun removeMessage(message: IMMessage, needDeleteRemote: Boolean, notify: Boolean)

}
