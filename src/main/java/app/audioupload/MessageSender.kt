/*
 * Runs a two-stage send for chat messages. sendInput launches a coroutine on the given scope,
 * turns the input into an output with process and, when that output is non-null, passes it to
 * deliver. sendAsync instead hands an existing IMMessage to sendMessage. Subclasses reach the
 * current session's operator, the scope and the shared progress LiveData through the protected
 * getters.
 */
package app.audioupload

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import app.ServiceLocator
import app.paging.PageResult2
import app.session3.MessageActions
import app.session3.MessageEvent
import chat.message.MessageResource
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * 消息发送
 *
 * @param sessionId       当前chat-session的id
 * @param sendingProgress 消息发送的进度
 */
abstract class MessageSender<IN, OUT>(
    private val sessionId: MutableLiveData<String>,
    private val scope: CoroutineScope,
    private val sendingProgress: MutableLiveData<PageResult2<IMMessage, Void>>
) {


    /**
     * An unset session id yields the empty string rather than null.
     */
    private fun currentSessionId(): String = sessionId.value ?: ""

    // 默认不做任何处理，子类可覆盖
    open suspend fun sendMessage(currentScope: CoroutineScope, localMessage: IMMessage) {
    }

    /**
     * @return 当前会话的消息操作
     */
    protected fun getSessionOperator(): MessageActions<MessageResource> {
        // Looked up on every call, so the operator follows the session id current at that moment,
        // not the one at construction.
        return ServiceLocator.getService(ISessionService::class.java).get(currentSessionId())
            .operator
    }

    protected fun getScope(): CoroutineScope {
        return scope
    }

    protected fun getSendingProgress(): MutableLiveData<PageResult2<IMMessage, Void>> {
        return sendingProgress
    }

    abstract fun isMainThread(): Boolean

    /**
     * 将具体的参数转换为对应的数据格式,然后交由[deliver]发送
     */
    protected abstract suspend fun process(currentScope: CoroutineScope, input: IN): OUT?


    /**
     * 发送[process]产出的结果
     */
    protected abstract suspend fun deliver(currentScope: CoroutineScope, result: OUT)

    fun sendAsync(message: IMMessage) {
        // isMainThread() picks Dispatchers.IO; otherwise Dispatchers.Main is used. sendInput picks its dispatcher
        // the same way.
        val dispatcher = if (isMainThread()) Dispatchers.IO else Dispatchers.Main
        scope.launch(dispatcher) { sendMessage(this, message) }
    }

    /**
     * 无论哪一步出现错误,此方法都当作发送失败处理
     */
    protected fun markSendFailed(result: IMMessage) {
        // The same code 10001 goes into the message's local extension and into the error result
        // below.
        val msgStatusFailBundle = mapOf("send_fail_error_code" to 10001)
        // Existing extension entries are kept and the fail code is merged into them; a null
        // extension is replaced by a map holding only that code.
        result.localExtension = result.localExtension?.apply {
            putAll(msgStatusFailBundle)
        } ?: msgStatusFailBundle

        getSessionOperator().prepareMessage(result)
        result.status = MsgStatusEnum.fail
        // Assigning value rather than postValue means this must be called on the main thread.
        getSendingProgress().value = PageResult2.error(
            result,
            code = 10001,
        )
        //通知刷新该消息
        (getSessionOperator().getEvents() as? LifeLiveData<MessageEvent>)?.value = MessageEvent.refresh(result)
    }

    /**
     * 启动点
     */
    open fun sendInput(input: IN) {
        // IN may be a nullable type; a null input launches no coroutine.
        if (input == null) {
            return
        }
        scope.launch(
            if (isMainThread()) Dispatchers.IO else Dispatchers.Main
        ) {
            val output = process(this, input)
            // A null output from process ends the send quietly: deliver is not called and no
            // failure is marked.
            if (output != null) {
                if (isMainThread()) {
                    // When process ran on Dispatchers.IO, delivery moves to Dispatchers.Main in a child coroutine.
                    launch(Dispatchers.Main) {
                        deliver(this, output)
                    }
                } else {
                    // Here deliver runs in the same coroutine and on the same dispatcher as
                    // process.
                    deliver(this, output)
                }
            }
        }
    }
}
