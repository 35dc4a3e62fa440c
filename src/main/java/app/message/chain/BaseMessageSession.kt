/*
 * Holds one chat session's message pipeline, a graph of nodes that are each looked up by a string
 * id. The graph and its factory are supplied outside this class. The factory turns each id into a
 * concrete node type, and the session then reaches particular nodes by id. UI state comes from the
 * "BUILDER" node's live data, while paging and reload requests go to the "COMMANDER" node. Both
 * lateinit properties must be assigned before any accessor here is used.
 */
package app.message.chain

import androidx.lifecycle.MutableLiveData
import com.netease.cheers.message.ChannelConsumer
import com.netease.cheers.message.MessageGraph
import com.netease.cheers.message.MessageGraphNode
import com.netease.cheers.message.generic.LoadMoreCommand
import com.netease.cheers.message.generic.MessageListVO
import com.netease.cheers.message.generic.ReloadCommand
import com.netease.cheers.message.impl.rpc.MessageCommander
import com.netease.cheers.message.impl.rpc.MessagePack
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.CoroutineScope

abstract class BaseMessageSession(
    val nimSessionId: String,
    val nimSessionType: SessionTypeEnum,
    private val lastMemeTime: Long?,
    val isFromRN: Boolean
) {

    /**
     * Nothing in this class assigns graph. Reading it through getActor, messageLiveData, loadMore
     * or reload before a subclass or caller sets it throws UninitializedPropertyAccessException.
     */
    protected lateinit var graph: MessageGraph<MessagePack>
    protected lateinit var factory: AbilityFactory

    companion object {
        /**
         * Builds a one-line debug string with the parts in a fixed order: session, msgBrief,
         * content, from, uuid, then a closing ")". For example, a message might render as
         * "Message(session=P2P|abc, msgBrief=text|success|123|Out, content=hi, from=u1, uuid=x)".
         * A null message gives "IMMessage(null)".
         */
        fun dumpMessage(message: IMMessage?): String {
            return if (message == null) "IMMessage(null)" else {
                val session = "Message(session=${message.sessionType}|${message.sessionId}"
                val msgBrief =
                    ", msgBrief=${message.msgType}|${message.status}|${message.time}|${message.direct}"
                val content = ", content=${message.content}"
                val from = ", from=${message.fromAccount}"
                val uuid = ", uuid=${message.uuid}"
                "$session$msgBrief$content$from$uuid)"
            }
        }
    }

    /**
     * Yields null when the graph has no "BUILDER" node, because getActor's cast to a nullable type
     * passes null through.
     */
    private fun getBuilder(): MessageListController? {
        return getActor("BUILDER")
    }

    private fun getCommendr(): MessageCommander? {
        return getActor("COMMANDER")
    }

    /**
     * This is null whenever there is no "BUILDER" node, so observers must handle a missing stream.
     * It is re-read on each access rather than cached.
     */
    val messageLiveData: MutableLiveData<MessageListVO>?
        get() {
            return getBuilder()?.stateListData
        }

    @Suppress("UNCHECKED_CAST")
    fun <ACTOR : MessageRouter?> getActor(id: String): ACTOR {
        return graph.findNode(id) as ACTOR
    }

    /**
     * If no "COMMANDER" node exists, nothing is sent and the result is null. The same holds for
     * reload.
     */
    fun loadMore(command: LoadMoreCommand?) = getCommendr()?.loadMore(command)

    fun reload(command: ReloadCommand?) = getCommendr()?.reload(command)

    /**
     * This is an inner class so that the nodes it creates can receive the enclosing session and
     * read isFromRN and lastMemeTime from it.
     */
    open inner class AbilityFactory(
        val scope: CoroutineScope,
        rawTag: String = "",
        logTag: String = ""
    ) : MessageGraphNode.Factory<MessagePack> {
        val rawTag: String
        val logTag: String

        init {
            this.rawTag = rawTag
            this.logTag = logTag
        }

        override fun create(
            id: String,
            prev: List<String>,
            next: List<String>,
            receiver: (ChannelConsumer<MessagePack>.(MessagePack) -> Unit)?
        ): MessageGraphNode<MessagePack> {
            // Only the fallback branch uses receiver. Every named id ignores it. For example,
            // "MERGER" yields a MergerAbility, while an unknown id such as "X" yields a plain
            // MessageRouter wired with the given receiver.
            return when (id) {
                "MERGER" ->
                    MergerAbility(id, prev, next, scope) as MergerAbility
                "BUILDER" ->
                    MessageListController(
                        id,
                        prev,
                        next,
                        scope,
                        isFromRN
                    ) as MessageListController
                "COMMANDER" ->
                    MessageCommander(
                        this@BaseMessageSession,
                        id,
                        prev,
                        next,
                        scope
                    ) as MessageCommander
                "MSG_STATE" ->
                    MsgStateAbility(id, prev, next, scope) as MsgStateAbility
                "ABILITY_FILTER" ->
                    MessageFilterAbility(id, prev, next, scope) as MessageFilterAbility
                "ABILITY_FILLER" ->
                    AbilityFiller(id, prev, next, scope) as AbilityFiller
                "RAW_LOADER" ->
                    RawMessageLoader(
                        this@BaseMessageSession,
                        id,
                        prev,
                        next,
                        scope,
                        lastMemeTime
                    ) as RawMessageLoader
                "GIFT_ANIMATION" ->
                    GiftAnimViewModel(id, prev, next, scope) as GiftAnimViewModel
                else ->
                    MessageRouter(
                        id,
                        prev,
                        next,
                        scope,
                        receiver
                    )
            }
        }
    }
}
