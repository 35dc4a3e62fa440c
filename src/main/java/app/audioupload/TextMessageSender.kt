/*
 * Sends plain text. process returns the string unchanged, and deliver wraps it in a text resource,
 * sends it through the session operator and forwards the status it reports to the shared progress
 * LiveData.
 */
package app.audioupload

import androidx.lifecycle.MutableLiveData
import app.livedata.observeForeverOnce
import app.paging.PageResult2
import chat.message.MessageResource
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.CoroutineScope

/**
 * 发送文本消息
 */
class TextMessageSender(
    sessionId: MutableLiveData<String>,
    scope: CoroutineScope,
    sendingProgress: MutableLiveData<PageResult2<IMMessage, Void>>,
) : MessageSender<String, String>(
    sessionId,
    scope,
    sendingProgress
) {

    override fun isMainThread(): Boolean {
        // Returning false makes sendInput run both process and deliver on Dispatchers.Main.
        return false
    }

    override suspend fun process(currentScope: CoroutineScope, input: String): String? {
        return input
    }

    override suspend fun deliver(currentScope: CoroutineScope, result: String) {
        //发送文本消息，并观察一次发送状态
        getSessionOperator().sendResource(
            MessageResource.FACTORY.text(
                result
            )
        ).observeForeverOnce {
            postProgress(it)
        }
    }

    //将发送状态传递给上游
    private fun postProgress(m: PageResult2<IMMessage, Void>) {
        // postValue allows this to run off the main thread, unlike markSendFailed's direct
        // assignment.
        getSendingProgress().postValue(m)
    }

}
